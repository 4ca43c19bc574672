/*
 * Binds a gift holder's gift grid from its item view, on top of the image-holder bindings the
 * parent class sets up, and clears that grid again on unbind.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.internal.Utils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

public class MessageSingleGiftHolder_ViewBinding extends MessageImageHolder_ViewBinding {
    private MessageSingleGiftHolder target;

    public MessageSingleGiftHolder_ViewBinding(MessageSingleGiftHolder target, View view) {
        super(target, view);
        this.target = target;
        // Throws if gift_container is absent or is not a MessageGiftGridLayout, so the item layout
        // must provide it.
        target.messageGiftContainer = Utils.findRequiredViewAsType(view, R.id.gift_container, "field 'messageGiftContainer'", MessageGiftGridLayout.class);
    }

    @Override
    public void unbind() {
        MessageSingleGiftHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target != null) {
            this.target = null;
            target.messageGiftContainer = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
