/*
 * Lets the user drag its content away with a single finger. onInterceptTouchEvent watches moves;
 * once one passes touch slop in an enabled direction, it fixes a vertical or horizontal gesture
 * mode and takes the event stream. onTouchEvent then translates, and optionally scales, the view
 * with the finger and reports alpha and state to the listener. On release it slides the view out,
 * reports it dismissed, or animates it back. State codes: 1 when the gesture is taken, 2 while
 * dragging, 73 and 74 for slide-out start and end, and 65 and 66 for restore start and end.
 */
package com.lorrenia.common.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

public class SwipeLayout extends FrameLayout {

    public interface OnLayoutSwipeListener {
        void onStateChanged(int state);

        void onAlphaChanged(int alpha);
    }

    private Context context;
    private final int touchSlop;
    private int direction = 0;
    /**
     * -1 until the first state change is recorded.
     */
    private int swipeState = -1;
    private OnLayoutSwipeListener layoutSwipeListener;
    private Animator.AnimatorListener slideAnimListener;
    private Animator.AnimatorListener restoreAnimListener;
    private boolean locked = false;
    private int downX, downY;
    private boolean scaleEnabled = false;
    private boolean translationEnabled = true;
    /**
     * These public flags decide which directions may start a gesture at intercept time and which
     * directions slide the view out on release.
     */
    public boolean up2downEnabled = true;
    public boolean down2upEnabled = true;
    public boolean right2leftEnabled = true;
    public boolean left2rightEnabled = true;
    private boolean animatorEnabled = true;
    private boolean translationXEnabled = false;
    /**
     * Gesture modes: idle means no gesture is taken yet, and horizontal or vertical says which
     * axis started it.
     */
    private int modeIdle = 0;
    private int modeHorizontal = 1;
    private int modeVertical = 2;
    private int gestureMode = modeIdle;
    private int alpha = 255;

    private double scaleRatio = 1.5384615384615383;

    public SwipeLayout(Context context) {
        super(context);
        this.context = context;
        // Minimum movement in pixels before a move counts as a swipe.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        initListeners();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        initAttributes(attrs);
        initListeners();
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        initAttributes(attrs);
        initListeners();
    }

    private void initAttributes(AttributeSet attrs) {
        // Attributes left unset keep the same defaults the field initializers use.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        scaleEnabled = ta.getBoolean(R.styleable.SwipeLayout_scale_enable, false);
        translationEnabled = ta.getBoolean(R.styleable.SwipeLayout_translation_enable, true);
        translationXEnabled = ta.getBoolean(R.styleable.SwipeLayout_translation_x_enable, false);
        up2downEnabled = ta.getBoolean(R.styleable.SwipeLayout_up2down_enable, true);
        down2upEnabled = ta.getBoolean(R.styleable.SwipeLayout_down2up_enable, true);
        right2leftEnabled = ta.getBoolean(R.styleable.SwipeLayout_right2left_enable, true);
        left2rightEnabled = ta.getBoolean(R.styleable.SwipeLayout_left2right_enable, true);
        animatorEnabled = ta.getBoolean(R.styleable.SwipeLayout_animator_enable, true);
        ta.recycle();
    }

    private void initListeners() {
        slideAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The slide listener records a state only when a listener is set, while the
                // restore listener below always updates swipeState.
                if (layoutSwipeListener != null) {
                    swipeState = 73;
                    layoutSwipeListener.onStateChanged(swipeState);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (layoutSwipeListener != null) {
                    swipeState = 74;
                    layoutSwipeListener.onStateChanged(swipeState);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        restoreAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                swipeState = 65;
                if (layoutSwipeListener != null) {
                    layoutSwipeListener.onStateChanged(swipeState);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                swipeState = 66;
                if (layoutSwipeListener != null) {
                    layoutSwipeListener.onStateChanged(swipeState);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, the mode is reset and interception is left to the superclass.
        if (locked) {
            gestureMode = modeIdle;
            return super.onInterceptTouchEvent(ev);
        }
        // Multi-touch events are never intercepted.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        // Raw screen coordinates are used because the view itself moves during the drag, so its
        // local coordinates would shift under the finger.
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Once a mode is chosen, every later move is intercepted without checking direction
            // again.
            if (gestureMode != modeIdle) {
                return true;
            }
            int dy = y - downY;
            int dx = x - downX;

            if (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop) {

                // Direction is fixed from the first move past slop.
                direction = computeDirection((float) dx, (float) dy);
                // Example: with slop 16, dx 5 and dy -30 give direction 4, so the gesture turns
                // vertical when down2upEnabled is set. If the flag for that direction is off, the
                // mode stays idle and the event falls through.
                if (up2downEnabled && direction == 2 ||
                        down2upEnabled && direction == 4) {
                    gestureMode = modeVertical;
                } else if (left2rightEnabled && direction == 1 ||
                        right2leftEnabled && direction == 3) {
                    gestureMode = modeHorizontal;
                }
            }

            if (gestureMode != modeIdle) {
                swipeState = 1;
                if (layoutSwipeListener != null) {
                    layoutSwipeListener.onStateChanged(swipeState);
                }
                return true;
            }
        }
        // Down, up and any move that did not start a gesture leave the mode idle.
        gestureMode = modeIdle;
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 计算透明度
     * Compute alpha value.
     */
    private int computeAlpha(int xPos, int yPos) {
        try {
            int min = 76;
            int max = (int) (getWidth() * 0.75);
            // The distance is mostly along the gesture axis, plus 5% of the other axis, and is
            // clamped to [touchSlop, 0.75 width].
            double distRough = 0.95 * (gestureMode == modeVertical ? yPos : xPos) + 0.05 * (gestureMode == modeVertical ? xPos : yPos);
            if (distRough < touchSlop)
                distRough = touchSlop;
            if (distRough > max)
                distRough = max;

            double rest = max - distRough;

            // Alpha falls as the drag grows. With width 1000, max is 750; a distance of 375 gives
            // rest 375, ln 375 / ln 750 ≈ 0.895, sqrt(0.105) ≈ 0.324, and alpha ≈ 172. At full
            // distance rest is 0, the log becomes negative infinity, and the result clamps to the
            // floor of 76.
            double seek = 1 - Math.sqrt(1 - Math.log(rest) / Math.log(max));
            int alpha = (int) (255 * seek);
            alpha = alpha < min ? min : alpha;
            alpha = alpha > 255 ? 255 : alpha;
            return alpha;
        } catch (Exception e) {
        }
        return 127;
    }

    /**
     * 计算缩放比例
     * Compute scale ratio.
     */
    private float computeScale(int xPos, int yPos) {
        try {
            int max = (int) (getWidth() * 0.75);
            double distRough = 0.95 * (gestureMode == modeVertical ? yPos : xPos) + 0.05 * (gestureMode == modeVertical ? xPos : yPos);

            if (distRough < touchSlop)
                distRough = touchSlop;
            if (distRough > max)
                distRough = max;

            // The fraction of the maximum drag distance covered, in [slop/max, 1].
            double seek = distRough / max;
            // Only the first quarter of max changes the scale, because (1 - seek) * 0.8 + 0.2
            // drops to 0.8 at seek 0.25. Example with max 750: distance 375 gives 0.6, clamped to
            // 0.8; distance 16 gives about 0.983.
            float scale = (float) ((1 - seek) * 0.8 + 0.2);
            scale = scale < 0.80f ? 0.80f : scale;
            scale = scale > 1.0f ? 1.0f : scale;
            return scale;
        } catch (Exception e) {
        }
        return 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (locked) {
            return false;
        }

        int y = (int) event.getRawY();
        int x = (int) event.getRawX();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
            if (scaleEnabled) {
                // Scaling uses a pivot taken from the raw down coordinates.
                setPivotX(x);
                setPivotY(y);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dy = y - downY;
            int dx = x - downX;

            // Direction is recomputed on every move from the total displacement since down, so
            // release uses the direction of the last move.
            direction = computeDirection((float) dx, dy);

            swipeState = 2;

            if (layoutSwipeListener != null) {
                // Alpha is computed only when a listener is set.
                alpha = computeAlpha(Math.abs(dx), Math.abs(dy));
                layoutSwipeListener.onAlphaChanged(alpha);
                layoutSwipeListener.onStateChanged(swipeState);
            }

            // Scale mode moves the view on both axes; if translation is also enabled, the block
            // below sets the same values again.
            if (scaleEnabled) {
                float scale = computeScale(Math.abs(dx), Math.abs(dy));
                setTranslationX(dx);
                setTranslationY(dy);
                setScaleX(scale);
                setScaleY(scale);
            }

            if (translationEnabled) {
                // Horizontal movement is applied only when translationXEnabled is set; otherwise
                // the view follows the finger only vertically.
                if (translationXEnabled)
                    setTranslationX(dx);
                setTranslationY(dy);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP ||
                event.getActionMasked() == MotionEvent.ACTION_CANCEL) {

            gestureMode = modeIdle;

            if (translationEnabled) {
                // If it was moved by more than 1/6 of its height, slide it out.
                if (Math.abs(getTranslationY()) > getHeight() / 6) {
                    if (animatorEnabled) {
                        // With a horizontal last direction, toY stays 0 and the view animates back
                        // to rest, reporting restore states.
                        int toY = 0;
                        // Direction 4 slides the view up by its full height, and direction 2
                        // slides it down.
                        if (down2upEnabled && direction == 4) {
                            toY = -getHeight();
                        } else if (up2downEnabled && direction == 2)
                            toY = getHeight();

                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), toY);
                        objectAnimator.addListener(toY == 0 ? restoreAnimListener : slideAnimListener);
                        objectAnimator.setDuration(300);
                        objectAnimator.start();
                    } else {
                        // Without the animator the view stays where it was dragged, and only the
                        // end-of-slide state is reported.
                        swipeState = 74;
                        if (layoutSwipeListener != null) {
                            layoutSwipeListener.onStateChanged(swipeState);
                        }
                    }
                }
                // Otherwise, restoring it to its origin.
                else {
                    // The snap back animates translationY to 0, and translationX as well when
                    // horizontal movement was applied.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.addListener(restoreAnimListener);
                    ObjectAnimator animator0 = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0);
                    ObjectAnimator animator1 = null;
                    if (translationXEnabled) {
                        animator1 = ObjectAnimator.ofFloat(this, "translationX", getTranslationX(), 0);
                    }

                    if (animator1 != null)
                        animatorSet.play(animator0).with(animator1);
                    else
                        animatorSet.play(animator0);

                    animatorSet.setDuration(300);
                    animatorSet.start();
                }
                // When translation is enabled, release always returns here, so the scale release
                // branch runs only when translation is disabled.
                return true;
            }

            if (scaleEnabled) {
                // Example: a scale of 0.84 or a horizontal offset above a sixth of the width
                // counts as dismissed; 74 is reported and the view is not animated.
                if (Math.abs(getTranslationY()) > getHeight() / 6 ||
                        getScaleX() < 0.85f ||
                        getScaleY() < 0.85f ||
                        Math.abs(getTranslationX()) > getWidth() / 6) {
                    swipeState = 74;
                    if (layoutSwipeListener != null) {
                        layoutSwipeListener.onStateChanged(swipeState);
                    }
                    return true;
                }
                // Restore
                setPivotX(0);
                // Pivots are reset to the top-left corner before the restore animation returns
                // translation and scale to rest.
                setPivotY(0);
                ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(this,
                        PropertyValuesHolder.ofFloat("translationY", getTranslationY(), 0),
                        PropertyValuesHolder.ofFloat("translationX", getTranslationX(), 0),
                        PropertyValuesHolder.ofFloat("scaleX", getScaleX(), 1.f),
                        PropertyValuesHolder.ofFloat("scaleY", getScaleY(), 1.f)
                );
                in.addListener(restoreAnimListener);
                in.setDuration(300).start();
                return true;
            }
        }

        // Every event reaching this point is consumed unless the layout is locked.
        return true;
    }

    /**
     * Compute the swipe direction: 1 left to right, 2 up to down,
     * 3 right to left, 4 down to up.
     *
     * @param dx The offset by x-asix.
     * @param dy The offset by y-asix.
     * @return The swipe direction.
     */
    private int computeDirection(float dx, float dy) {
        // Ties go to the vertical axis, so dx = dy = 0 returns 4.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? 1 : 3;
        } else {
            return dy > 0 ? 2 : 4;
        }
    }

    public void setOnLayoutSwipeListener(OnLayoutSwipeListener l) {
        this.layoutSwipeListener = l;
    }

    /**
     * While locked, interception defers to the superclass and onTouchEvent consumes nothing.
     */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }
}
