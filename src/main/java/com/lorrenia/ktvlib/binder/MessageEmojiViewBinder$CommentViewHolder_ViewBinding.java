/*
 * Looks up the five views of an emoji chat row by id inside `source` and stores them in the
 * holder's fields. A missing id or a view of the wrong class fails at once, and the quoted field
 * name is used in that error. `unbind` later sets every field back to null.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.taillight.TailLightView;

import butterknife.internal.Utils;

public class MessageEmojiViewBinder$CommentViewHolder_ViewBinding implements Unbinder {
  private MessageEmojiViewBinder.CommentViewHolder target;

  public MessageEmojiViewBinder$CommentViewHolder_ViewBinding(
      MessageEmojiViewBinder.CommentViewHolder target, View source) {
    this.target = target;

    // `findRequiredViewAsType` both finds and casts the view, so this layout must give `iv_emoji`
    // an `SVGAImageView`.
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'",
        SVGAImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'",
        ViewGroup.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'",
        BadgeAvatarView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", LinearGradientTextView.class);
    target.tailLightView = Utils.findRequiredViewAsType(source, R.id.tail_light_view, "field 'tailLightView'", TailLightView.class);
  }

  @Override
  public void unbind() {
    MessageEmojiViewBinder.CommentViewHolder target = this.target;
    // `unbind` may run only once per binding. A second call finds `target` already null and throws
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmoji = null;
    target.rootView = null;
    target.civAvatar = null;
    target.tvName = null;
    target.tailLightView = null;
  }
}
