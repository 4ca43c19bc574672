/*
 * Displays one chat-list row for a MessageGiveUpBean: the user's nickname, with a span from
 * KtvRoomHelper, followed by the party_room_give_up_sing string. A holder is created once per row
 * view and rebound for each item. Binding hides the row when the bean has no user or the fragment
 * is not added. A long press reads the bean back from the view's tag and, when
 * KtvRoomHelper.checkLogin returns false, emits an ItemInfo with the user's uid and nickname
 * through CacheManager.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.MessageGiveUpBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.model.ItemInfo;

public class MessageGiveUpViewBinder extends ItemViewBinder<MessageGiveUpBean, MessageGiveUpViewBinder.CommentViewHolder> implements View.OnLongClickListener {

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private Context context;
    private KtvRoomFragment fragment;

    public MessageGiveUpViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageGiveUpBean item) {
        bindGiveUpMessage(holder, item);
    }

    /**
     * The inflater argument is ignored. The layout is inflated from the parent's context without
     * attaching, as RecyclerView items must be.
     */
    protected CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_queuq_down_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        // The movement method does not depend on the item, so it is set once per holder rather
        // than on every bind.
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance6());
        return holder;
    }

    protected void bindGiveUpMessage(CommentViewHolder holder, MessageGiveUpBean messageBean) {
        com.lorrenia.quasato.online.smgateway.bean.UserInfo userInfo = messageBean.userBean;

        // Recycled holders keep their last visibility, so the success path below must set VISIBLE
        // again.
        if (userInfo == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The parts go in this order: the nickname with two trailing spaces paired with the span
        // from createUserSpan, then one space, then the resolved string.
        org.jetbrains.anko.b.f(ssb, userInfo.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, userInfo));
        org.jetbrains.anko.b.f(ssb, " ");
        org.jetbrains.anko.b.f(ssb, ResourceUtils.getString3(R.string.party_room_give_up_sing));
        holder.tvName.setText(ssb);
        holder.tvName.setOnLongClickListener(this);
        // The bean is stored as a tag so onLongClick can read it back from whichever view it
        // receives.
        holder.tvName.setTag(messageBean);
        holder.itemView.setOnLongClickListener(this);
        holder.rootView.setTag(messageBean);
        holder.rootView.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onLongClick(View v) {
        // A view without a tag yields false, leaving the long press unconsumed.
        MessageGiveUpBean tag = (MessageGiveUpBean) v.getTag();
        if (tag == null) {
            return false;
        }
        try {
            if (fragment == null) {
                return true;
            }
            // The ItemInfo is emitted only when checkLogin returns false. Any exception, such as a
            // null userBean, is printed and the press still counts as handled.
            if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(tag.userBean.uid, tag.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
