/*
 * Renders a gift-sending chat row: the sender's name, a fixed "sent" label, an optional gift icon
 * and a count, all sized through setTextSizeIfEnabled. bind gets the sender from UserInfoCache and
 * passes that UserInfo to the inherited name and click helpers. It also stores the UserInfo as the
 * tag of the name and label views. onLongClick reads that tag back and emits an IdNamePair through
 * CacheManager, so a long press on either view passes on the sender's uid and nickname.
 */
package com.lorrenia.livelib.room.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.IdNamePair;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

/**
 * 类描述：直播间送礼消息的ViewHolder
 */

public class LiveChatActionGiftHolder extends RoomChatViewHolder implements View.OnLongClickListener {

    @BindView(R.id.normal_chat_user_name)
    TextView tvFromUsername;
    @BindView(R.id.live_chat_txv_content)
    TextView tvActionContent;
    @BindView(R.id.action_gift_icon)
    ImageView ivGiftIcon;
    @BindView(R.id.tv_gift_count)
    TextView tvGiftCount;

    public LiveChatActionGiftHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(RoomChatMsgBean item) {
        // getOrCreateUserInfo takes the message's uid and nickname, and the result is used below
        // without a null check.
        UserInfo userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(item.fromUid, item.fromNickName);
        setNameText(tvFromUsername, item.fromNickName, userInfo);
        tvActionContent.setText(ResourceUtils.getString3(R.string.sent_profile));

        // Visibility is set on both branches because a later bind for a message without an icon
        // would otherwise leave the previous gift's icon showing.
        if (!TextUtils.isEmpty(item.giftIcon)) {
            ivGiftIcon.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(ivGiftIcon, item.giftIcon);
        } else {
            ivGiftIcon.setVisibility(View.GONE);
        }

        // For a giftCount of 3 this shows "x3 ", with a trailing space.
        tvGiftCount.setText("x" + item.giftCount + " ");

        bindUserClick(tvFromUsername, userInfo);
        // onLongClick reads this tag back, and both views carry the same sender.
        tvFromUsername.setTag(userInfo);
        tvFromUsername.setOnLongClickListener(this);
        tvActionContent.setTag(userInfo);
        tvActionContent.setOnLongClickListener(this);

        setTextSizeIfEnabled(tvFromUsername, ResourceUtils.getDimension2(R.dimen.text_size_12));
        setTextSizeIfEnabled(tvActionContent, ResourceUtils.getDimension2(R.dimen.text_size_12));
        setTextSizeIfEnabled(tvGiftCount, ResourceUtils.getDimension2(R.dimen.text_size_12));
    }

    @Override
    public boolean onLongClick(View v) {
        UserInfo userInfo = (UserInfo) v.getTag();
        // A view without a tag was not bound here, so the press is left unconsumed by returning
        // false.
        if (userInfo == null) return false;

        int id = v.getId();
        // Both tagged views pass this check. The press is reported as consumed even when emit
        // throws, because the exception is only printed.
        if (id == R.id.live_chat_txv_content || id == R.id.normal_chat_user_name) {
            try {
                CacheManager.getInstance().emit(new IdNamePair(userInfo.uid, userInfo.nickName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

}
