/*
 * A view pager whose paging by touch can be switched off with setScroll; it starts enabled.
 */
package com.lorrenia.quasato.general.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorrenia.common.view.rtlviewpager.CompatibleRtlViewPager;

public class NoScrollViewPager extends CompatibleRtlViewPager {

    private boolean scrollEnabled = true;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, never intercepting lets child views still receive their touches.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches that reach the pager are consumed without paging.
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        return true;
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no horizontal scroll while disabled tells parents and callers that the pager
        // cannot move.
        if (scrollEnabled){
            return super.canScrollHorizontally(direction);
        }
        return false;
    }

}
