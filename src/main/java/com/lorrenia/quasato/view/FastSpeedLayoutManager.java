/*
 * Linear layout manager whose smooth scrolls run fast and which lays out an extra screen height of
 * items beyond the visible area.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeviceUtils2;

public class FastSpeedLayoutManager extends LinearLayoutManager {

	private Context context;

	public FastSpeedLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		this.context = context;
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {

			@Override
			public PointF computeScrollVectorForPosition(int targetPosition) {
				return FastSpeedLayoutManager.this.computeScrollVectorForPosition(targetPosition);
			}

			@Override
			protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
				return 10f / displayMetrics.densityDpi;
			}
		};

		smoothScroller.setTargetPosition(position);
		startSmoothScroll(smoothScroller);
	}

	@Override
	protected int getExtraLayoutSpace(RecyclerView.State state) {
		return DeviceUtils2.getScreenHeight();
	}
}
