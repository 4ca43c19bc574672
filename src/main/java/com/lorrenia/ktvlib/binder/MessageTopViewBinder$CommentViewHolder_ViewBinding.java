/*
 * Finds the row root by the root_view id, casts it to ViewGroup and stores it as the top-list
 * holder's rootLayout. Construction fails if the view is missing or is not a ViewGroup. unbind
 * nulls it and throws if called again.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageTopViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
	private MessageTopViewBinder.CommentViewHolder target;

	public MessageTopViewBinder$CommentViewHolder_ViewBinding(MessageTopViewBinder.CommentViewHolder target, View source) {
		this.target = target;

		target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootLayout'", ViewGroup.class);
	}

	@Override
	public void unbind() {
		MessageTopViewBinder.CommentViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rootLayout = null;
	}
}
