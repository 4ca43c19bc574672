/*
 * Relative layout that consumes every touch event reaching its own onTouchEvent.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NoTouchRelativeLayout extends RelativeLayout {


    public NoTouchRelativeLayout(Context context) {
        super(context);
    }

    public NoTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true claims the gesture, so events stop here instead of passing to views
     * underneath; children still get first chance through normal dispatch, and only events they
     * leave unhandled end up here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 屏蔽view的触摸操作
        return true;
    }
}
