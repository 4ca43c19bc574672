/*
 * Turns a short tap on a side page into a page change. dispatchTouchEvent records the down point,
 * and on release, if the finger moved no more than 10 pixels on either axis, findViewAtPoint looks
 * up the child under the raw screen point. That child's Integer tag is taken as the adapter
 * position to select. Every event still goes on to ViewPager's normal dispatch, including the tap
 * that changed the page.
 */
package com.lorrenia.baserecord.view.viewpagergallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，点击两侧的item时切换到该item
 */
public class GalleryViewPager extends ViewPager {

    private float touchDownY;
    private float touchDownX;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float touchUpX = ev.getX();
            float touchUpY = ev.getY();
            // A move over 10 px in x or y counts as a drag, so only normal paging runs; e.g. down
            // at x=100 and up at x=115 skips the tap lookup.
            if (Math.abs(touchUpX - touchDownX) > 10 || Math.abs(touchUpY - touchDownY) > 10) {
                return super.dispatchTouchEvent(ev);
            }
            View itemView = findViewAtPoint(ev);
            if (itemView != null) {
                // Each page view must carry its adapter position as an Integer tag; a null tag
                // throws on unboxing.
                int itemPosition = (int) itemView.getTag();
                int currentPosition = getCurrentItem();
                if (currentPosition != itemPosition) {
                    setCurrentItem(itemPosition);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the first child whose on-screen bounds, shifted by side, contain the raw touch
     * point, or null if none do.
     */
    private View findViewAtPoint(MotionEvent ev) {
        int childCount = getChildCount();
        int current = getCurrentItem();
        int[] childPos = new int[2];
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int position = (int) view.getTag();

            view.getLocationOnScreen(childPos);
            int left = childPos[0];
            int top = childPos[1];
            int right = childPos[0] + view.getWidth();
            int bottom = childPos[1] + view.getHeight();

            // Pages left of the current one have both edges moved left by (1 - 0.8) * 0.5 of the
            // width, e.g. 50 px for a 500 px page; the Math.abs(0f) terms add nothing, so current
            // and right pages keep their plain bounds.
            if (position < current) {
                // 位于中间item左边的item
                right = (int) (right - (view.getWidth() * (1 - 0.8f) * 0.5 + view.getWidth() * Math.abs(0f) * 0.5));
                left = (int) (left - (view.getWidth() * (1 - 0.8f) * 0.5 + view.getWidth() * Math.abs(0f) * 0.5));
            } else if (position == current) {
                // 中间的item
                left = (int) (left + view.getWidth() * Math.abs(0f));
            } else if (position > current) {
                // 位于中间item右边的item
                right = (int) (right - view.getWidth() * Math.abs(0f) * 0.5);
                left = (int) (left - view.getWidth() * Math.abs(0f) * 0.5);
            }

            // Raw coordinates are needed because the bounds come from getLocationOnScreen, not
            // from this view's local space.
            float x = ev.getRawX();
            float y = ev.getRawY();

            // The comparisons are strict, so a point exactly on an edge matches no page.
            if (x > left && x < right && y > top && y < bottom) {
                return view;
            }
        }
        return null;
    }
}
