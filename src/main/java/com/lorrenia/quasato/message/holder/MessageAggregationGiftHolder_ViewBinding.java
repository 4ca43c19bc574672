/*
 * ButterKnife binding for MessageAggregationGiftHolder. The parent binding fills the button and
 * shared row views first, then this one looks up the gift grid by id. unbind clears the grid
 * before handing off to the parent, and a second call throws.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageAggregationGiftHolder_ViewBinding extends MessageButtonHolder_ViewBinding {
  private MessageAggregationGiftHolder target;

  public MessageAggregationGiftHolder_ViewBinding(MessageAggregationGiftHolder target, View source) {
    super(target, source);
    this.target = target;

    target.messageGiftGridLayout = Utils.findRequiredViewAsType(source, R.id.gift_container, "field 'messageGiftGridLayout'", MessageGiftGridLayout.class);
  }

  @Override
  public void unbind() {
    MessageAggregationGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageGiftGridLayout = null;

    super.unbind();
  }
}
