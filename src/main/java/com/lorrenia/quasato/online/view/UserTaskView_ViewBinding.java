/*
 * A ButterKnife binding that fills UserTaskView's SVGA view and box fields and routes box clicks
 * to onClickBox. On unbind it clears those fields and removes the click listener.
 */
package com.lorrenia.quasato.online.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.quasato.onlinelib.R;

public class UserTaskView_ViewBinding implements Unbinder {
	private UserTaskView target;

	/**
	 * Kept here because unbind nulls the target's viewBox field but still needs this view to
	 * remove its click listener.
	 */
	private View boxView;

	public UserTaskView_ViewBinding(UserTaskView target) {
		this(target, target);
	}

	public UserTaskView_ViewBinding(final UserTaskView target, View source) {
		this.target = target;

		target.mSVGAImageView = Utils.findRequiredViewAsType(source, R.id.task_svg_layout, "field 'mSVGAImageView'", SVGAImageView.class);
		View view;
		// A missing view_box id makes this lookup throw. The message names both the field and the
		// click method that depend on it.
		view = Utils.findRequiredView(source, R.id.view_box, "field 'viewBox' and method 'onClickBox'");
		target.viewBox = view;
		boxView = view;
		// DebouncingOnClickListener ignores a click that arrives before the previous one has been
		// handled, so a fast double tap runs onClickBox only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickBox(v);
			}
		});
	}

	@Override
	public void unbind() {
		UserTaskView target = this.target;
		// The target is cleared on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSVGAImageView = null;
		target.viewBox = null;

		// Removing the listener drops the box view's reference to this binding and its target.
		boxView.setOnClickListener(null);
		boxView = null;
	}
}
