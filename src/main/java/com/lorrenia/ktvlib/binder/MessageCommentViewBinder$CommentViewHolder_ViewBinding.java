/*
 * Looks up each view of a comment row by its id under the source view and stores it in the
 * matching holder field, then clears those fields on unbind. The constructor fills every field at
 * once, and unbind can succeed only once after that.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.comment.ReadMoreTextView;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

public class MessageCommentViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays set from construction until unbind; null means the bindings were already cleared.
   */
  private MessageCommentViewBinder.CommentViewHolder target;

  public MessageCommentViewBinder$CommentViewHolder_ViewBinding(MessageCommentViewBinder.CommentViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is used in the error that is raised when the id is missing or the view
    // has a different type.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", LinearGradientTextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", ReadMoreTextView.class);
    target.tvGuardianComment = Utils.findRequiredViewAsType(source, R.id.tv_guardian_comment, "field 'tvGuardianComment'", TextView.class);
    target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
    target.tvNewSingerFlag = Utils.findRequiredViewAsType(source, R.id.tv_new_singer_flag, "field 'tvNewSingerFlag'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageCommentViewBinder.CommentViewHolder target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer holds the
    // holder.
    this.target = null;

    target.rootView = null;
    target.civAvatar = null;
    target.tvName = null;
    target.tvComment = null;
    target.tvGuardianComment = null;
    target.tailLightView = null;
    target.tvNewSingerFlag = null;
  }
}
