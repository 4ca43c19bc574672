/*
 * Assigns the gift message text and the row root of a task-gift row to the holder by resource id.
 * Construction fails if either view is absent or of the wrong type. unbind nulls both fields and
 * throws on any call after the first.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageTaskGiftViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
	private MessageTaskGiftViewBinder.CommentViewHolder target;

	public MessageTaskGiftViewBinder$CommentViewHolder_ViewBinding(MessageTaskGiftViewBinder.CommentViewHolder target, View source) {
		this.target = target;

		target.tvGiftMsg = Utils.findRequiredViewAsType(source, R.id.party_task_tv_gift_msg, "field 'tvGiftMsg'", TextView.class);
		target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
	}

	@Override
	public void unbind() {
		MessageTaskGiftViewBinder.CommentViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvGiftMsg = null;
		target.rootView = null;
	}
}
