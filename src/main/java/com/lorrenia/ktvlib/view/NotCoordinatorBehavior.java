/*
 * AppBarLayout behavior that declines nested scrolling at its start and rewrites a fling's
 * direction from the last pre-scroll direction. On each touch down it also clears the header's
 * tracked pointer by reflection. onNestedPreScroll records the direction that handleNestedFling
 * later reads, so the fling handling relies on a pre-scroll having run first.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

/**
 * Replace of AppbarLayout.Behavior, coping all logic and performance while not implement coordinator
 */

public final class
NotCoordinatorBehavior extends AppBarLayout.Behavior {

    /**
     * True when the latest onNestedPreScroll had dy > 0; it starts as false.
     */
    private boolean scrollingDown;

    /**
     * This constructor is for use in code; layout inflation calls the two-argument constructor for
     * a behavior named in XML.
     */
    public NotCoordinatorBehavior() {
    }

    public NotCoordinatorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean
                                         consumed) {
        return handleNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    public boolean handleNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout
            appBarLayout, View target, float velocityX, float velocityY, boolean consumed) {
        // Makes the fling's sign match the last pre-scroll: after dy > 0, a velocityY of -800
        // becomes 800, and after dy <= 0, 800 becomes -800. A velocity of zero is left alone.
        if (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) {
            velocityY = -velocityY;
        }

        // For a RecyclerView fling with negative velocity, consumed is recomputed from the adapter
        // position of the first laid-out child, replacing the caller's value: position 5 gives
        // true and position 3 gives false.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView rv = (RecyclerView) target;
            final View firstChild = rv.getChildAt(0);
            final int childAdapterPosition = rv.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 3;
        }
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, velocityX, velocityY,
                consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View
            target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // The direction is recorded after super, so the next fling sees the direction of this
        // step.
        scrollingDown = dy > 0;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View
            directTargetChild, View target, int nestedScrollAxes, int type) {
        // super still runs its own start-of-scroll handling, but returning false tells
        // CoordinatorLayout that this behavior does not accept the nested scroll, so it does not
        // receive that scroll's later nested callbacks.
        super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
        return false;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View
            target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View
            target, int type) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
                                         MotionEvent ev) {
        return handleInterceptTouch(parent, child, ev);
    }

    public boolean handleInterceptTouch(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Each new gesture resets the pointer id before super decides whether to intercept.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resetActivePointerId();
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    private void resetActivePointerId() {
        // The field is looked up three superclasses up; any change in that hierarchy or field name
        // is only printed and the reset silently does nothing.
        Class<?> HeaderBehaviorClass = this.getClass().getSuperclass().getSuperclass()
                .getSuperclass();

        try {
            // -1 is the value MotionEvent.INVALID_POINTER_ID uses, meaning that no pointer is
            // being tracked.
            Field mActivePointerId = HeaderBehaviorClass.getDeclaredField("activePointerId");
            mActivePointerId.setAccessible(true);
            mActivePointerId.set(this, -1);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException |
                IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
