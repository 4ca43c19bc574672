package com.lorrenia.quasato.message.holder;

import android.view.View;

import butterknife.BindView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.view.MessageGiftGridLayout;

/**
 * A message row with a button and the grid of the gifts received.
 */
public class MessageAggregationGiftHolder extends MessageButtonHolder {

    @BindView(R.id.gift_container)
    public MessageGiftGridLayout messageGiftGridLayout;

    public MessageAggregationGiftHolder(View view) {
        super(view);
    }
}
