/*
 * ViewPager whose canScroll always answers false, so it never defers a horizontal drag to a
 * scrollable child and treats drags over such children as page swipes.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class InterceptViewPager extends ViewPager {

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptViewPager(Context context) {
        super(context);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }
}
