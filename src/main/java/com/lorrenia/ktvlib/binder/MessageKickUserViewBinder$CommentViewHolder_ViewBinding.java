/*
 * Connects the name text view and the root ViewGroup of a
 * MessageKickUserViewBinder.CommentViewHolder to their layout ids, and releases both on unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;

public class MessageKickUserViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
    private MessageKickUserViewBinder.CommentViewHolder target;

    public MessageKickUserViewBinder$CommentViewHolder_ViewBinding(MessageKickUserViewBinder.CommentViewHolder target, View source) {
        this.target = target;

        // The lookup throws, naming the quoted field, when the id is absent from source or the
        // view has another type.
        target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", LinearGradientTextView.class);
        target.rootView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        MessageKickUserViewBinder.CommentViewHolder target = this.target;
        // Unbinding twice throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.rootView = null;
    }
}
