/*
 * Root binding of the holder chain, and every subclass binding calls it first. It fills avatarImg
 * and contentTxt from the row view, and findRequiredViewAsType throws if a view is missing or of
 * another type. unbind clears both fields and throws on a second call.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;

public class MessageEmptyHolder_ViewBinding implements Unbinder {
  private MessageEmptyHolder target;

  public MessageEmptyHolder_ViewBinding(MessageEmptyHolder target, View source) {
    this.target = target;

    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.item_message_avatar, "field 'avatarImg'", CircleImageView.class);
    target.contentTxt = Utils.findRequiredViewAsType(source, R.id.item_message_content, "field 'contentTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageEmptyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImg = null;
    target.contentTxt = null;
  }
}
