/*
 * Renders gift-related chat rows and prepares some of their text before display. Each
 * MessageGiftBean carries a chatActionType: type 3 is a plain gift line built at bind time from
 * sender, recipient, gift icon and count, while types 1 and 2 (lucky box) and 4 (experience card)
 * use text that onMessage formats in advance. onMessage fills a placeholder template, formats it
 * through HtmlTextFormatter with user spans from createUserSpan, and stores the result on the bean
 * under a preload key, which bindHolder later reads back. Showing those rows therefore relies on
 * onMessage having finished for the same bean first. Long-pressing a row emits the sender to
 * CacheManager.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.MultiVoiceSeatSpan;
import com.lorrenia.ktvlib.helper.ProfileClickSpan;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.quasato.general.jump.BaseClickSpan;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.badge.HtmlTextFormatter;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageBaseBean;
import com.lorrenia.quasato.online.bean.MessageGiftBean;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import org.jetbrains.anko.b;

/**
 * 送礼的消息
 */

public class MessageGiftViewBinder extends ItemViewBinder implements View.OnLongClickListener, MessageConsumer {

    /**
     * Used for the isAdded check, for the choice between seat spans and profile spans, and for the
     * multi-voice text colors.
     */
    private KtvRoomFragment fragment;

    public MessageGiftViewBinder(Context context, KtvRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object item) {
        bindHolder((CommentViewHolder) holder, (MessageGiftBean) item);
    }


    /**
     * Inflates with the parent's context and gives tvName the SpanTouchHandler movement method so
     * its user spans react to touches.
     */
    protected CommentViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_sing_gift_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(itemView);
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
        return holder;
    }

    protected void bindHolder(CommentViewHolder holder, MessageGiftBean item) {
        // An unavailable item or a detached fragment hides the row and returns before any span is
        // built from the fragment.
        if(!item.isAvaliable() || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        holder.rootView.setVisibility(View.VISIBLE);
        // chatActionType picks one of three sections: 1 and 2 show the box layout, 3 shows the
        // normal gift layout, and 4 shows the experience layout. Any other value hides the whole
        // row.
        if (item.chatActionType == 1
                || item.chatActionType == 2) {
            setSectionVisibility(holder, 1);
            bindBoxContent(holder, item);
        } else if (item.chatActionType == 3) {
            setSectionVisibility(holder, 0);
            bindGiftMessage(holder, item);
        } else if (item.chatActionType == 4) {
            setSectionVisibility(holder, 2);
            bindExpCard(holder, item);
        } else {
            holder.rootView.setVisibility(View.GONE);
        }
    }


    /**
     * Made clickable with the span touch handler so that spans inside the preformatted text can be
     * tapped.
     */
    private void bindExpCard(CommentViewHolder holder, MessageGiftBean item) {
        holder.expContent.setClickable(true);
        holder.expContent.setMovementMethod(SpanTouchHandler.getInstance());
        // use the content preloaded in onMessage
        CharSequence preloadedExpCardContent = (CharSequence) item.getPreloadContent("preload_key_exp_card_content");
        holder.expContent.setText(preloadedExpCardContent);
    }


    /**
     * Mirrors the experience card but for lucky-box rows, reading the box key that preloadKeyOf
     * assigns to types 1 and 2.
     */
    private void bindBoxContent(CommentViewHolder holder, MessageGiftBean item) {
        holder.chatContent.setClickable(true);
        holder.chatContent.setMovementMethod(SpanTouchHandler.getInstance());
        // use the content preloaded in onMessage
        CharSequence preloadedContent = (CharSequence) item.getPreloadContent("preload_key_box_content");
        holder.chatContent.setText(preloadedContent);
    }

    /**
     * Section ids for setSectionVisibility; bindHolder passes the matching literals 0, 1 and 2.
     */
    private static final int SECTION_GIFT = 0;

    private static final int SECTION_BOG_GIFT = 1;

    private static final int SECTION_EXP = 2;


    /**
     * Exactly one of the three section views ends up visible, so a recycled holder never shows a
     * section from its previous item. An unknown section leaves all three as they were.
     */
    private void setSectionVisibility(CommentViewHolder holder, int section) {
        switch (section) {
            case SECTION_GIFT:
                holder.commentGiftNormal.setVisibility(View.VISIBLE);
                holder.boxLayout.setVisibility(View.GONE);
                holder.expLayout.setVisibility(View.GONE);
                break;
            case SECTION_BOG_GIFT:
                holder.commentGiftNormal.setVisibility(View.GONE);
                holder.boxLayout.setVisibility(View.VISIBLE);
                holder.expLayout.setVisibility(View.GONE);
                break;

            case SECTION_EXP:
                holder.commentGiftNormal.setVisibility(View.GONE);
                holder.boxLayout.setVisibility(View.GONE);
                holder.expLayout.setVisibility(View.VISIBLE);

                break;
            default:

                break;
        }
    }

    /**
     * Span factory handed to HtmlTextFormatter. It returns null for a null user, a
     * MultiVoiceSeatSpan when the fragment is a MultiVoiceBottomFragment, and otherwise a
     * ProfileClickSpan built from the fragment's child fragment manager and advance callback.
     */
    private ClickableSpan createUserSpan(UserInfo user) {
        if (user == null)
            return null;

        if (fragment != null && fragment instanceof MultiVoiceBottomFragment) {
            return new MultiVoiceSeatSpan(fragment, user);
        } else {
            return new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), user);
        }
    }

    private void bindGiftMessage(CommentViewHolder holder, MessageGiftBean item) {
        // With no play model the row is hidden and the method returns early.
        if (item.giftPlayModel == null) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        BaseClickSpan fromSpan;
        BaseClickSpan toSpan;
        // Chooses the span type with the same fragment check as createUserSpan; only the
        // multi-voice branch also sets the three text colors to c_FF989898.
        if (fragment != null && fragment instanceof MultiVoiceBottomFragment) {
            fromSpan = new MultiVoiceSeatSpan(fragment, item.fromUser);
            toSpan = new MultiVoiceSeatSpan(fragment, item.toUser);
            holder.tvNum.setTextColor(fragment.getResources().getColor(R.color.c_FF989898));
            holder.tvName.setTextColor(fragment.getResources().getColor(R.color.c_FF989898));
            holder.allSeatGift.setTextColor(fragment.getResources().getColor(R.color.c_FF989898));
        } else {
            fromSpan = new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), item.fromUser);
            toSpan = new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(), item.toUser);
        }

        // The pieces passed to b.f are the sender's little nickname plus two spaces with the
        // sender span, then the gift phrase padded by single spaces.
        b.f(builder, item.fromUser.getLittleNickName() + "  ", fromSpan);
        b.f(builder, " " + ResourceUtils.getString(R.string.party_room_singing_message_gift) + " ");

        // A gift to all seats shows the lowercased all-seat label in its own view and names no
        // recipient. Otherwise, the recipient span is added only when isNotExpCard holds.
        if (item.isSendAllUserGift) {
            holder.allSeatGift.setVisibility(View.VISIBLE);
            holder.allSeatGift.setText(ResourceUtils.getString(R.string.party_to_all_seat_guests).toLowerCase());
        } else {
            holder.allSeatGift.setVisibility(View.GONE);
            if (isNotExpCard(item)) {
                b.f(builder, "  " + item.toUser.getLittleNickName() + "  ", toSpan);
            }
        }

        holder.tvName.setText(builder);
        try {
            // Only a non-empty icon URL is loaded. Any exception here, such as from a null gift,
            // is printed, and binding continues with the count and listeners.
            if (!TextUtils.isEmpty(item.giftPlayModel.gift.getIconUrl())) {
                ImageUtils.loadImage(holder.civAvatar, item.giftPlayModel.gift.getIconUrl());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Example: giftCount 5 shows " x5" beside the name.
        holder.tvNum.setText(String.format(" x%d", item.giftCount));
        holder.tvName.setOnLongClickListener(this);
        holder.tvName.setTag(item);

        // Both tvName and the item view route long presses to onLongClick, which reads the pressed
        // view's tag.
        holder.itemView.setOnLongClickListener(this);
        holder.rootView.setTag(item);
        holder.rootView.setVisibility(View.VISIBLE);

    }

    /**
     * Returns false when the model or gift is missing, so such a gift also omits the recipient
     * name. Otherwise it returns true unless isKtvRoomExpCard reports an experience card.
     */
    private boolean isNotExpCard(MessageGiftBean item) {
        if (item != null
                && item.giftPlayModel != null
                && item.giftPlayModel.gift != null) {
            return !item.giftPlayModel.gift.isKtvRoomExpCard();
        } else {
            return false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A view with no bean tag reports the press as unhandled; otherwise the result is true
        // even when nothing is emitted.
        MessageGiftBean message = (MessageGiftBean) view.getTag();
        if (message == null) {
            return false;
        }
        try {
            // The sender's uid and nickname are emitted only when checkLogin returns false;
            // exceptions are printed and swallowed.
            if(null != fragment && !KtvRoomHelper.instance.checkLogin(view.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(message.fromUser.uid,message.fromUser.nickName));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Runs for each incoming message and skips non-gift messages. It also skips types for which
     * buildMessageText returns null, such as type 3, so only types 1, 2 and 4 get preloaded
     * content.
     */
    @Override
    public void onMessage(MessageBaseBean msg) {
        if (!(msg instanceof MessageGiftBean)) {
            return;
        }
        try {
            MessageGiftBean giftBean = (MessageGiftBean) msg;
            String content = buildMessageText(giftBean);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            UserInfo fromUser = giftBean.fromUser;
            UserInfo toUser = giftBean.toUser;
            // The formatter receives both users and a callback that turns each user it meets into
            // a span through createUserSpan.
            HtmlTextFormatter.INSTANCE.formatHtmlText(content, fromUser, toUser,
                    userInfo -> MessageGiftViewBinder.this.createUserSpan(userInfo))
                    .subscribe(new ApiObserver() {
                        @Override
                        public void onSuccess(Object result) {
                            onContentReady((CharSequence) result);
                        }

                        public void onContentReady(CharSequence charSequence) {
                            // The result is stored on the bean itself so that bindHolder finds it
                            // later under the same key. The error and network-failure callbacks
                            // store nothing.
                            giftBean.putPreloadContent(preloadKeyOf(giftBean), charSequence);
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onNetError() {

                        }

                        @Override
                        public void showError(int code, String errorMessage) {

                        }
                    });

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Maps the action type to the key read in bindExpCard or bindBoxContent. The empty default is
     * not reached from onMessage, which stops earlier for those same types.
     */
    private String preloadKeyOf(MessageGiftBean item) {
        switch (item.chatActionType) {
            case 4:
                return "preload_key_exp_card_content";
            case 2:
            case 1:
                return "preload_key_box_content";
            default:
                return "";
        }
    }

    /**
     * Fills a string-resource template by plain text replacement of its {…} placeholders; types
     * other than 1, 2 and 4 return null.
     */
    private String buildMessageText(MessageGiftBean item) {
        String content = null;
        switch (item.chatActionType) {
            case 2:
                // In the rebate template, the gold icon placeholder becomes "res/" followed by the
                // drawable's numeric resource id, and gold_count takes boxRebate.
                content = ResourceUtils.getString(R.string.ktv_open_lucky_box_get_rebate)
                        .replace("{send_user}", "" + item.fromUser.nickName)
                        .replace("{box_icon}", "" + item.giftBoxIcon)
                        .replace("{gold_icon}", "res/" + R.drawable.send_gold_icon)
                        .replace("{gold_count}", "" + item.boxRebate)
                        .replace("{receive_user}", "" + item.toUser.nickName);
                break;
            case 1:
                content = ResourceUtils.getString(R.string.ktv_open_lucky_box_with_gift)
                        .replace("{send_user}", "" + item.fromUser.nickName)
                        .replace("{box_icon}", "" + item.giftBoxIcon)
                        .replace("{gift_icon}", "" + item.giftIcon)
                        .replace("{receive_user}", "" + item.toUser.nickName);

                break;

            // The experience-card template defaults to value 0 and an empty icon when the play
            // model or gift is absent; a null propsFormat still keeps the icon URL. Example:
            // value_exp 50 turns {exp_value} into "50".
            case 4:
                content = ResourceUtils.getString(R.string.ktv_msg_ktv_room_exp_card);
                int expValue = 0;
                String expIconTag = "";
                if (item.giftPlayModel != null && item.giftPlayModel.gift != null) {
                    if (item.giftPlayModel.gift.getPropsFormat() != null) {
                        expValue = item.giftPlayModel.gift.getPropsFormat().getValue_exp();
                    }
                    expIconTag = item.giftPlayModel.gift.getIconUrl();
                }
                content = content.replace("{user_name}", "" + item.fromUser.nickName)
                        .replace("{exp_card_icon}", expIconTag == null ? "" : expIconTag)
                        .replace("{exp_value}", "" + expValue);
                break;
            default:
                break;
        }
        return content;
    }


    /**
     * Holder for the shared gift-row layout; its ten view fields are filled in the constructor
     * through ButterKnife.bind.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_avatar)
        ImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_all_seat_gifts)
        TextView allSeatGift;
        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.comment_gift_normal_ll)
        LinearLayout commentGiftNormal;
        //礼品盒子
        @BindView(R.id.action_gift_from_box)
        View boxLayout;
        @BindView(R.id.chat_txv_content)
        TextView chatContent;

        @BindView(R.id.exp_layout)
        View expLayout;

        @BindView(R.id.exp_content)
        TextView expContent;


        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
