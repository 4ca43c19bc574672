/*
 * Wires and releases the views of a MessageFinishSingViewBinder.CommentViewHolder. The constructor
 * looks up the name text, the message text and the root view by id in the row view and stores them
 * on the holder, and unbind sets them back to null.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class MessageFinishSingViewBinder$CommentViewHolder_ViewBinding implements Unbinder {

    private MessageFinishSingViewBinder.CommentViewHolder target;

    public MessageFinishSingViewBinder$CommentViewHolder_ViewBinding(MessageFinishSingViewBinder.CommentViewHolder target, View view) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMsg = Utils.findRequiredViewAsType(view, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.rootView = Utils.findRequiredView(view, R.id.root_view, "field 'rootView'");
    }

    @Override
    public void unbind() {
        MessageFinishSingViewBinder.CommentViewHolder target = this.target;
        // Unbind works only once. A second call finds target already null and throws, so each
        // binding must be paired with exactly one unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvMsg = null;
        target.rootView = null;
    }
}
