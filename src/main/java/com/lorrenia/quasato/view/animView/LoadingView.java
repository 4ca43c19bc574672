/*
 * Loading indicator that inflates a point image and a star image. It reveals the star through a
 * circle whose radius is animated and rotates the point between reveals. Each step chains to the
 * next by posting: the first run plays the shrink animator and later runs play the pulse; each
 * reveal's end starts the rotation, and the rotation's end starts the next reveal unless stopped
 * is set. Visibility changes stop the loop or schedule a restart through the handler, and
 * detaching from the window releases all animators for good.
 */
package com.lorrenia.quasato.view.animView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.R;

public class LoadingView extends LinearLayout {

    private ImageView pointView;
    private ImageView starView;
    private float radius;
    /**
     * Base time in ms: shrink and rotation each run duration / 4 = 500, and the pulse runs
     * duration / 2 = 1000.
     */
    private long duration = 2000;
    private Bitmap starBitmap = null;

    /**
     * playShrink stays true only until the first start after a restart. stopped makes start and
     * startRotation do nothing, which ends the loop after the current step.
     */
    private boolean playShrink = true;
    private boolean stopped = false;

    private ValueAnimator pulseAnimator;
    private ValueAnimator shrinkAnimator;
    private ObjectAnimator rotateAnimator;

    /**
     * Message 100 restarts the loop and 101 stops it; handleVisibility sends 100 with a 100 ms
     * delay.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what){
                case 100:
                    restart();
                    break;
                case 101:
                    stop();
                    break;
            }
            return true;
        }
    });

    public LoadingView(Context context) {
        super(context);

        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }


    private void init(Context context){
        inflate(context, R.layout.layout_loading,this);

        pointView = findViewById(R.id.point);
        starView = findViewById(R.id.star);

        BitmapDrawable drawable = (BitmapDrawable) starView.getDrawable();
        starBitmap = drawable.getBitmap();

        // The reveal radius is half the star bitmap's width, so a 100 px star gives radius 50.
        radius = starBitmap.getWidth() / 2;

        createAnimators();

        if(getVisibility() == VISIBLE) {
            restart();
        }
    }

    private void createAnimators(){

        // Shrink runs once, from 1.5 times the radius down to a quarter of it: with radius 50,
        // from 75, where the circle covers even the corners of a 100 px square, to 12.5.
        shrinkAnimator = ValueAnimator.ofFloat(radius * 1.5f, radius / 4);
        shrinkAnimator.setDuration(duration / 4);

        // The pulse grows from a quarter of the radius to 1.5 times it and back, so each later
        // reveal starts and ends at the same small circle the shrink left.
        pulseAnimator = ValueAnimator.ofFloat(radius / 4, 1.5f * radius ,radius / 4);
        pulseAnimator.setDuration(duration / 2);

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float corner = (float)animation.getAnimatedValue();
                // Each frame crops a fresh copy of the untouched starBitmap, so crops never
                // compound.
                starView.setImageBitmap(circleCrop(starBitmap, corner));
            }
        };

        Animator.AnimatorListener pulseListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LoadingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        startRotation();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        pulseAnimator.addUpdateListener(updateListener);
        pulseAnimator.addListener(pulseListener);

        shrinkAnimator.addUpdateListener(updateListener);
        shrinkAnimator.addListener(pulseListener);

        // Each rotation turns the point from 0 to -72 degrees, so every cycle starts again from 0
        // rather than adding to the previous angle.
        rotateAnimator = ObjectAnimator.ofFloat(pointView,"rotation",0f,-72f);
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LoadingView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a run that has not been stopped starts the next reveal; stopped is
                        // checked when the posted runnable runs, not when the rotation ended.
                        if(!stopped) {
                            start();
                        }else{
                            stopped = true;
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.setDuration(duration / 4);

    }

    public void start() {

        LogUtils.warn("loading","start........");
        // start does nothing when stopped, after release has nulled the animators, or while a
        // reveal is already running, so extra calls cannot overlap two reveals.
        if(stopped) return;

        if(shrinkAnimator == null ) return;
        if(shrinkAnimator != null){
            if( shrinkAnimator.isRunning()) return;
        }

        if(pulseAnimator == null ) return;
        if(pulseAnimator != null){
            if( pulseAnimator.isRunning()) return;
        }

        ValueAnimator animator ;

        if(playShrink){
            animator = shrinkAnimator;
        }else{
            animator = pulseAnimator;
        }

        // only the first run shrinks, later runs pulse
        playShrink = false;
        animator.start();

    }

    private void restart(){

        LogUtils.warn("loading","restart........");
        // If any step of the loop is still running, clearing stopped is enough for the chain to go
        // on, so nothing is cancelled or restarted.
        if(shrinkAnimator != null){
            if( shrinkAnimator.isRunning()){
                stopped = false; return;
            }
        }

        if(pulseAnimator != null){
            if( pulseAnimator.isRunning()){
                stopped = false; return;
            }
        }

        if(rotateAnimator != null){
            if( rotateAnimator.isRunning()){
                stopped = false; return;
            }
        }

        resetAnimators(false);

        stopped = false;
        playShrink = true;

        start();
    }

    private void startRotation(){
        LogUtils.warn("loading","rotate start........");
        if(stopped) return;

        rotateAnimator.start();
    }


    /*
     *  generate  StarBitmap
     */
    private Bitmap circleCrop(Bitmap srcBmp, float cornerRadius) {

        if(srcBmp == null || srcBmp.isRecycled()){
            return null;
        }
        //获取要绘制成的图片大小
        int curSize = srcBmp.getWidth();
        int targetSize = srcBmp.getHeight();
        Paint paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //创建画布
        Bitmap target = Bitmap.createBitmap(curSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawCircle(curSize / 2, targetSize / 2, cornerRadius, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, so everything outside
        // cornerRadius stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //取与源相交的部分
        canvas.drawBitmap(srcBmp, 0, 0, paint);
        return target;
    }

    public void stop() {
        // Only sets the flag; the running step finishes, and the chain ends at the next check of
        // stopped.
        stopped = true;
    }

    private void resetAnimators(boolean isDestroyed){

        LogUtils.warn("loading","resetAnimator........");
        if(pulseAnimator != null) {
            pulseAnimator.cancel();
            // Listeners are removed only on release; a restart keeps them so the chain can run
            // again.
            if(isDestroyed){
                pulseAnimator.removeAllUpdateListeners();
                pulseAnimator.removeAllListeners();
            }
        }
        if(shrinkAnimator != null) {
            shrinkAnimator.cancel();
            if(isDestroyed){
                shrinkAnimator.removeAllUpdateListeners();
                shrinkAnimator.removeAllListeners();
            }
        }

        if(rotateAnimator != null) {
            rotateAnimator.cancel();
            if(isDestroyed){
                rotateAnimator.removeAllListeners();
                rotateAnimator.removeAllUpdateListeners();
            }
        }

    }

    public void hide(){
            setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        LogUtils.warn("loading","setVisibility........" + visibility + "," + this);
        // Setting the current visibility again is ignored, so repeated calls do not reschedule the
        // restart.
        if(getVisibility() != visibility){
            super.setVisibility(visibility);
            handleVisibility(visibility);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);

        LogUtils.warn("loading","onViewRemoved....");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
        LogUtils.warn("loading","onDetachedFromWindow....");
    }

    private void release(){
        // stopped is set before cancelling, so no step still in the chain starts another; clearing
        // the handler drops any pending restart.
        stopped = true;
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        resetAnimators(true);

        shrinkAnimator = null;
        pulseAnimator = null;
        rotateAnimator = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        handleVisibility(visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        handleVisibility(visibility);
    }

    /**
     * Changes to both this view's and the window's visibility land here. Clearing pending messages
     * before sending collapses several quick changes into one restart 100 ms after the last.
     */
    private void handleVisibility(int visibility){
        if(visibility != VISIBLE){
            if(handler != null){
                handler.removeCallbacksAndMessages(null);
            }
            stop();
        }else{

            if(handler != null){
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(100, 100);
            }

        }
    }
}
