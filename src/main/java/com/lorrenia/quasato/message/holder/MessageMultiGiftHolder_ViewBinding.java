/*
 * Binds the gift grid after the multi-image binding has bound the root layout and image grid.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageMultiGiftHolder_ViewBinding extends MessageMultiImageHolder_ViewBinding {
  private MessageMultiGiftHolder target;

  public MessageMultiGiftHolder_ViewBinding(MessageMultiGiftHolder target, View source) {
    super(target, source);
    this.target = target;

    target.messageGiftContainer = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'messageGiftContainer'", MessageGiftGridLayout.class);
  }

  @Override
  public void unbind() {
    MessageMultiGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws; otherwise the gift grid is cleared before the parent clears its own
    // views.
    this.target = null;

    target.messageGiftContainer = null;

    super.unbind();
  }
}
