/*
 * Renders a chat-list row for a MessageJoinBean: the user's nickname with a span from
 * KtvRoomHelper, then the party_room_play_newjoin string. A holder is created once and rebound per
 * item. Binding hides the row when there is no user or the fragment is not added; otherwise it
 * tags tvName and rootView with the bean and makes the row visible. A long press on either view
 * reads that tag and, when checkLogin returns false, emits an ItemInfo carrying the user's uid and
 * nickname through CacheManager.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageJoinBean;
import com.lorrenia.quasato.online.model.ItemInfo;

public class MessageJoinViewBinder extends ItemViewBinder<MessageJoinBean, MessageJoinViewBinder.CommentViewHolder> implements View.OnLongClickListener {

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_name)
        LinearGradientTextView tvName;
        @BindView(R.id.root_view)
        ViewGroup rootView;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The fragment is needed at bind time for isAdded and as the owner passed to createUserSpan.
     */
    private KtvRoomFragment fragment;

    /**
     * The context argument is accepted but not kept.
     */
    public MessageJoinViewBinder(Context context, KtvRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageJoinBean item) {
        bindJoinMessage(holder, item);
    }

    /**
     * The given inflater is unused; inflation uses the parent's context with attachToRoot false,
     * which RecyclerView requires.
     */
    protected CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_join_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance6());
        return holder;
    }

    protected void bindJoinMessage(CommentViewHolder holder, MessageJoinBean messageBean) {
        com.lorrenia.quasato.online.smgateway.bean.UserInfo userInfo = messageBean.userBean;

        // Holders are reused, so a row hidden here only shows again through the VISIBLE call at
        // the end of a later successful bind.
        if (userInfo == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The span is built before the text, then passed along with the nickname plus two spaces;
        // a single space and the resolved string follow.
        ClickableSpan span = KtvRoomHelper.instance.createUserSpan(fragment, userInfo);
        org.jetbrains.anko.b.f(ssb, userInfo.nickName + "  ", span);
        org.jetbrains.anko.b.f(ssb, " ");
        org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_play_newjoin));
        holder.tvName.setText(ssb);
        holder.tvName.setTag(messageBean);
        // Both tvName and rootView carry the same tag and listener, so a long press on the text or
        // the row resolves to the same bean.
        holder.tvName.setOnLongClickListener(this);
        holder.rootView.setTag(messageBean);
        holder.rootView.setOnLongClickListener(this);
        holder.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onLongClick(View v) {
        // An untagged view returns false so the long press is left for other handlers.
        MessageJoinBean tag = (MessageJoinBean) v.getTag();
        if (tag == null) {
            return false;
        }
        try {
            if (fragment == null) {
                return true;
            }
            // Emission happens only when checkLogin returns false. A null userBean throws inside
            // the try block, is printed, and the method still returns true.
            if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(tag.userBean.uid, tag.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
