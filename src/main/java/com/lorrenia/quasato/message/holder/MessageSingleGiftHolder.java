package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.BindView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

/**
 * A message row with the recording's cover and the gifts sent on it.
 */
public class MessageSingleGiftHolder extends MessageImageHolder {

    @BindView(R.id.gift_container)
    public MessageGiftGridLayout messageGiftContainer;

    public MessageSingleGiftHolder(View view) {
        super(view);
    }
}
