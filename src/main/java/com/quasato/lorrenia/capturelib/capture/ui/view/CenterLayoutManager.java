/*
 * Makes a RecyclerView's smooth scroll stop with the target item centred in the list, not just
 * brought into view. smoothScrollToPosition builds a CenterSmoothScroller for each request, and
 * that scroller overrides both the final offset and the speed.
 */
package com.quasato.lorrenia.capturelib.capture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller per call, because a SmoothScroller is started for one target position.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the gap between the two centres and ignores snapPreference. With a box from
            // 0 to 1000 and a view from 100 to 300, the result is 500 - 200 = 300: the view moves
            // 300 px so that its centre lands on 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This value is time per pixel, so multiplying by 8 makes the scroll eight times
            // slower than the default.
            return super.calculateSpeedPerPixel(displayMetrics) * 8f;
        }

    }
}
