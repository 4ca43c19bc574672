/*
 * Linear layout manager whose smooth scrolls use a custom scroller that centres the target item
 * and moves at a fixed speed per pixel. The speed reads fastScroll at scroll time; the flag starts
 * false, so 0.25 ms per pixel applies.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.LogUtils;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

	private boolean fastScroll = false;

	public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LogUtils.warn("ScrollSpeedLinearLayoutManger","smoothScrollToPosition(ScrollSpeedLinearLayoutManger.java:62)");
        // A new scroller is created for every call, targeting the given adapter position.
        RecyclerView.SmoothScroller smoothScroller = new ScrollSpeedSmoothScroller(recyclerView.getContext());
		smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

	private class ScrollSpeedSmoothScroller extends LinearSmoothScroller {

	    ScrollSpeedSmoothScroller(Context context) {
            super(context);
        }
    
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollSpeedLinearLayoutManger.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // calculateDtToFit below ignores snapPreference, so this value does not change where
            // the item stops.
            return SNAP_TO_START;
        }

        // Aligns the center of the target view with the center of the box
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // With box 0–1000 and view 100–300, the centre is 500, the target is 200, and the
            // result is 300, moving the view 300px toward the box centre.
            int center = boxStart+(boxEnd-boxStart)/2;
            int target = viewStart+(viewEnd-viewStart)/2;
            return center - target;
        }

        @Override
		protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
			// Milliseconds per pixel: at 0.25 a 1000px scroll takes about 250ms, and at 1.25 it
			// takes about 1250ms.
			return fastScroll ? 1.25f : 0.25f;
		}
	}

}
