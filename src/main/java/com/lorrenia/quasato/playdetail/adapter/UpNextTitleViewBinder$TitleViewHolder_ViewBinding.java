/*
 * Fills TitleViewHolder.title from the view with id item_play_title_name and clears it again in
 * unbind, which may run only once.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;

public class UpNextTitleViewBinder$TitleViewHolder_ViewBinding implements
		Unbinder {
	private UpNextTitleViewBinder.TitleViewHolder target;

	public UpNextTitleViewBinder$TitleViewHolder_ViewBinding(
			UpNextTitleViewBinder.TitleViewHolder target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the view is missing or is not a TextView; the quoted
		// text names the field in that error.
		target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.item_play_title_name,
				"field 'title'", TextView.class);
	}

	@Override
	public void unbind() {
		UpNextTitleViewBinder.TitleViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.title = null;
	}
}
