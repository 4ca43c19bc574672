/*
 * FrameLayout that calls one optional listener at the end of each dispatchDraw pass. Its three
 * constructors cover creation from code and inflation from XML layouts.
 */
package com.lorrenia.framework.utils.performance;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class WatchFrameLayout extends FrameLayout {

    public interface OnDispatchDrawListener {
        void onDispatchDraw();
    }

    private OnDispatchDrawListener listener;

    public WatchFrameLayout(Context context) {
        super(context);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super runs first, so the listener fires only after this frame's children have been
        // drawn.
        super.dispatchDraw(canvas);
        if (listener != null) {
            listener.onDispatchDraw();
        }

    }

    /**
     * 在执行dispatchDraw时回调
     */
    public void setOnDispatchDrawListener(OnDispatchDrawListener listener) {
        // Only one listener is kept: a new one replaces the old, and null stops the callbacks.
        this.listener = listener;
    }
}
