/*
 * Shows between zero and four of its four bound dot views, hiding the rest from the end of the
 * row.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorrenia.quasato.R;

public class CountDownDotView extends LinearLayout {

	@BindView(R.id.dot01)
	View dot01;
	@BindView(R.id.dot02)
	View dot02;
	@BindView(R.id.dot03)
	View dot03;
	@BindView(R.id.dot04)
	View dot04;
	private View[] dots;

	protected CountDownDotView() {
		super(null);
	}

	/**
	 * Counts outside 0 to 4 return with no change. All dots are made visible, then the last 4 -
	 * dotCount are hidden; for dotCount 1, dots[3], dots[2] and dots[1] become INVISIBLE and keep
	 * their space.
	 */
	public void setDotCount(int dotCount) {
		if (dotCount < 0 || dotCount >4 ){
			return;
		}
		dots = new View[]{dot01, dot02, dot03, dot04};
		for (int i = 0; i < 4; i++) {
			View v = dots[i];
			v.setVisibility(View.VISIBLE);
		}
		int showCount = 4 - dotCount;
		for (int i = 0; i < showCount; i++) {
			dots[4 - i - 1].setVisibility(View.INVISIBLE);
			
		}
	}
}
