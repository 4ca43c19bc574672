/*
 * Floating-heart overlay: each heart is an ImageView pinned to the bottom end corner and sized
 * from a reference view. An AnimatorSet plays a 200 ms fade and scale-in together with a 2 s climb
 * along a random curve. Hearts come from spawnHeart calls or from SpawnTask, which reposts itself
 * on a main-thread handler at random intervals. When a heart's set ends, the heart is hidden and
 * queued, up to 15 of them, and a later addHeart restarts the animator stored in its tag instead
 * of building a new view. setReferenceView must run first, and reset stops everything.
 */
package com.lorrenia.livelib.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.livelib.R;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class LikeLayout extends FrameLayout {
    /**
     * Each new or reused heart gets one of these drawables, chosen at random.
     */
    private int[] heartResIds = new int[]{
            R.drawable.ic_blue_heart, R.drawable.ic_green_heart, R.drawable.ic_red_heart, R.drawable.ic_yellow_heart,
            R.drawable.ic_purple_heart};

    private Interpolator interpolator;
    private Random random;
    private Handler handler;

    private Drawable[] heartDrawables;
    /**
     * Vertical travel of every heart in pixels, 60% of the screen height; a 2000 px screen gives
     * 1200. randomControlPoint also draws from floatDistance - 200.
     */
    private int floatDistance;
    private View referenceView;
    /**
     * Screen position of the reference view, with y measured below the status bar. Both values
     * stay 0 until the delayed capture in setReferenceView runs, and spawnHeart treats 0,0 as not
     * yet known.
     */
    private float referenceX, referenceY;

    /**
     * Finished hearts wait, hidden, in recycledViews for reuse; RecycleListener keeps at most
     * maxRecycled of them and removes the rest from the layout.
     */
    private int maxRecycled;
    private Queue<View> recycledViews;
    private int heartWidth;
    private int heartHeight;
    /**
     * Set by reset, and cleared by startSpawning and by every SpawnTask tick; spawnHeart does
     * nothing while it is true. timerTicked is set on the first tick, and reset leaves it as it
     * is.
     */
    private boolean stopped;
    private boolean timerTicked;
    private SpawnTask spawnTask;

    public LikeLayout(Context context) {
        this(context, null);
    }

    public LikeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        interpolator = new LinearInterpolator();
        random = new Random();
        floatDistance = (int) (ScreenUtils.getScreenHeight() * 0.6f);
        maxRecycled = 15;
        recycledViews = new LinkedList<>();

        heartDrawables = new Drawable[heartResIds.length];
        int maxWidth = 0;
        int maxHeight = 0;
        // A drawable's size replaces the current maximum only when both its width and its height
        // are larger. addHeart overwrites these values with a size based on the reference view
        // before it builds any view.
        for (int i = 0; i < heartResIds.length; i++) {
            Drawable drawable = loadDrawable(heartResIds[i]);
            if (drawable.getIntrinsicWidth() > maxWidth
                    && drawable.getIntrinsicHeight() > maxHeight) {
                maxWidth = drawable.getIntrinsicWidth();
                maxHeight = drawable.getIntrinsicHeight();
            }
            heartDrawables[i] = drawable;
        }
        heartHeight = maxHeight;
        heartWidth = maxWidth;
    }

    private Drawable loadDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public void setReferenceView(View view) {
        if (view == null) {
            return;
        }
        referenceView = view;
        // The position is read 200 ms later through the view's own message queue; until then
        // referenceX and referenceY stay 0 and spawnHeart ignores calls.
        view.postDelayed(() -> updateReferencePosition(view), 200);
    }

    private void updateReferencePosition(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        referenceX = location[0] ;
        // Subtracting the status bar height measures y from below the bar instead of from the top
        // of the screen.
        referenceY = location[1] - DeviceUtils2.getStatusBarHeight() ;
    }


    /**
     * A single SpawnTask instance is reused, and its pending run is removed before it is posted
     * again, so calling this twice does not start a second loop. start3 passes 0, so the first
     * tick runs on the next pass of the main looper.
     */
    public void startSpawning(long delay) {
        if (spawnTask == null) {
            spawnTask = new SpawnTask();
        } else {
            handler.removeCallbacks(spawnTask);
        }
        stopped = false;
        handler.postDelayed(spawnTask, delay);
    }

    class SpawnTask implements Runnable {
        @Override
        public void run() {
            timerTicked = true;
            stopped = false;
            addHeart();
            // nextInt(800) returns 0 to 799, so the next tick comes 300 to 1099 ms later. The loop
            // continues until reset clears the handler.
            handler.postDelayed(this, random.nextInt(800) + 300);
        }
    }

    public void start3() {
        startSpawning(0);
    }

    public void spawnHeart() {
        if ((referenceX != 0 || referenceY != 0) && !stopped) {
            addHeart();
            // 定时任务尚未运行过时，先手动触发一次
            if (!timerTicked) {
                // spawnTask stays null until startSpawning has been called. run() adds a second
                // heart at once and posts the next tick, so this call produces two hearts.
                if (spawnTask != null) {
                    spawnTask.run();
                }
            }
        }
    }

    private void addHeart() {
        // Both the reuse path and the new-view path need the reference view, so nothing happens
        // until setReferenceView has been given a non-null view.
        if (heartDrawables == null || !isEnabled() || referenceView == null) {
            return;
        }
        // A queued view with a tag already holds its animator from animateHeart. Restarting that
        // animator replays the path from the start point captured on its first run, this time with
        // a newly chosen drawable.
        ImageView view = (ImageView) recycledViews.poll();
        if (view != null && view.getTag() != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageDrawable(heartDrawables[random.nextInt(heartDrawables.length)]);
            ((Animator) view.getTag()).start();
            return;
        }


        int width = referenceView.getMeasuredWidth();
        int height = referenceView.getMeasuredHeight();
        // The heart takes 90% of the reference view's measured size; a 50x40 px reference gives a
        // 45x36 px heart.
        heartWidth = (int) (width * 0.9f);
        heartHeight = (int) (height * 0.9f);


        view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageDrawable(heartDrawables[random.nextInt(heartDrawables.length)]);
        LayoutParams layoutParams = new LayoutParams(
                heartWidth,
                heartHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        layoutParams.setMarginEnd(DimenUtils.dpToPx(5));
        layoutParams.bottomMargin = DimenUtils.dpToPx(5);
        // The 0.1 starting scale matches the first value of the scale-in animators, so a new heart
        // does not flash at full size.
        view.setScaleY(0.1f);
        view.setScaleX(0.1f);
        view.setLayoutParams(layoutParams);
        addView(view);

        ImageView finalView = view;
        // animateHeart reads getLeft and getTop, which stay 0 until the new view is laid out, so
        // the call is posted to run after this method returns.
        handler.post(() -> animateHeart(finalView));
    }

    private void animateHeart(ImageView view) {
        int x = view.getLeft();
        int y = view.getTop();
        // When both coordinates are 0, no animator is built and the view keeps no tag.
        if (x == 0 && y == 0) {
            return;
        }

        PointF pointF = new PointF(x, y);
        Animator animator = buildHeartAnimator(view, pointF);

        // The listener is attached to the whole set, so the view is recycled only after both parts
        // finish, at the 2000 ms path end.
        animator.addListener(new RecycleListener(view));
        animator.start();
        // addHeart reads this tag to restart the same animator when the view is reused.
        view.setTag(animator);
    }

    private Animator buildHeartAnimator(View view, PointF startPoint) {
        ValueAnimator pathAnimator = buildPathAnimator(view, startPoint);

        // One listener object moves the view on each path frame and also receives refresh from the
        // fade-in set, so the two animations share progress and fading state.
        HeartAnimationListener heartAnimationListener = new HeartAnimationListener(view);
        pathAnimator.addUpdateListener(heartAnimationListener);
        pathAnimator.addListener(heartAnimationListener);

        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet fadeScaleAnimator = buildFadeScaleAnimator(view, heartAnimationListener);

        // The set's linear interpolator is passed down to its children, so the path fraction grows
        // evenly over 2000 ms.
        animatorSet.playTogether(fadeScaleAnimator, pathAnimator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setTarget(view);

        return animatorSet;
    }

    private AnimatorSet buildFadeScaleAnimator(View target, Refreshable refreshable) {
        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.1f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.1f, 1.0f);

        AnimatorSet fadeInAnimatorSet = new AnimatorSet();
        fadeInAnimatorSet.setDuration(200);
        fadeInAnimatorSet.setInterpolator(new LinearInterpolator());
        fadeInAnimatorSet.playTogether(appearAnimator, scaleXAnimator, scaleYAnimator);
        fadeInAnimatorSet.setTarget(target);

        // When the 200 ms fade-in ends, refresh switches the path listener into fading mode for
        // the rest of the climb.
        fadeInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (refreshable != null) {
                    refreshable.refresh();
                }
            }
        });

        return fadeInAnimatorSet;
    }

    private ValueAnimator buildPathAnimator(View view, PointF startPoint) {
        BezierPointEvaluator evaluator = new BezierPointEvaluator(
                randomControlPoint(2, startPoint),
                randomControlPoint(1, startPoint)
        );
        // The end point drifts 0 to 29 dp toward the start side of the screen: left in a
        // left-to-right layout, right in a right-to-left layout.
        float endX = ResourceUtils.isLayoutRtl() ? (startPoint.x + DimenUtils.dpToPx(random.nextInt(30))) :(startPoint.x - DimenUtils.dpToPx(random.nextInt(30)));
        // The end point lies floatDistance above the start point, and its x is cut to a whole
        // number.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, startPoint, new PointF((int) endX, startPoint.y - floatDistance));
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(2000);
        return valueAnimator;
    }

    private PointF randomControlPoint(float yFactor, PointF origin) {
        PointF point = new PointF();
        // In a right-to-left layout the point moves 20 to 119 dp right. Otherwise nextInt(100) -
        // 20 (from -20 to 79) dp is subtracted, so the point lands between 79 dp left and 20 dp
        // right of the origin.
        point.x = (int) (ResourceUtils.isLayoutRtl() ? (origin.x + DimenUtils.dpToPx(random.nextInt(100) + 20)): (origin.x - DimenUtils.dpToPx(random.nextInt(100) - 20)));
        // With floatDistance 1200 and a draw of 600, yFactor 2 places the point 300 px above the
        // origin and yFactor 1 places it 600 px above.
        point.y = origin.y - (random.nextInt(floatDistance - 200) / (yFactor * 1f));
        return point;
    }

    public void stop() {
        reset();
    }

    public void reset() {
        clearAnimation();
        // A null token removes every pending callback, including the spawn loop and any
        // animateHeart still waiting to run.
        handler.removeCallbacksAndMessages(null);
        recycledViews.clear();
        removeAllViews();
        stopped = true;
    }

    private class RecycleListener extends AnimatorListenerAdapter {
        private View heartView;

        public RecycleListener(View view) {
            heartView = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // While fewer than maxRecycled views wait in the queue, the finished heart is hidden
            // and queued; otherwise it is taken out of the layout.
            if (recycledViews.size() < maxRecycled) {
                heartView.setVisibility(INVISIBLE);
                recycledViews.add(heartView);
            } else {
                recycledViews.remove(heartView);
                removeView(heartView);
            }
        }
    }

    private class HeartAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener, Refreshable {
        private boolean fading = false;
        private View heartView;
        private float progress = 0;
        private float fadeStrength = 0.8f;

        HeartAnimationListener(View heartView) {
            this.heartView = heartView;
        }

        @Override
        public void refresh() {
            fading = true;
            // refresh runs at the end of the 200 ms fade-in, when progress is about 0.1, so
            // fadeStrength becomes about 0.9.
            fadeStrength = 1 - progress;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            fading = false;
            // Resetting here lets a restarted animator begin without fading until the next
            // refresh.
            fadeStrength = 0.8f;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF animatedValue = (PointF) animation.getAnimatedValue();
            heartView.setX(animatedValue.x);
            heartView.setY(animatedValue.y);

            progress = animation.getAnimatedFraction();
            if (fading) {
                // Scale falls from 1.16 - 0.4 × progress: about 1.12 at progress 0.1 and 0.76 at
                // the end. With fadeStrength 0.9, alpha reaches 0.1 at progress 1.
                float delta = progress * 0.4f;
                float scale = 1 - delta + 0.16f;
                heartView.setScaleX(scale);
                heartView.setScaleY(scale);
                heartView.setAlpha(1.0f - progress * fadeStrength);
            }
        }
    }
}
