/*
 * Wires the three views of a MessageGiveUpViewBinder.CommentViewHolder to their ids in the row
 * layout and clears them on unbind, so the holder's fields are only valid between construction and
 * unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageGiveUpViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
    private MessageGiveUpViewBinder.CommentViewHolder target;

    public MessageGiveUpViewBinder$CommentViewHolder_ViewBinding(MessageGiveUpViewBinder.CommentViewHolder target, View source) {
        this.target = target;

        // Each lookup searches source by id and checks the view type; the quoted label names the
        // field in the exception thrown when the view is missing or of another type.
        target.civAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.rootView = butterknife.internal.Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    }

    @Override
    public void unbind() {
        MessageGiveUpViewBinder.CommentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.tvName = null;
        target.rootView = null;
    }
}
