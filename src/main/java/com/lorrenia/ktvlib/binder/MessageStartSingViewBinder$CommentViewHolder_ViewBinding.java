/*
 * Looks up the avatar, name text and root views of a start-sing comment row by resource id and
 * stores them in the holder's fields. Each lookup fails at once if the id is missing or the view
 * has the wrong type.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageStartSingViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
	private MessageStartSingViewBinder.CommentViewHolder target;

	public MessageStartSingViewBinder$CommentViewHolder_ViewBinding(MessageStartSingViewBinder.CommentViewHolder target, View source) {
		this.target = target;

		target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
		target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
	}

	@Override
	public void unbind() {
		MessageStartSingViewBinder.CommentViewHolder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target is cleared before the fields, so a second unbind finds null and throws
		// instead of running twice.
		this.target = null;

		target.civAvatar = null;
		target.tvName = null;
		target.rootView = null;
	}
}
