/*
 * Static helpers that move views vertically in and out of sight, pulse their scale, and work out
 * on-screen points for gift targets. showFromBottom and hideToBottom go through animateY, which
 * runs a property animator on translationY and uses the shared animatingViews set to refuse a
 * second run on the same view. hideToTop, slideOut and slideFill instead start view-tweened
 * TranslateAnimations, whose end callbacks are posted back to the view. getPositions turns a gift
 * id or a comma-separated id string into the centre points of views from a map keyed by id,
 * falling back to points near the top middle of the screen.
 */
package com.lorrenia.live.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class AnimationUtils2 {

    /**
     * Callback run once an animation finishes, or at once when animateY skips the animation; it
     * receives the animated view.
     */
    public static interface OnAnimationEndListener {

        public void onComplete(View v);
    }

    static boolean enabled = true;
    /**
     * Views with an animateY run in progress. A view is added before its animator starts and
     * removed in the runnable posted at its end, so until then any further animateY call on it
     * only fires its listener.
     */
    protected static Set<View> animatingViews = new HashSet<View>();

    /**
     * Slides the view up from one view-height below its place back to its place, making it visible
     * when the animator starts; a duration of -1 means 500 ms. For a 300 px tall view,
     * translationY goes from 300 to 0.
     */
    public static void showFromBottom(View view, int duration,
                                      OnAnimationEndListener listener) {
        LogUtils.warn("AnimationUtils", "showFromBottom");
        animateY(view,
                duration == -1 ? 500 : duration,
                view.getHeight(),
                0,
                View.VISIBLE,
                -1,
                listener);
    }

    /**
     * Reverse of showFromBottom: translationY goes from 0 to the view height, visibility is left
     * alone at the start (-1) and set to INVISIBLE once the end runnable runs.
     */
    public static void hideToBottom(View view, int duration, OnAnimationEndListener listener) {
        LogUtils.warn("AnimationUtils", "hideToBottom");
        animateY(view, duration == -1 ? 500 : duration,
                0,
                view.getHeight(),
                -1,
                View.INVISIBLE,
                listener);
    }

    public static void hideToTop(final View targetView, int duration, final OnAnimationEndListener listener) {
        LogUtils.warn("AnimationUtils", "hideToTop");
        if (duration == -1) {
            duration = 500;
        }

        if (targetView == null) {
            return;
        }
        // When this view already has a view animation running, the call does nothing and the
        // listener is not called.
        if (targetView.getAnimation() != null) {
            return;
        }


        // The distance adds the value from DeviceUtils2.getStatusBarHeight() to the view height so
        // the view clears the top; for example, a height of 300 plus 60 moves the view up by 360
        // px.
        int height = targetView.getHeight() + DeviceUtils2.getStatusBarHeight();
        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                0, -height
        );
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (targetView == null) {
                    return;
                }
                // The visibility change and the callback are posted to the view's queue rather
                // than run inside the end callback.
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        targetView.setVisibility(View.INVISIBLE);
                        listener.onComplete(targetView);

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animation);
    }

    /**
     * Runs one translationY animation from startY to endY, where a visibility of -1 means leave
     * visibility unchanged at that point. If the view already has a view animation or is in
     * animatingViews, the listener is called straight away and nothing moves, so the caller still
     * gets a completion.
     */
    protected static void animateY(final View v, int duration, int startY, int endY, final int startVisibility, final int endVisibility, final OnAnimationEndListener listener) {
        if (v == null)
            return;
        if (v.getAnimation() != null) {
            if (listener != null)
                listener.onComplete(v);
            return;
        }
        if (animatingViews.contains(v)) {
            if (listener != null) {
                listener.onComplete(v);
            }
            LogUtils.verbose("AnimationUtils", "doAnimation_Y contains!");
            return;
        }
        // Marking the view before the animator starts is what blocks a second, overlapping call on
        // it.
        animatingViews.add(v);
        LogUtils.warn("AnimationUtils", "%x,doAnimation_Y" + v.hashCode());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator arg0) {
                super.onAnimationStart(arg0);
                // Setting the start visibility only when the animator starts keeps the view hidden
                // until the motion begins.
                if (startVisibility != -1)
                    v.setVisibility(startVisibility);

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                super.onAnimationEnd(arg0);
                if (v == null)
                    return;
                // Removal from animatingViews, the end visibility and the notification happen
                // together in one posted runnable, so the view counts as busy until that runnable
                // runs.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        animatingViews.remove(v);
                        if (endVisibility != -1)
                            v.setVisibility(endVisibility);
                        if (listener != null)
                            listener.onComplete(v);

                    }

                });
            }

        });

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(v, "translationY", startY, endY));

        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * Scales the view about its own centre from startScale to endScale, at a linear rate after a
     * 50 ms start offset; repeatCount is passed to the animation unchanged. For example, 1.0 to
     * 1.2 over 300 ms with repeatCount 2 plays three times in all. A null view returns without any
     * action.
     */
    public static void playScale(View viewScaleRoot, float startScale,
                                 float endScale, long duration, int repeatCount) {
        if (viewScaleRoot == null)
            return;
        ScaleAnimation scaleAnimation = new ScaleAnimation(startScale, endScale,
                startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setStartOffset(50);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(repeatCount);
        viewScaleRoot.startAnimation(scaleAnimation);

    }

    /**
     * Moves the view up by the height the caller gives, with a linear TranslateAnimation, and
     * posts listener.onComplete to the view when it ends. Unlike hideToTop, it leaves visibility
     * unchanged and does not skip a view that is already animating.
     */
    public static void slideOut(final View targetView, int duration,
                                int height, final OnAnimationEndListener listener) {

        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                0, -height
        );
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (targetView == null) {
                    return;
                }
                targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(targetView);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animation);
    }


    /**
     * Moves the view up by height like slideOut but with no callback. With neddFill true the view
     * stays drawn at the end offset after the animation; otherwise it snaps back. A view animation
     * moves only the drawing, not the layout position.
     */
    public static void slideFill(View targetView, int duration,
                                 int height, boolean neddFill) {

        TranslateAnimation animation = new TranslateAnimation(
                0, 0,
                0, -height
        );
        animation.setDuration(duration);
        animation.setFillAfter(neddFill);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(animation);
    }

    /**
     * Returns the target points for a gift. A non-empty ids string gives one point per parsed id
     * through getPointsFromIds. Otherwise there is a single point: the centre of target's view for
     * giftId or, when giftId has no view, the top middle of the screen (x = screen width / 2, y =
     * 0). An empty target map, or ids that yield nothing, gives null rather than an empty list.
     */
    public static ArrayList<Point> getPositions(long giftId, HashMap<Long, ViewGroup> target, String ids) {
        if (target.isEmpty()) {
            return null;
        }
        ArrayList<Point> result = new ArrayList<>();

        if (!TextUtils.isEmpty(ids)) {
            result = getPointsFromIds(ids, target);
        } else {
            ViewGroup view = target.containsKey(giftId) ? target.get(giftId) : null;
            Point viewCenter = view != null ? getViewCenter(view) : new Point(DeviceUtils2.getScreenWidth() / 2, 0);
            result.add(viewCenter);
        }


        if (result == null || result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Centre of the view mapped to giftId, or null when the map holds no view for it.
     */
    private static Point getPoint(long giftId, HashMap<Long, ViewGroup> target) {
        ViewGroup view = target.containsKey(giftId) ? target.get(giftId) : null;
        Point viewCenter = null;
        if (view != null) {
            viewCenter = getViewCenter(view);
        }
        return viewCenter;
    }

    /**
     * Ids that StringUtils.parseLong turns into 0 are skipped. Ids missing from target get a
     * fallback point at half the screen width and y 20, e.g. (540, 20) on a 1080 px wide screen.
     * Null comes back when splitting yields null or nothing is kept.
     */
    private static ArrayList<Point> getPointsFromIds(String ids, HashMap<Long, ViewGroup> target) {
        ArrayList<Point> result = new ArrayList<>();
        ArrayList<String> strings = splitIds(ids);
        if (strings != null) {
            for (String s : strings) {
                long giftId = StringUtils.parseLong(s);
                if (giftId != 0) {
                    if (target.containsKey(giftId)) {
                        result.add(getPoint(giftId, target));
                    } else {
                        result.add(new Point(DeviceUtils2.getScreenWidth() / 2, 20));
                    }
                }
            }
        } else {
            return null;
        }

        if (result.isEmpty()) {
            return null;
        }
        return result;

    }

    /**
     * Splits on commas and drops empty pieces, so "12,,34" gives ["12", "34"]; the pieces are not
     * parsed here. Without a comma, the whole string is kept only if StringUtils.parseLong gives a
     * value above zero. Empty input returns null, and an exception leaves whatever had been
     * collected so far.
     */
    private static ArrayList<String> splitIds(String ids) {
        ArrayList<String> result = null;
        try {
            if (!TextUtils.isEmpty(ids)) {
                result = new ArrayList<>();
                if (ids.contains(",")) {
                    String[] split = ids.split(",");
                    List<String> strings = Arrays.asList(split);
                    for (String s : strings) {
                        if (!TextUtils.isEmpty(s)) {
                            result.add(s);
                        }
                    }
                } else {
                    long id = StringUtils.parseLong(ids);
                    if (id > 0) {
                        result.add(ids);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts pieces with String.split, which keeps empty pieces in the middle but drops trailing
     * ones: "12,,34" counts 3 and "12,34," counts 2. The count can therefore differ from the
     * number of pieces splitIds keeps.
     */
    public static int countIds(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            if (ids.contains(",")) {
                String[] split = ids.split(",");
                return split.length;
            } else {
                return 1;
            }
        }
        return 0;

    }

    /**
     * Centre of the view in screen coordinates, with the notch offset taken off the top when that
     * keeps y above zero. For example, location (100, 400), offset 60 and size 200x80 give (200,
     * 380); with a location y of 40 the subtraction would go negative, so 40 is kept.
     */
    private static Point getViewCenter(View targetView) {
        final int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int point0 = location[0];

        int point1 = getStatusBarOffset(targetView);
        int i = location[1];
        point1 = i - point1 > 0 ? i - point1 : i;

        Point p = new Point(point0 + targetView.getWidth() / 2, point1 + targetView.getHeight() / 2);
        return p;
    }

    /**
     * Returns the status bar height when DeviceUtils2.hasNotch reports a notch, else 0; an
     * exception during the check also yields 0.
     */
    private static int getStatusBarOffset(View targetView) {
        int point1 = 0;
        try {
            if (DeviceUtils2.hasNotch(targetView.getContext())) {
                point1 = DeviceUtils2.getStatusBarHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return point1;
    }
}
