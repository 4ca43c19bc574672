/*
 * Renders a guide row: a message text plus an action button whose label depends on
 * item.chatGuideType. Clicking the button emits LiveChatGuideClickEvent with that type through
 * CacheManager. For type 401 the holder also keeps a following flag tied to the bound message
 * object. The first click switches the button to the "following" look and blocks further clicks,
 * and binding a different message resets the flag.
 */
package com.lorrenia.livelib.room.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.LiveChatGuideClickEvent;

public class LiveChatGuideHolder extends RoomChatViewHolder {
    @BindView(R.id.live_chat_txv_content)
    TextView textView;
    @BindView(R.id.live_chat_guide_action)
    TextView tvGuide;
    /**
     * Follow state of the currently bound message; cleared when the holder is bound to
     * another message.
     */
    private boolean following = false;
    /**
     * Compared by reference in bind. Binding the same object again keeps the following look; only
     * a different object clears it.
     */
    private RoomChatMsgBean boundItem;

    public LiveChatGuideHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(RoomChatMsgBean item) {
        if (item != boundItem) {
            following = false;
            boundItem = item;
        }
        textView.setText(item.chatContent);
        textView.setTextColor(ResourceUtils.getColor2(R.color.white_fa));

        // Button colour and background go back to the defaults on every bind. Case 401 overrides
        // them only while following is set.
        tvGuide.setTextColor(ResourceUtils.getColor2(R.color.white));
        tvGuide.setBackground(ResourceUtils.getDrawable2(R.drawable.live_bg_pink_radius_3));
        setTextSizeIfEnabled(textView, ResourceUtils.getDimension2(R.dimen.text_size_14));
        setTextSizeIfEnabled(tvGuide, ResourceUtils.getDimension2(R.dimen.text_size_12));
        // Copied into a final local so the click lambda captures this message's type.
        final int chatGuideType = item.chatGuideType;

        // A type not listed here sets no label, so the button keeps the text it had before.
        switch (chatGuideType) {
            case 402:
                tvGuide.setText(ResourceUtils.getString3(R.string.live_comment));
                break;
            case 401:
                tvGuide.setText(ResourceUtils.getString3(R.string.live_follow));
                if (following) {
                    tvGuide.setText(ResourceUtils.getString3(R.string.following));
                    tvGuide.setTextColor(ResourceUtils.getColor2(R.color.ktv_song_add_selected));
                    tvGuide.setBackground(ResourceUtils.getDrawable2(R.drawable.live_bg_grey_radius_3));
                }
                break;
            case 403:
                tvGuide.setText(ResourceUtils.getString3(R.string.live_send));
                break;
            case 404:
                tvGuide.setText(ResourceUtils.getString3(R.string.live_sharetips_button));
                // Only this type changes the message text colour away from the white_fa set above.
                textView.setTextColor(ResourceUtils.getColor2(R.color.live_room_chat_sys_msg));
                break;
        }
        // Each bind installs a new listener, so a click always reports the type of the currently
        // bound message.
        tvGuide.setOnClickListener(view -> onGuideClick(chatGuideType, view));
    }
    private void onGuideClick(int clickType, View view) {
        // After following, further clicks on the followed message are ignored.
        if (following) {
            return;
        }
        // The event is emitted before the button changes. Only type 401 sets following, so other
        // types can be clicked and emitted again and again.
        CacheManager.getInstance().emit(new LiveChatGuideClickEvent(clickType));
        if (clickType == 401) {
            following = true;
            tvGuide.setText(ResourceUtils.getString3(R.string.following));
            tvGuide.setTextColor(ResourceUtils.getColor2(R.color.ktv_song_add_selected));
            tvGuide.setBackground(ResourceUtils.getDrawable2(R.drawable.live_bg_grey_radius_3));
        }
    }
}
