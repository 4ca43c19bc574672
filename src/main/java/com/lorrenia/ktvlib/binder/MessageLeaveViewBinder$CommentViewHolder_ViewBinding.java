/*
 * Binds the avatar, name and root views of a MessageLeaveViewBinder.CommentViewHolder to their
 * layout ids, and clears them on unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageLeaveViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
    private MessageLeaveViewBinder.CommentViewHolder target;

    public MessageLeaveViewBinder$CommentViewHolder_ViewBinding(MessageLeaveViewBinder.CommentViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type makes the lookup throw, naming the quoted field.
        target.civAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // rootView is a plain View, so the untyped lookup is enough here.
        target.rootView = butterknife.internal.Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    }

    @Override
    public void unbind() {
        MessageLeaveViewBinder.CommentViewHolder target = this.target;
        // target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.tvName = null;
        target.rootView = null;
    }
}
