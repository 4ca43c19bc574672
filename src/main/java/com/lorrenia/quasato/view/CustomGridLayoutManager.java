/*
 * Passes both constructors straight to GridLayoutManager and overrides nothing, so it lays out
 * exactly as a GridLayoutManager built with the same arguments.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

	public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public CustomGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}
}
