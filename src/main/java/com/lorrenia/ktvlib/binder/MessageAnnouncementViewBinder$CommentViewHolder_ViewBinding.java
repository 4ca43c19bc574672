/*
 * Connects a MessageAnnouncementViewBinder.CommentViewHolder to its row. The avatar image, comment
 * text and root view are looked up by id when ButterKnife binds the holder, and they are set to
 * null again on unbind.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;

public class MessageAnnouncementViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private MessageAnnouncementViewBinder.CommentViewHolder target;

  public MessageAnnouncementViewBinder$CommentViewHolder_ViewBinding(
      MessageAnnouncementViewBinder.CommentViewHolder target, View view) {
    this.target = target;

    target.civAvatar = Utils.findRequiredViewAsType(view, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvComment = Utils.findRequiredViewAsType(view, R.id.tv_comment, "field 'tvComment'", TextView.class);
    // The root view is fetched without a type check because the holder only toggles its
    // visibility.
    target.rootView = Utils.findRequiredView(view, R.id.root_view, "field 'rootView'");
  }

  @Override
  public void unbind() {
    MessageAnnouncementViewBinder.CommentViewHolder target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvComment = null;
    target.rootView = null;
  }
}
