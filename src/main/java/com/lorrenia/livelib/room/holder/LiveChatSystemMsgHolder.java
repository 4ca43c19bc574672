/*
 * Shows a system message as plain text in a single view, and sets its text size through
 * setTextSizeIfEnabled on every bind.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;

/**
 * 类描述：直播间系统消息的ViewHolder
 */

public class LiveChatSystemMsgHolder extends RoomChatViewHolder {
    @BindView(R.id.live_room_chat_sys_content)
    TextView textView;

    public LiveChatSystemMsgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(RoomChatMsgBean item) {
        // chatContent is shown as it is, with no spans, tags or click handlers.
        textView.setText(item.chatContent);
        setTextSizeIfEnabled(textView, ResourceUtils.getDimension2(R.dimen.text_size_14));
    }
}
