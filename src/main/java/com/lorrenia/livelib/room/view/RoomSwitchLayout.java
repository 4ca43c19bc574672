/*
 * A FrameLayout base for a live-room screen in which a vertical drag pulls in a preview of the
 * previous or next room. Subclasses supply the content layout and bind views during construction;
 * the caller must set prevView, nextView and followDragView and turn on switchable.
 * onInterceptTouchEvent decides whether a vertical gesture belongs to this layout or to a
 * scrollable child; once dragging, onTouchEvent feeds the moves to a ViewDragHelper whose callback
 * shifts the previews, the content and the follow view together. On release finishDrag either
 * completes a switch, when a preview has travelled more than a quarter of the height and a
 * RoomSwitchListener is set, or slides everything back. The animating flag blocks new captures and
 * defers resetPosition until the 300 ms animations end.
 */
package com.lorrenia.livelib.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.display.KeyboardUtils;

/**
 * 上下房间切换的直播间的基类
 */
public abstract class RoomSwitchLayout extends FrameLayout {

    private static final String TAG = RoomSwitchLayout.class.getSimpleName();

    /**
     * Fed touch events by both touch handlers; it can capture only switchView and never moves it.
     */
    private androidx.customview.widget.ViewDragHelper dragHelper;
    private androidx.customview.widget.ViewDragHelper.Callback dragCallback;

    /**
     * contentView is the subclass layout inflated in the constructor; switchView is a blank
     * full-size view added on top of it and is the only view the drag helper captures.
     */
    private View contentView, switchView;
    /**
     * Caller-supplied view that is shifted and animated with contentView; the drag and slide code
     * uses it without a null check, so it must be set before any drag or switch.
     */
    private View followDragView;

    /**
     * Previews of the neighbouring rooms, parked one height above (prevView) and below (nextView);
     * updateLimits uses both without a check, so they must be set before the first layout with a
     * nonzero height.
     */
    private View prevView, nextView;

    private RoomSwitchListener switchListener;

    /**
     * Set when a scrollable child or a sideways move owns the current gesture; cleared on the down
     * event and by resetTouch.
     */
    private boolean touchBlocked;

    /**
     * dragOffset accumulates dy until it passes touchSlop; topLimit and bottomLimit are -height
     * and +height, the parked positions of the two previews.
     */
    private int dragOffset, topLimit, bottomLimit;
    /**
     * lastX and lastY anchor the move deltas; downX and downY hold the first pointer's down
     * position.
     */
    private float lastX, lastY, downX, downY;
    private int touchSlop;
    /**
     * True once the views have been shifted in the current drag; cleared by resetPosition.
     */
    private boolean moved = false;

    /**
     * Height seen by the last full run of updateLimits, so the limits are recomputed only when it
     * changes.
     */
    private int lastHeight;

    /**
     * True while a switch or snap-back animation runs; it blocks drag capture and makes
     * resetPosition defer.
     */
    private boolean animating;
    /**
     * Direction of the running switch, read by slideOutContent to pick the exit side.
     */
    private boolean switchingNext;
    /**
     * Off by default: until setSwitchable(true) a vertical swipe is only reported through
     * onDragDirection.
     */
    private boolean switchable = false;
    /**
     * True once this layout owns a vertical drag; from then on onInterceptTouchEvent takes every
     * move.
     */
    private boolean dragging;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = null;
    /**
     * Updated by the keyboard callbacks; while true no drag can be captured.
     */
    private boolean keyboardShown = false;

    public RoomSwitchLayout(Context context) {
        this(context, null);
    }

    public RoomSwitchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoomSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflation must come before setupViews, which adds contentView as a child; both run
        // inside the constructor, before the subclass's own field initializers and constructor
        // body.
        inflateContent();
        setupViews();
    }

    private void inflateContent() {
        // Inflated with no parent, so addView later gives it FrameLayout's default params instead
        // of the XML root's layout attributes.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
    }

    public void release() {
        // The cast requires the view's context to be an Activity; any other context throws
        // ClassCastException here.
        KeyboardUtils.detachKeyboardListener((Activity) getContext(), keyboardListener);
        // Removing the layout listener stops updateLimits, which would otherwise use the previews
        // that are nulled just below.
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
        prevView = null;
        nextView = null;
        contentView = null;
        followDragView = null;
        keyboardListener = null;
        dragCallback = null;
        // The touch handlers and computeScroll check dragHelper for null, so events after release
        // skip the helper.
        dragHelper = null;
        switchListener = null;
    }

    /**
     * Inflated as this room's content from the base constructor, so an override must not depend on
     * subclass fields.
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化 view
     */
    protected void setupViews() {
        setClickable(true);

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        contentView.setTag("RoomContentView");
        // contentView is added first and switchView second, so switchView is drawn on top and is
        // the child the drag helper finds under the finger.
        addView(contentView);

        switchView = new View(getContext());
        switchView.setTag("SwitchView");
        addView(switchView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dragCallback = new SwitchDragCallback();
        // A sensitivity of 0.5 doubles the helper's touch slop.
        dragHelper = androidx.customview.widget.ViewDragHelper.create(this, 0.5f, dragCallback);

        // Runs after every layout pass; updateLimits returns early unless the height has changed.
        layoutListener = this::updateLimits;
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        keyboardListener = KeyboardUtils.attachKeyboardListenerToView(this, new KeyboardUtils.KeyboardHeightCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHidden(int previousKeyboardHeight) {
                keyboardShown = false;
            }
        });
    }

    /**
     * 轮廓绘制完成后更新相关的位置限定参数
     */
    private void updateLimits() {
        int height = getHeight();
        // Repeated layouts at the same height leave the positions alone, so a layout pass in the
        // middle of a drag does not snap the previews back.
        if (this.lastHeight == height)
            return;
        // Zero height means the view is not laid out yet; lastHeight stays unchanged, so the next
        // real layout still runs the update.
        if (height == 0)
            return;
        // Example: height 1920 gives topLimit -1920 and bottomLimit 1920, so prevView sits just
        // above the screen and nextView just below it.
        topLimit = -height;
        bottomLimit = height;
        dragOffset = 0;
        prevView.setY(topLimit);
        nextView.setY(bottomLimit);
        prevView.setVisibility(VISIBLE);
        nextView.setVisibility(VISIBLE);
        LogUtils.warn(TAG, "max top: " + topLimit + " max bottom: " + bottomLimit);
        this.lastHeight = height;
    }

    /**
     * 重置位置
     */
    boolean pendingReset = false;

    public void resetPosition() {
        // During an animation the reset is only recorded in pendingReset; the animation end
        // handlers perform it.
        if (animating) {
            pendingReset = true;
        } else {
            dragOffset = 0;
            moved = false;

            // Only the previews return to their parked positions; contentView and followDragView
            // are not touched here.
            if (prevView != null && topLimit != prevView.getY()) {
                prevView.setY(topLimit);
            }

            if (nextView != null && bottomLimit != nextView.getY()) {
                nextView.setY(bottomLimit);
            }
            pendingReset = false;
            animating = false;
        }
    }

    /**
     * 释放到一侧
     *
     * @param isAnimated 是否动画
     */
    public void settle(boolean isAnimated) {
        // Without animation this is just resetPosition, which is itself deferred while an
        // animation runs.
        if (!isAnimated) {
            resetPosition();
        } else {
            // A running animation wins, and the call is dropped rather than queued.
            if (animating)
                return;
            if (prevView == null || nextView == null)
                return;
            animating = true;
            // A nextView above bottomLimit means the last drag went upward, so that preview is
            // sent back down; otherwise prevView is sent back up.
            if (nextView.getY() < bottomLimit) {
                this.animateViewTo(nextView, bottomLimit);
            } else {
                this.animateViewTo(prevView, topLimit);
            }
        }
    }

    /**
     * 按照方向切换 animate 直播间
     *
     * @param isNext true 下一个
     *               false 上一个
     */
    public void switchTo(boolean isNext) {
        // Set first so no drag can be captured during the switch; the end handler clears it.
        animating = true;
        this.animateTo(isNext ? nextView : prevView);
    }

    /**
     * 动画直播间切换
     */
    private void animateTo(View view) {
        // Recorded before slideOutContent reads it to choose the exit direction.
        switchingNext = view == nextView;
        if (switchListener != null)
            switchListener.onSwitchStarted(this, view == nextView);

        // The chosen preview moves from its current position to y 0 over 300 ms, covering the
        // screen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", 0).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Posted, so the finish step runs in a later message on the UI thread rather than
                // inside the animator callback.
                RoomSwitchLayout.this.post(() -> onSwitchEnd(view));
            }

            private void onSwitchEnd(View view) {
                RoomSwitchLayout.this.animating = false;
                // With a listener the preview is left covering the screen and is reset only if
                // resetPosition was requested during the animation; without one it returns to its
                // parked position right away.
                if (switchListener != null) {
                    switchListener.onSwitchFinished(RoomSwitchLayout.this, view == nextView);
                    if (pendingReset) {
                        resetPosition();
                    }
                } else {
                    resetPosition();
                }
            }
        });
        animator.start();
        // Content and follow view slide out at the same time as the preview, also over 300 ms.
        slideOutContent();
    }

    /**
     * 动画到指定位置
     *
     * @param view   要移动的 view
     * @param toDist Y轴上要移动到的位置
     */
    private void animateViewTo(View view, float toDist) {
        // Snap-back: the end handler clears animating before calling resetPosition, so the reset
        // is applied at once instead of being deferred.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", toDist).setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                RoomSwitchLayout.this.animating = false;
                resetPosition();
            }
        });
        animator.start();
        // Content and follow view return to y 0 at the same time as the preview.
        slideInContent();
    }

    /**
     * 内容视图随切换动画移出，结束后复位
     */
    private void slideOutContent() {
        // The content leaves opposite to the incoming preview. Switching to the next room it exits
        // upward by the full height, otherwise downward. After the animation it is moved back to
        // 0, behind the new preview.
        float y = switchingNext ? -this.getHeight() : this.getHeight();
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "y", y);
        ObjectAnimator followAnimator = ObjectAnimator.ofFloat(followDragView, "y", y);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Null checks because release can clear these fields before the 300 ms set
                // finishes.
                if (contentView != null) {
                    contentView.setY(0);
                }
                if (followDragView != null) {
                    followDragView.setY(0);
                }
            }
        });
        set.setDuration(300).play(contentAnimator).with(followAnimator);
        set.start();
    }

    /**
     * 内容视图动画回到原位
     */
    private void slideInContent() {
        ObjectAnimator contentAnimator = ObjectAnimator.ofFloat(contentView, "y", 0);
        ObjectAnimator followAnimator = ObjectAnimator.ofFloat(followDragView, "y", 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300).play(contentAnimator).with(followAnimator);
        set.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        boolean invalidate = false;
        switch (action) {
            case MotionEvent.ACTION_UP:
                // An up event ends an active drag by settling the previews; an up without a drag
                // falls through to the down case and does nothing.
                if (dragging) {
                    this.finishDrag();
                    dragging = false;
                    return true;
                }
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Same start test as in onInterceptTouchEvent, but here the move only has to be
                // more vertical than horizontal; this path runs when the events reached this
                // layout without interception.
                if (!dragging) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    // A lost active pointer, such as -1 after resetTouch, abandons the gesture;
                    // resetTouch always returns false, so no redraw is posted.
                    if (pointerIndex == -1) {
                        invalidate = resetTouch();
                        break;
                    }

                    float x = event.getX(pointerIndex);
                    float dx = Math.abs(x - lastX);
                    float y = event.getY(pointerIndex);
                    float dy = Math.abs(y - lastY);

                    // True when the finger moved up since lastY, that is when y decreased.
                    boolean isDown = y - lastY < 0;

                    // 纵向滑动超过阈值：开始拖动或通知滑动方向
                    if (dy > touchSlop && dy > dx) {
                        if (!switchable) {
                            if (switchListener != null)
                                switchListener.onDragDirection(this, isDown);
                        } else {
                            dragging = true;
                            // Dragging starts, and lastX is re-anchored one slop away from the
                            // down point on the side the finger moved.
                            lastX = x - downX > 0 ? downX + touchSlop : downX - touchSlop;
                            lastY = y;
                        }
                        // Keeps ancestors from intercepting the rest of this gesture.
                        this.requestParentDisallow(true);
                    }
                }
                try {
                    // Moves reach the helper even before dragging starts; whether it captures
                    // still depends on tryCaptureView.
                    if (dragHelper != null)
                        dragHelper.processTouchEvent(event);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                break;
        }
        if (invalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // Always consumes, so once events arrive here the gesture stays with this layout.
        return true;
    }

    /**
     * 直播间内容区域的触摸事件消费
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Masked, so other fingers' pointer-down and pointer-up events fall into the guard below
        // rather than into the down or up cases.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x, y, dx, dy;
        // For moves and secondary-pointer events, an active drag is always intercepted and a
        // gesture already handed to a child never is.
        if (action != MotionEvent.ACTION_CANCEL && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_DOWN) {
            if (dragging)
                return true;
            if (touchBlocked)
                return false;
        }
        switch (action) {
            // 第一根手指按下
            case MotionEvent.ACTION_DOWN:
                try {
                    // The first pointer's id and position anchor every later delta check in this
                    // gesture.
                    lastX = downX = event.getX();
                    lastY = downY = event.getY();
                    activePointerId = event.getPointerId(0);
                    touchBlocked = false;
                    // The helper needs the down event to be able to capture switchView on a later
                    // move.
                    if (dragHelper != null)
                        dragHelper.processTouchEvent(event);
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // No active pointer, as after resetTouch, means the gesture was abandoned and is
                // left to the children.
                if (activePointerId == -1)
                    break;
                try {
                    int activePointerIndex = event.findPointerIndex(activePointerId);
                    x = event.getX(activePointerIndex);
                    dx = x - lastX;
                    float absDx = Math.abs(dx);
                    y = event.getY(activePointerIndex);
                    dy = y - lastY;
                    // smallDy is measured from the down point, while dx and dy are measured from
                    // lastX and lastY, which stay at the down point unless they are re-anchored.
                    float smallDy = Math.abs(y - downY);
                    boolean isDown = y - lastY < 0;
                    // 阻止嵌套的 [RecyclerView]、[ListView] 等可
                    // scroll view 的touch事件的消费
                    if (dx != 0 || dy != 0) {
                        // If a scrollable view lies under the finger, the rest of the gesture
                        // belongs to it and lastX and lastY move to the current point.
                        if (canChildScroll(RoomSwitchLayout.this, false, (int) dy, (int) x, (int) y)) {
                            lastX = x;
                            lastY = y;
                            touchBlocked = true;
                            return false;
                        }
                    }

                    // Needs vertical travel beyond the slop and more than twice the horizontal
                    // travel. Example with touchSlop 16: dy 40 and dx 15 give 20 > 15, so it
                    // starts; dx 25 does not.
                    if (smallDy > touchSlop && smallDy * 0.5f > absDx) {
                        if (!switchable) {
                            // While not switchable the direction is reported on every qualifying
                            // move, and this layout does not intercept.
                            if (switchListener != null)
                                switchListener.onDragDirection(this, isDown);
                        } else {
                            // 确认开始拖动了，则开始消费并禁止切换滚动
                            // 区域的父容器进行事件拦截
                            dragging = true;
                            lastX = dx > 0 ? downX + touchSlop : downX - touchSlop;
                            lastY = y;
                        }
                        this.requestParentDisallow(true);
                    } else if (absDx > touchSlop) {
                        // 横向滑动超过阈值时不再拦截
                        touchBlocked = true;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    // If reading the pointer throws, the rest of the gesture is handed to the
                    // children.
                    touchBlocked = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Gesture over: clears the pointer, drag and block state; up and cancel events are
                // never intercepted.
                resetTouch();
                return false;
        }

        // Returning true once dragging sends the remaining events to onTouchEvent.
        return dragging;
    }

    /**
     * 触摸事件重置
     */
    private boolean resetTouch() {
        this.activePointerId = -1;
        dragging = false;
        touchBlocked = false;
        // Always false, so callers can use the result directly as an intercept or redraw flag.
        return false;
    }

    // 记录触摸开始时的手指 id
    private int activePointerId = -1;

    /**
     * 拖动的偏移量超过一个区域时，进行上下直播间的移动
     */
    private void finishDrag() {
        // Without both previews nothing can settle, and animating stays false.
        if (prevView == null || nextView == null) {
            return;
        }

        // Set before the animations start; their end handlers clear it.
        animating = true;
        // The threshold is a quarter of the height. Example: height 1920 gives 480, so a nextView
        // pulled up to y 1300 (620 px) switches rooms, while one at y 1500 (420 px) snaps back.
        int toward = bottomLimit / 4;

        // A raised nextView means an upward drag; otherwise the prevView branch handles downward
        // drags and drags that moved nothing.
        if (nextView.getY() < bottomLimit) {
            if (bottomLimit - nextView.getY() > toward) {
                if (switchListener != null) {
                    // A switch completes only when a listener is set; without one, even a long
                    // drag snaps back.
                    animateTo(nextView);
                } else {
                    animateViewTo(nextView, bottomLimit);
                }
            } else {
                animateViewTo(nextView, bottomLimit);
            }
        } else {
            // Distance prevView has been pulled down from topLimit; for example topLimit -1920 and
            // y -1200 give 720.
            float absPrevViewY = Math.abs(topLimit) - Math.abs(prevView.getY());
            if (absPrevViewY > toward) {
                if (switchListener != null) {
                    animateTo(prevView);
                } else {
                    animateViewTo(prevView, topLimit);
                }
            } else {
                // A drag that never moved the previews also ends here, with a zero-distance
                // animation that clears animating and resets after 300 ms.
                animateViewTo(prevView, topLimit);
            }
        }
    }

    private void requestParentDisallow(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null)
            parent.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * 判断触摸点下的 view 是否可以纵向滚动
     * @param scrollingChild 滑动区域的 view
     * @param checkV 是否检查 scrollingChild 自身的纵向滚动
     * @param deltaY deltaY
     * @param x x
     * @param y y
     * @return 是否可以滚动
     */
    protected boolean canChildScroll(View scrollingChild, boolean checkV, int deltaY, int x, int y) {
        // These types end the search as scrollable at once, without checking the direction.
        if (scrollingChild instanceof RecyclerView
                || scrollingChild instanceof ListView
                || scrollingChild instanceof ScrollView
                || scrollingChild instanceof WebView
                || scrollingChild instanceof EditText) {
            return true;
        }
        if (scrollingChild instanceof ViewGroup) {
            ViewGroup group = ((ViewGroup) scrollingChild);
            // x and y are in this view's coordinates; adding the scroll offset and subtracting the
            // child's left and top converts them to the child's coordinates. Translation is not
            // taken into account.
            int scrollX = scrollingChild.getScrollX();
            int scrollY = scrollingChild.getScrollY();
            int count = group.getChildCount();
            View child = null;
            // 遍历触摸点下的 child，判断是否可滚动
            for (int i = count - 1; i >= 0; i--) {
                // Children are visited from last to first, so the view drawn on top is tested
                // first.
                child = group.getChildAt(i);
                int left = x + scrollX;
                if (left >= child.getLeft() && left < child.getRight()) {
                    int top = y + scrollY;
                    if (top >= child.getTop() && top < child.getBottom()) {
                        // Nested children are checked with checkV true, so a plain view that can
                        // scroll also counts.
                        if (canChildScroll(child, true, deltaY, left - child.getLeft(), top - child.getTop())) {
                            return true;
                        }
                    }
                }
            }
        }

        // A finger moving down (positive deltaY) asks whether the view can scroll toward its
        // start. The root call passes checkV false, so this layout itself is never tested.
        return checkV && scrollingChild.canScrollVertically(-deltaY);
    }

    @Override
    public void computeScroll() {
        // Keeps redrawing each frame for as long as the helper reports that it is still settling.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * 拖动切换区域内容视图变化的监听回调
     */
    private class SwitchDragCallback extends androidx.customview.widget.ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only switchView, matched by its tag, can be captured, and only while switching is
            // on, no animation runs and the keyboard is hidden.
            return TextUtils.equals(child.getTag().toString(), switchView.getTag().toString())
                    && switchable
                    && !animating
                    && !keyboardShown;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Zero horizontal range, so the helper never treats a sideways move as a drag.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Always returns 0, so switchView never moves; the previews, content and follow view
            // are moved here as a side effect instead.
            if (prevView == null || nextView == null) return 0;

            // Stops before a preview would reach y 0 and fully cover the screen.
            if (prevView.getY() + dy >= 0 || nextView.getY() + dy <= 0) {
                return 0;
            }

            dragOffset += dy;
            // Nothing moves until the accumulated offset passes touchSlop. Example with touchSlop
            // 16: dy 10 and then 10 give 20, and the first shift moves all four views by 20 at
            // once so they catch up with the finger; later moves add each dy.
            if (dragOffset > touchSlop || dragOffset < -touchSlop) {
                if (!moved) {
                    prevView.setY(prevView.getY() + dragOffset);
                    nextView.setY(nextView.getY() + dragOffset);
                    followDragView.setY(followDragView.getY() + dragOffset);
                    contentView.setY(contentView.getY() + dragOffset);
                    moved = true;
                } else {
                    prevView.setY(prevView.getY() + dy);
                    nextView.setY(nextView.getY() + dy);
                    followDragView.setY(followDragView.getY() + dy);
                    contentView.setY(contentView.getY() + dy);
                }
            }
            return 0;
        }
    }

    /**
     * Callbacks from the touch and animation code; onSwitchFinished runs in a later UI-thread
     * message after the preview has reached y 0.
     */
    public interface RoomSwitchListener {

        /**
         * 滑动时的回调
         */
        void onDragDirection(RoomSwitchLayout switchLayout, boolean isDown);

        /**
         * 上下直播间切换开始时的下列回调
         */
        void onSwitchStarted(RoomSwitchLayout switchLayout, boolean isNext);

        /**
         * 上下直播间切换完毕后的下列回调
         */
        void onSwitchFinished(RoomSwitchLayout switchLayout, boolean isNext);
    }

    public void setRoomSwitchListener(RoomSwitchListener listener) {
        switchListener = listener;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    public void setPrevView(View prevView) {
        this.prevView = prevView;
    }

    public void setNextView(View nextView) {
        this.nextView = nextView;
    }

    public boolean isMoved() {
        // True after a drag has shifted the views past the slop, until the next resetPosition.
        return moved;
    }

    public void setFollowDragView(View followDragView) {
        this.followDragView = followDragView;
    }
}
