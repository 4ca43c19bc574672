/*
 * Renders red-packet announcements in the room chat list. Binding hides the row if the fragment is
 * not added. Otherwise it sets the text color from night mode and mode, fills a string template
 * chosen by the bean's type, and hands it to HtmlTextFormatter. The formatter builds the spannable
 * text asynchronously, using createUserSpan for the sender and target users. The bean is stored as
 * the text view's tag before the request, so each callback can check that the holder still shows
 * the same bean.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment;
import com.lorrenia.ktvlib.helper.MultiVoiceSeatSpan;
import com.lorrenia.ktvlib.helper.ProfileClickSpan;
import com.lorrenia.quasato.general.jump.ImageSpanHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.bean.MessageCommentBean;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.badge.HtmlTextFormatter;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

public class MessageRedPacketViewBinder extends ItemViewBinder<RedEnvelopeMsgBean, RecyclerView.ViewHolder> {

    private KtvRoomFragment fragment;
    private Context context;
    /**
     * A mode of 1 forces white message text whatever the night mode setting; other values follow
     * MessageCommentBean.isNightMode.
     */
    private int mode;

    public MessageRedPacketViewBinder(Context context, KtvRoomFragment fragment, int mode) {
        this.context = context;
        this.fragment = fragment;
        this.mode = mode;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCommentViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull RecyclerView.ViewHolder holder, @NonNull RedEnvelopeMsgBean item) {
        bindCommentViewHolder((CommentViewHolder) holder, item);
    }

    @NonNull
    protected CommentViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Unlike the seat and queue binders, this binder sets the movement method in
        // loadMessageText on every bind rather than here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_red_packet, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    protected void bindCommentViewHolder(@NonNull CommentViewHolder holder, @NonNull RedEnvelopeMsgBean item) {
        if (!fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
        } else {
            applyTextColor(holder);
            bindRedPacket(holder, item);
        }
    }

    private void applyTextColor(CommentViewHolder holder) {
        // Example: with night mode off and mode 0 the text gets c_FF333333; with night mode on or
        // mode 1 it gets white.
        if (MessageCommentBean.isNightMode || mode == 1) {
            holder.tvRpMsg.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            holder.tvRpMsg.setTextColor(ResourceUtils.getColor(R.color.c_FF333333));
        }
    }

    private void bindRedPacket(CommentViewHolder holder, @NonNull RedEnvelopeMsgBean item) {
        try {
            // Made visible up front because a recycled holder may have been hidden by an earlier
            // bind or error; failures below hide it again.
            holder.rootView.setVisibility(View.VISIBLE);
            if (item.type == 1) {
                // 红包个人发送消息模板
                String targetName = item.toUserName;
                // The target is fetched from the user cache, or created from toUid and toUserName.
                // If the call returns null, toUserName is used directly.
                UserInfo targetSpan = UserInfoCache.getInstance().getOrCreateUserInfo(item.toUid, targetName);
                // The template arguments are the sender nickname, the target nickname, the
                // red-packet icon as "res/" plus its drawable id, the gold amount as text, and the
                // gold icon in the same "res/" form.
                loadMessageText(holder, item, ResourceUtils.getFormattedString(R.string.comment_red_packet_one2one
                        , item.user_info.nickName
                        , targetSpan != null ? ("" + targetSpan.nickName) : targetName
                        , "res/" + R.drawable.ic_red_packet_in_comment
                        , "" + item.gold
                        , "res/" + R.drawable.ic_red_packet_gold_in_comment));
            } else if (item.type == 2) {
                // 红包房间发送消息模板
                loadMessageText(holder, item, ResourceUtils.getFormattedString(R.string.comment_red_packet_one2many
                        , item.user_info.nickName
                        , "res/" + R.drawable.ic_red_packet_in_comment
                        , "" + item.gold
                        , "res/" + R.drawable.ic_red_packet_gold_in_comment));
            }
        } catch (Exception e) {
            // Any exception while building the template, such as a null user_info, is printed and
            // hides the row.
            e.printStackTrace();
            holder.rootView.setVisibility(View.GONE);
        }
    }

    private void loadMessageText(final CommentViewHolder holder, RedEnvelopeMsgBean item, String messageText) {
        // 设置可点击
        holder.tvRpMsg.setClickable(true);
        // Set on every bind so the spans in the formatted text react to touches.
        holder.tvRpMsg.setMovementMethod(SpanTouchHandler.getInstance());
        try {
            UserInfo senderUserBean = item.user_info;
            // The target is read from the cache without creating an entry. When it is absent, a
            // fresh UserInfo is built from toUid and toUserName for this message only.
            UserInfo targetUserBean = UserInfoCache.getInstance().getUserInfo(item.toUid);
            if (targetUserBean == null) {
                targetUserBean = new UserInfo(item.toUid, item.toUserName);
            }
            // The result arrives asynchronously; it is ignored if the holder has been rebound by
            // then, and an error hides the row.
            holder.tvRpMsg.setTag(item);
            // createUserSpan is passed as a method reference so the formatter can build a click
            // span for each user. The observable goes through the RxCache write-through
            // transformer before subscribing.
            HtmlTextFormatter.INSTANCE.formatHtmlText(messageText, senderUserBean, targetUserBean, this::createUserSpan)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(new ApiObserver<Object>() {
                        @Override
                        public void onSuccess(Object obj) {
                            showMessage((CharSequence) obj);
                        }

                        private void showMessage(CharSequence obj) {
                            // The comparison is by reference, so a holder rebound to an equal but
                            // distinct bean instance also drops the result.
                            if (holder.tvRpMsg.getTag() != item) {
                                return;
                            }
                            // 显示
                            if (obj != null && obj instanceof SpannableStringBuilder) {
                                ImageSpanHelper.INSTANCE.replaceImageSpans((SpannableStringBuilder) obj);
                            }
                            holder.tvRpMsg.setText(obj);
                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void showError(int code, String message) {
                            // An error for a bean the holder no longer shows is ignored, so it
                            // cannot hide a row that now displays another message.
                            if (holder.tvRpMsg.getTag() == item) {
                                holder.rootView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null user. Inside a MultiVoiceBottomFragment each user gets a
     * MultiVoiceSeatSpan. Otherwise the user gets a ProfileClickSpan built from the fragment's
     * child fragment manager and advance callback, passing null for both when fragment is null.
     */
    private ClickableSpan createUserSpan(UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        if (fragment != null && fragment instanceof MultiVoiceBottomFragment) {
            return new MultiVoiceSeatSpan(fragment, userInfo);
        } else {
            return new ProfileClickSpan(fragment != null ? fragment.getChildFragmentManager() : null,
                    fragment != null ? fragment.getAdvanceCallback() : null, userInfo);
        }
    }

    /**
     * Holds the message text and the row root, which ButterKnife binds in the constructor.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.party_rp_msg)
        TextView tvRpMsg;

        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
