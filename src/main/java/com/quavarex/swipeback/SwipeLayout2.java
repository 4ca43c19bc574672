package com.quavarex.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Frame put between an activity's decor view and its content. A drag from the left edge moves
 * the content right; released past a third of the width, or flung right, it slides out and
 * reports onSwipeFinish, otherwise it slides back and reports onSwipeCancel. The content follows
 * the finger only once the activity is translucent, so the activity below shows through.
 */
public class SwipeLayout2 extends FrameLayout {

    public interface SwipeListener {
        void onSwipeFinish();

        void onSwipe(float offset);

        void onSwipeStart();

        void onSwipeCancel();
    }

    private final ViewDragHelper dragHelper;
    private View content;
    private SwipeListener listener;
    private boolean enableSwipe = true;
    private boolean activityTranslucent;
    private boolean finishing;

    public SwipeLayout2(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void attachToActivity(Activity activity) {
        if (getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    public void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    public void setActivityTranslucent(boolean translucent) {
        activityTranslucent = translucent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableSwipe && content != null ? dragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSwipe || content == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (enableSwipe) {
                dragHelper.captureChildView(content, pointerId);
            }
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            finishing = false;
            if (listener != null) {
                listener.onSwipeStart();
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return activityTranslucent ? Math.max(0, Math.min(left, getWidth())) : 0;
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            if (listener != null) {
                listener.onSwipe(left);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            finishing = left > 0 && (xvel > dragHelper.getMinVelocity() || left > getWidth() / 3);
            dragHelper.settleCapturedViewAt(finishing ? getWidth() : 0, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || listener == null) {
                return;
            }
            if (finishing) {
                listener.onSwipeFinish();
            } else {
                listener.onSwipeCancel();
            }
        }
    }
}
