/*
 * Finds the avatar, name and root views of a queued-down row by id and stores them in the holder
 * fields, failing if a required view is missing or has a different type. unbind clears the fields,
 * and it can succeed only once.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageDownQueueViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private MessageDownQueueViewBinder.CommentViewHolder target;

  public MessageDownQueueViewBinder$CommentViewHolder_ViewBinding(
      MessageDownQueueViewBinder.CommentViewHolder target, View source) {
    this.target = target;

    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The root is looked up as a plain View, so no type check is applied to it.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  public void unbind() {
    MessageDownQueueViewBinder.CommentViewHolder target = this.target;
    // A repeated unbind fails because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvName = null;
    target.rootView = null;
  }
}
