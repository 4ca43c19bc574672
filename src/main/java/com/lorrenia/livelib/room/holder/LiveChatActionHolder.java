/*
 * Renders action rows in the live room chat and chooses the content by item.chatActionType. The
 * choices are a name with entry text coloured by guard status, content with the sender's and
 * recipient's names wrapped in UserNameSpan, content with only the sender wrapped, or plain
 * content. bind first resets text, colour and name visibility, then fills in the chosen case. It
 * then tags both views with the sender, so onLongClick can emit an IdNamePair through
 * CacheManager.
 */
package com.lorrenia.livelib.room.holder;

import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.SafeLinkMovementMethod;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.event.IdNamePair;
import com.lorrenia.livelib.utils.ChatSpanUtils;
import com.lorrenia.livelib.utils.UserNameSpan;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

/**
 * 类描述：直播间动作消息的ViewHolder
 */

public class LiveChatActionHolder extends RoomChatViewHolder implements View.OnLongClickListener {
    @BindView(R.id.normal_chat_user_name)
    TextView tvUsername;
    @BindView(R.id.live_chat_txv_content)
    TextView tvActionContent;

    /**
     * Supplies the room creator. When it or its creator is null, no recipient UserInfo is built
     * and the recipient span gets null.
     */
    private LiveModel liveModel;
    /**
     * Colours the content view had when the holder was created. bind restores them before each
     * message, so a colour set for one message does not carry over to the next.
     */
    private final ColorStateList defaultContentColors;

    public LiveChatActionHolder(View itemView, LiveModel liveModel) {
        super(itemView);
        this.liveModel = liveModel;
        defaultContentColors = tvActionContent.getTextColors();
        // Text sizes are set once here rather than on every bind, unlike the other holders in this
        // package.
        setTextSizeIfEnabled(tvUsername, ResourceUtils.getDimension2(R.dimen.text_size_12));
        setTextSizeIfEnabled(tvActionContent, ResourceUtils.getDimension2(R.dimen.text_size_12));
    }

    @Override
    public void bind(RoomChatMsgBean item) {
        // A UserInfo carried on the message takes priority; otherwise one is fetched or created
        // from the message's uid and nickname.
        UserInfo fromUser = item.userInfo == null ? UserInfoCache.getInstance().getOrCreateUserInfo(item.fromUid, item.fromNickName) : item.userInfo;
        UserInfo toUser = null;
        if (liveModel != null && liveModel.creator != null) {
            // The UserInfo for the recipient span comes from the creator, while the spanned text
            // itself is item.toUserName. The creator's uid is converted with StringUtils.toLong
            // before the lookup.
            toUser = UserInfoCache.getInstance().getOrCreateUserInfo(StringUtils.toLong(liveModel.creator.getUid()), liveModel.creator.getNickName());
        }

        // This reset runs before the switch, so each message starts from empty text, default
        // colours and a hidden name. An action type not listed below leaves the row in this state.
        tvActionContent.setText("");
        tvActionContent.setTextColor(defaultContentColors);
        tvUsername.setVisibility(View.GONE);

        switch (item.chatActionType) {
            case 301:                 //用户进入的消息
                tvUsername.setVisibility(View.VISIBLE);
                setNameText(tvUsername, item.fromNickName, fromUser);
                tvActionContent.setText(ResourceUtils.getString3(R.string.live_entermsg));
                //守护设置
                if (item.isGuard) {
                    tvActionContent.setTextColor(ResourceUtils.getColor2(R.color.ktv_room_danmu_color_text_yellow));
                } else {
                    tvActionContent.setTextColor(ResourceUtils.getColor2(R.color.c_white_60));
                }
                break;

            case 302:
                // The sender's name is spanned first, then the recipient's name is spanned on the
                // resulting builder, so both spans end up in one text.
                SpannableStringBuilder spannable = ChatSpanUtils.applySpan(item.chatContent, item.fromNickName, 1, 12, new UserNameSpan(fromUser), R.color.white);
                spannable = ChatSpanUtils.applySpan(spannable, item.toUserName, 1, 12, new UserNameSpan(toUser), R.color.white);
                tvActionContent.setText(spannable);
                // SafeLinkMovementMethod is set so the spanned text can handle touches.
                tvActionContent.setMovementMethod(SafeLinkMovementMethod.getInstance());
                break;

            case 303:
                // Only the sender's name is spanned here, and -1 is passed where the previous case
                // passes 12.
                spannable = ChatSpanUtils.applySpan(item.chatContent, item.fromNickName, 1, -1, new UserNameSpan(fromUser), R.color.white);
                tvActionContent.setText(spannable);
                tvActionContent.setMovementMethod(SafeLinkMovementMethod.getInstance());
                break;


            case 305:
                // The name stays hidden and the content is shown as plain text without spans.
                tvUsername.setVisibility(View.GONE);
                tvActionContent.setText(item.chatContent);
                break;

            default:
                break;
        }

        // The click, tag and long-press listener are bound for every action type, even when the
        // name view is hidden.
        bindUserClick(tvUsername, fromUser);
        tvUsername.setTag(fromUser);
        tvUsername.setOnLongClickListener(this);
        tvActionContent.setTag(fromUser);
        tvActionContent.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        UserInfo userInfo = (UserInfo) v.getTag();
        // A view without a tag leaves the press unconsumed.
        if (userInfo == null) return false;

        int id = v.getId();
        // Either view emits the sender stored as its tag. A failing emit is only printed, and the
        // press is still consumed.
        if (id == R.id.normal_chat_user_name || id == R.id.live_chat_txv_content) {
            try {
                CacheManager.getInstance().emit(new IdNamePair(userInfo.uid, userInfo.nickName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
