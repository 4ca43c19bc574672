/*
 * Binds the avatar, the gradient-text name view and the root ViewGroup of a
 * MessageJoinViewBinder.CommentViewHolder to their layout ids, and nulls all three on unbind so
 * the holder no longer holds the views.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageJoinViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
    private MessageJoinViewBinder.CommentViewHolder target;

    public MessageJoinViewBinder$CommentViewHolder_ViewBinding(MessageJoinViewBinder.CommentViewHolder target, View source) {
        this.target = target;

        // Each lookup searches source by id and checks the view's type; the quoted label appears
        // in the exception when no matching view is found.
        target.civAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", LinearGradientTextView.class);
        target.rootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MessageJoinViewBinder.CommentViewHolder target = this.target;
        // A second unbind throws, because target is cleared on the first call before the fields
        // are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.tvName = null;
        target.rootView = null;
    }
}
