/*
 * Shows one inflated layout as a bar that slides down from the top of a chosen parent, while
 * SnackbarManager decides which bar is current. show() and dismiss() only talk to the manager. The
 * manager answers through managerCallback, which posts to a main-looper handler that runs showView
 * or hideView. showView attaches the bar and slides it in, and the manager's timeout starts only
 * when that animation ends. hideView animates out or removes at once, and removeView2 informs the
 * manager so a queued bar can follow. Touches go through SwipeGestureDetector: a down pauses the
 * timeout, a tap runs the click listener, and a drag or fling in direction 8 can dismiss.
 */
package com.lorrenia.quasato.general.view.snackbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.view.SwipeGestureDetector;

/**
 * A bar that slides in from the top of its parent. Only one is shown at a time; it hides
 * after a timeout and can be swiped up to dismiss it.
 *
 * <p>A click listener can be set via {@link #setOnClickListener(View.OnClickListener)}.
 */
@SuppressWarnings("deprecation")
public final class Snackbar implements SwipeGestureDetector.SwipeListener {

    /** The long duration in the manager's encoding (0: 5000 ms). */
    public static final int LENGTH_LONG = 0;

    /**
     * onSingleTapUp runs this with the bar's layout as the clicked view. When it is null, taps are
     * reported as unhandled.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        actionClickListener = listener;
    }

    /**
     * Create a snackbar.
     */
    public static Snackbar make(View view, int resId, int duration) {
        // The bar attaches to the ancestor chosen by findSuitableParent, not to the view passed
        // in.
        Snackbar instance = new Snackbar(findSuitableParent(view), resId);
        int[] array = getLocationOnScreen(view);
        // array[1] is the view's on-screen y position. When it is non-zero, the layout's padding
        // is cleared; otherwise the inflated padding is kept.
        if (array[1] != 0) {
            instance.getView().setPadding(0, 0, 0, 0);
        }
        instance.setDuration2(duration);
        return instance;
    }

    private static int[] getLocationOnScreen(View viewd) {
        int[] array = new int[2];
        viewd.getLocationOnScreen(array);
        return array;
    }

    public Object tag = null;

    /**
     * Climbs from view through its ancestors. A CoordinatorLayout, or the FrameLayout with id
     * android.R.id.content, is returned at once. For a toolbar, the first ViewGroup among its
     * later siblings is returned. Any other FrameLayout overwrites the fallback, so the outermost
     * one passed is returned when the climb reaches a non-View parent; if none was passed, the
     * result is null.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            } else if (view instanceof Toolbar || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && view instanceof android.widget.Toolbar)) {
                // If we hit a toolbar, use the first ViewGroup sibling that follows it
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) view.getParent();
                    if (parentGroup.getChildCount() > 1) {
                        final int count = parentGroup.getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (parentGroup.getChildAt(i) == view) {
                                if (i < count - 1) {
                                    for (int j = i + 1; j < count; j++) {
                                        View child = parentGroup.getChildAt(j);
                                        if (child instanceof ViewGroup) {
                                            return ((ViewGroup) child);
                                        }
                                    }
                                }
                                // The toolbar has no ViewGroup after it, so sibling scanning stops
                                // and the climb continues.
                                break;
                            }
                        }
                    }
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }

    /**
     * Sets how long the Snackbar is shown.
     */
    public Snackbar setDuration2(int duration) {
        // Only stored here; the manager receives it on the next show(). The manager reads a
        // positive value as milliseconds, -1 as 1500 ms and -2 as no timeout. Any other value,
        // such as 0, means 5000 ms.
        this.duration = duration;
        return this;
    }

    /**
     * Returns the Snackbar's view.
     */
    public ShortcutsSnackbarLayout getView() {
        return view;
    }

    /**
     * Show the Snackbar.
     */
    public void show() {
        // If this bar is already current, the manager only reschedules its timeout with the new
        // duration. Otherwise it queues the bar and dismisses the current one with event 4, or
        // shows the bar at once when nothing is current.
        SnackbarManager.getInstance().show(duration, managerCallback);
    }

    /**
     * Dismiss the Snackbar.
     */
    public void dismiss() {
        // Sends event 3 to Callback.onDismissed. The manager itself uses 2 for a timeout and 4 for
        // replacement by a newer bar.
        dismissWithReason(3);
    }

    private void dismissWithReason(int dismissEvent) {
        SnackbarManager.getInstance().dismiss(managerCallback, dismissEvent);
    }

    /**
     * Returns whether this snackbar is currently shown or queued to be shown.
     */
    public boolean isShown() {
        return SnackbarManager.getInstance().isShownOrQueued(managerCallback);
    }

    /**
     * Runs on the main thread, from MSG_SHOW.
     */
    final void showView() {
        // Attaches only when the bar has no parent yet, so a repeated show does not add it twice.
        if (this.view.getParent() == null) {
            parent.addView(this.view);
        }

        view.setOnAttachStateChangeListener(
                new ShortcutsSnackbarLayout.AttachStateListener() {
                    @Override
                    public void onViewAttached(View view) {}

                    @Override
                    public void onViewDetached(View view) {
                        // If the bar leaves the window while the manager still tracks it, removal
                        // with event 3 is posted to a later handler turn. After a normal
                        // removeView2, the manager has already dropped the current record, so this
                        // branch is skipped.
                        if (isShown()) {
                            handler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            removeView2(3);
                                        }
                                    });
                        }
                    }
                });

        // A bar that has not been laid out has height 0, so the slide-in waits for the first
        // layout pass.
        if (ViewCompat.isLaidOut(view)) {
            animateIn();
        } else {
            view.setOnLayoutChangeListener((view1, left, top, right, bottom) -> onLayoutChanged(
                    view1, left, top, right, bottom));
        }
        // Set before the slide-in ends; isAttached reports this flag.
        shown = true;
    }

    private void onLayoutChanged(View v, int l, int t, int r, int b) {
        animateIn();
        // Unregistering keeps later layout passes from restarting the slide-in.
        this.view.setOnLayoutChangeListener(null);
    }

    private void animateIn() {
            // The bar starts one full height above its resting place, for example -120 for a 120
            // px bar, and slides to 0 in 250 ms.
            view.setTranslationY((float) -view.getHeight());
            ViewCompat.animate(view)
                    .translationY(0F)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(250L)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            // The timeout is scheduled only here, so display time counts from the
                            // end of the slide-in, not from show().
                            if (callback != null) {
                                callback.onShown(Snackbar.this);
                            }
                            // Now schedule a timeout
                            SnackbarManager.getInstance().resumeTimeout(managerCallback);
                        }

                        @Override
                        public void onAnimationStart(View view) { }
                    })
                    .start();
    }

    private void animateOut(final int event) {
            // Slides up by the bar's height in 250 ms. Removal, and the manager's move to the next
            // bar, wait until the animation ends.
            ViewCompat.animate(view)
                    .translationY(-view.getHeight())
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(250L)
                    .setListener(new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            removeView2(event);
                        }

                        @Override
                        public void onAnimationStart(View view) { }
                    })
                    .start();
    }

    /**
     * Runs on the main thread, from MSG_DISMISS, with the event taken from arg1.
     */
    final void hideView(int event) {
        if (view.getVisibility() != View.VISIBLE || isSwipeDismissable()) {
            // If the view isn't visible or is being dragged, remove it straight away
            removeView2(event);
        } else {
            // Otherwise, animate it out
                animateOut(event);
        }
        // Cleared at once, even while the slide-out is still running.
        shown = false;
    }

    public boolean isAttached() {
        return shown;
    }

    private void removeView2(int event) {
        // The manager is told first, so it drops this bar as current and may show a queued one.
        // The callback then receives the event, and the view is removed from whatever parent holds
        // it.
        SnackbarManager.getInstance().onDismissed(managerCallback);

        if (callback != null) {
            callback.onDismissed(this, event);
        }
        final ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private boolean isSwipeDismissable() {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only layout params of type CoordinatorLayout.LayoutParams are checked; any other parent gives
        // false.
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            final CoordinatorLayout.LayoutParams cllp = (CoordinatorLayout.LayoutParams) lp;
            final CoordinatorLayout.Behavior behavior = cllp.getBehavior();

            if (behavior instanceof SwipeDismissBehavior) {
                return ((SwipeDismissBehavior) behavior).getDragState() != SwipeDismissBehavior.STATE_IDLE;
            }
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Removing the pending timeout keeps the bar up while it is touched. A later show() from
        // onSwipeEnd reschedules it.
        SnackbarManager.getInstance().pauseTimeout(managerCallback);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A direction-8 scroll sets this, and every swipe end clears it. It decides whether onSwipeEnd
     * animates the content.
     */
    private boolean swiping;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (actionClickListener != null) {
            actionClickListener.onClick(view);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public void onSwipeEnd(MotionEvent e1, MotionEvent e2) {
        if (this.swiping) {
            // Dismisses when the content has been dragged more than 30% of the bar height. For a
            // 200 px bar, -70 gives 70 > 60 and dismisses; -50 springs back.
            boolean isDismiss = Math.abs(this.view.getContent().getTranslationY()) > this.view.getHeight() * 0.3F;
            // Settles the content in 100 ms, either to minus the bar height or back to 0.
            ValueAnimator animatior =
                    ValueAnimator.ofFloat(this.view.getContent().getTranslationY(), isDismiss ? -this.view.getHeight() : 0)
                            .setDuration(100L);
            animatior.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Snackbar.this.view.getContent().setTranslationY((Float) animatior.getAnimatedValue());
                }
            });
            animatior.addListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (isDismiss) {
                                Snackbar.this.dismiss();
                            } else {
                                // For the current bar, show() reschedules the timeout with the
                                // stored duration, restarting the one paused in onDown.
                                Snackbar.this.show();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            animatior.start();
        } else {
            // No drag happened, for example on a tap, so only the timeout is restarted.
            this.show();
        }

        this.swiping = false;
    }

    @Override
    public boolean onSwipeScroll(int direction, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only direction 8 is handled. Any other direction returns false and leaves the content
        // where it is.
        if(direction == 8) {
            // Drag the content up, never below its resting position
            float newY = view.getContent().getTranslationY() - distanceY;
            // From -20, a distanceY of 15 gives -35. A distanceY of -40 gives 20, which is held at
            // 0.
            view.getContent().setTranslationY(Math.min(0F, newY));
            this.swiping = true;
            return true;
        }

        return false;
    }

    @Override
    public boolean onSwipeFling(int direction, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Dismisses at once through the manager, skipping the threshold check and settle animation
        // of onSwipeEnd.
        if(direction == 8) {
            dismiss();
            return true;
        }

        return false;
    }

    /**
     * Callback class for {@link Snackbar} instances.
     */
    public static abstract class Callback {

        /**
         * Called when a snackbar has been shown.
         *
         * @param sb The snackbar which has been shown.
         */
        public void onShown(Snackbar sb) {}
        /**
         * Called when a snackbar has been dismissed.
         *
         * @param transientBottomBar The snackbar which has been dismissed.
         * @param event The event which caused the dismissal.
         */
        public void onDismissed(Snackbar transientBottomBar, int event) {}
    }

    private static final Handler handler;
    private static final int MSG_SHOW = 0;
    private static final int MSG_DISMISS = 1;

    static {
        // Static and shared by every bar, so showView and hideView run on the main thread
        // whichever thread the manager callback came from. MSG_DISMISS carries the event in arg1.
        handler = new Handler(
                Looper.getMainLooper(),
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message message) {
                        switch (message.what) {
                            case MSG_SHOW:
                                ((Snackbar) message.obj).showView();
                                return true;
                            case MSG_DISMISS:
                                ((Snackbar) message.obj).hideView(message.arg1);
                                return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * The ancestor chosen by findSuitableParent; showView adds the bar to it.
     */
    private final ViewGroup parent;

    private final Context context;

    private final ShortcutsSnackbarLayout view;

    private int duration;
    private boolean shown = false;

    private Callback callback;

    private View.OnClickListener actionClickListener;

    private SwipeGestureDetector touchListener;

    private Snackbar(ViewGroup parent, int contentId) {
        this.parent = parent;
        this.context = parent.getContext();
        // Inflated against the parent so its layout params suit that parent, but not attached;
        // showView attaches it.
        this.view = (ShortcutsSnackbarLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_short_cut_snackbar, this.parent, false);
        // The caller's layout id becomes the content. Swipes move only this content, not the outer
        // layout.
        view.setContent(LayoutInflater.from(view.getContext()).inflate(contentId, view, false));

        touchListener = new SwipeGestureDetector(parent.getContext(), this, false);

        // Every touch on the bar goes to the detector, which reports back through this Snackbar's
        // listener methods.
        this.view.setOnTouchListener(touchListener);
    }

    /**
     * The identity the manager tracks this bar by. The manager holds it only through a
     * WeakReference, so this field keeps it alive while the Snackbar is reachable. Both methods
     * only post to the main handler.
     */
    private final SnackbarManager.Callback managerCallback = new SnackbarManager.Callback() {

        @Override
        public void onShown() {
            handler.sendMessage(handler.obtainMessage(MSG_SHOW, Snackbar.this));
        }

        @Override
        public void onDismissed(int event) {
            handler.sendMessage(handler.obtainMessage(MSG_DISMISS, event, 0, Snackbar.this));
        }
    };
}
