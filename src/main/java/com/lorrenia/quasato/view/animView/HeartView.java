/*
 * Draws an animated like heart: a bitmap scaled about the view's center, with a filled disc and a
 * stroked ring around it. setLikeState records LIKE or UNLIKE. When asked to animate, it builds
 * three value animators on first use from the current view size, then starts them for LIKE or
 * reverses them for UNLIKE. The listeners write the scale, radius and alpha fields and invalidate,
 * and onDraw reads those fields each frame. Without animation the heart jumps straight to full
 * size or to zero size.
 */
package com.lorrenia.quasato.view.animView;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.quasato.app.ActivityUtils;
import com.lorrenia.quasato.R;

public class HeartView extends AppCompatImageView implements HeartLikeAnim.LikeStateProvider {

    /**
     * Radii are in pixels and alphas in 0-255; they are written by the animator listeners and read
     * by drawRings. All start at 0, so no disc or ring shows before the first animation.
     */
    int ringRadius = 0;
    int loopRadius = 0;
    int loopAlpha  = 0;
    int ringAlpha = 0;

    Bitmap heartBitmap;
    Matrix matrix;
    float scale = 0f;
    /**
     * Base time for the three animators: the disc runs the full 400 ms, the scale starts at 240 ms
     * and the outer ring at 280 ms, so all three end together at 400 ms.
     */
    int duration = 400; //ms


    Paint fillPaint;
    Paint ringPaint;
    int likeColor;

    ValueAnimator scaleAnimator;
    ValueAnimator ringAnimator;
    ValueAnimator loopAnimator;

    LikeState state = LikeState.UNLIKE;

    public HeartView(Context context) {
        super(context);

        initAttributes(null, 0);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(attrs, 0);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr){

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HeartView, defStyleAttr, 0);
        // The color comes from attribute index 1 of the HeartView styleable and the bitmap
        // resource from index 0; the TypedArray is recycled only after both reads.
        likeColor = a.getColor(1,getResources().getColor(R.color.like_anim_color));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(likeColor);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(likeColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ActivityUtils.dpToPx(getContext(),3.0f));

        int resId = a.getResourceId(0, R.drawable.icon_trend_like_red);
        a.recycle();

        matrix = new Matrix();
        heartBitmap  = BitmapFactory.decodeResource(getResources(),resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawHeart(canvas);

        drawRings(canvas);
    }


    private void drawHeart(Canvas canvas){

        // Centers the scaled bitmap: with a 100 px wide view, a 60 px bitmap and scale 1.3, the
        // scaled width is 78, 22 px remain and dx2 is 11.
        final float xRemainingSpace = getWidth() - (heartBitmap.getWidth() * scale) ;
        final float yRemainingSpace = getHeight() - (heartBitmap.getHeight() * scale);

        final float dx2 = Math.round(xRemainingSpace * 0.5f) ;
        final float dy2 = Math.round(yRemainingSpace * 0.5f) ;

        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx2, dy2);

        canvas.drawBitmap(heartBitmap, matrix, null);

    }

    private void drawRings(Canvas canvas){
        fillPaint.setAlpha(ringAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ringRadius, fillPaint);

        ringPaint.setAlpha(loopAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, loopRadius, ringPaint);
    }

    @Override
    public boolean isLiked() {
        return state == LikeState.LIKE;
    }

    @Override
    public void setLikeState(LikeState likeState, boolean isBind) {

        // Repeating the current state is ignored, so rebinding the same state neither replays nor
        // reverses the animation.
        if(state == likeState){
            return;
        }

        state = likeState;

        if(isBind){

            if(ringAnimator == null) {
                // Animators are built lazily from the size at the first animated change. If the
                // view is still 0 by 0 then, the fit ratio is 0, scaleBitmap returns null and the
                // heart keeps its decoded size.
                setupAnimators(getWidth(), getHeight());

            }

            // ValueAnimator needs a Looper on the calling thread, so an animated change from a
            // thread without one only records the state.
            if(Looper.myLooper() == null) return;

            if(likeState == LikeState.LIKE){
                if(ringAnimator != null) {
                    ringAnimator.start();
                }
                if(loopAnimator != null) {
                    loopAnimator.start();
                }
                if(scaleAnimator != null) {
                    scaleAnimator.start();
                }
            }else{
                if(ringAnimator != null) {
                    ringAnimator.reverse();
                }
                if(loopAnimator != null) {
                    loopAnimator.reverse();
                }
                if(scaleAnimator != null) {
                    scaleAnimator.reverse();
                }
            }
        }else {

            if(likeState == LikeState.LIKE) {
                // Without animation only the heart scale jumps; the disc and ring fields keep
                // whatever values they last had.
                scale = 1f;
            }else{
                scale = 0f;
            }
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void setupAnimators(final int w, final int h){

        float scaleFactor = 1f;
        // Only a bitmap larger than the view is shrunk, keeping its aspect ratio: a 200 by 100
        // bitmap in a 100 by 100 view gets min(0.5, 1.0) = 0.5 and becomes 100 by 50.
        if(heartBitmap.getWidth() > w || heartBitmap.getHeight() > h){
            scaleFactor = Math.min((float)w / heartBitmap.getWidth(),(float)h / heartBitmap.getHeight());
        }

        Bitmap factorBitmap = scaleBitmap(heartBitmap,scaleFactor);
        if(factorBitmap != null){
            heartBitmap = factorBitmap;
        }

        // The disc's alpha rises from 204 to 255, falls back to 204, then fades to 0 while its
        // radius grows to half the fitted bitmap width.
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofInt("ringAlpha",204,0xff,204,0);

        PropertyValuesHolder holder1 = PropertyValuesHolder.ofInt("ringRadius", 0, heartBitmap.getWidth() / 2);
        ringAnimator = ValueAnimator.ofPropertyValuesHolder(holder1,holder3)
                .setDuration(duration);

        ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                ringAlpha = (int) animator.getAnimatedValue("ringAlpha");
                ringRadius = (int) animator.getAnimatedValue("ringRadius");

                invalidate();
            }
        });


        // The outer ring grows from a quarter to half the bitmap width, fading in to at most 80
        // and back to 0 over the last 30 percent of the duration.
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofInt("loopAlpha",0,60,80, 0);
        PropertyValuesHolder holder4 = PropertyValuesHolder.ofInt("loopRadius", heartBitmap.getWidth() / 4,heartBitmap.getWidth() / 2);

        loopAnimator = ValueAnimator.ofPropertyValuesHolder(holder2,holder4)
                .setDuration((long) (duration * 0.3));
        loopAnimator.setStartDelay((long) (duration * 0.7));


        loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                loopRadius = (int)animator.getAnimatedValue("loopRadius");
                loopAlpha = (int) animator.getAnimatedValue("loopAlpha");

                invalidate();
            }
        });



        // These holder names are only keys read back in the listeners; a ValueAnimator has no
        // target, so nothing else is set. The scale overshoots to 1.3 before settling at 1.0.
        PropertyValuesHolder holder5 = PropertyValuesHolder.ofFloat("scaleX",0f, 1.3f, 1.0f);

        scaleAnimator = ValueAnimator.ofPropertyValuesHolder(holder5);
        scaleAnimator.setStartDelay((long) (duration * 0.6));
        scaleAnimator.setDuration((long) (duration * 0.4));
        scaleAnimator.setInterpolator(new LinearInterpolator());

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                scale = (float)animator.getAnimatedValue("scaleX");
                invalidate();
            }
        });
    }

    private Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        if(width <= 0 || height <= 0 || ratio <= 0){
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        // createBitmap can hand back the source itself, for example at ratio 1, so the original is
        // recycled only when a new bitmap was made. The caller then replaces heartBitmap with the
        // result.
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }


    public static enum LikeState{
        LIKE,
        UNLIKE;
    }
}
