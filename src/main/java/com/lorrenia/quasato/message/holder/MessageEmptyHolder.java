/*
 * Base RecyclerView holder for message rows. It binds the avatar and content text, sets the row
 * background, and lets spans in the content text react to taps.
 */
package com.lorrenia.quasato.message.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.hashtag.TagMovementMethod;

public class MessageEmptyHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_message_avatar)
    public CircleImageView avatarImg;

    @BindView(R.id.item_message_content)
    public TextView contentTxt;

    public MessageEmptyHolder(View view){
        super(view);
        // This must run first, because the lines below use contentTxt.
        ButterKnife.bind(this,view);
        view.setBackgroundResource(R.drawable.bg_comment_item);
        contentTxt.setMovementMethod(TagMovementMethod.getInstance());
        // Setting a movement method makes a TextView focusable and clickable, so these three lines
        // must come after it to switch that back off.
        contentTxt.setFocusable(false);
        contentTxt.setClickable(false);
        contentTxt.setLongClickable(false);
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
