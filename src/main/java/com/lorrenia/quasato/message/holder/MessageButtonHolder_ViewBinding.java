/*
 * Binds tvButton after the parent binding fills the avatar and content views. unbind throws on a
 * second call; otherwise it clears tvButton and then the parent's views.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.quasato.R;

public class MessageButtonHolder_ViewBinding extends MessageEmptyHolder_ViewBinding {
  private MessageButtonHolder target;

  public MessageButtonHolder_ViewBinding(MessageButtonHolder target, View source) {
    super(target, source);
    this.target = target;

    target.tvButton = Utils.findRequiredViewAsType(source, R.id.item_message_text_view, "field 'tvButton'", QuasaToButton.class);
  }

  @Override
  public void unbind() {
    MessageButtonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvButton = null;

    super.unbind();
  }
}
