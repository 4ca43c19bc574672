/*
 * Message row that adds a cover image view to the base avatar and content views.
 */
package com.lorrenia.quasato.message.holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorrenia.quasato.R;

public class MessageImageHolder extends MessageEmptyHolder {

    @BindView(R.id.item_message_cover)
    public ImageView coverImg;

    public MessageImageHolder(View view) {
        super(view);
    }

}
