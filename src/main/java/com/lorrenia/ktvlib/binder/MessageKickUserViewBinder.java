/*
 * Shows a chat-list row for a MessageKickUserBean. The row text is the online_clear_user string
 * formatted with the user's uid, and the nickname is not shown. Binding hides the row when the
 * bean has no user or the fragment is not added; otherwise it stores the bean as the tag of tvName
 * and rootView. A long press on either view reads the bean back and, if KtvRoomHelper.checkLogin
 * returns false, emits an ItemInfo with the user's uid and nickname through CacheManager.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.bean.MessageKickUserBean;
import com.lorrenia.quasato.online.model.ItemInfo;

public class MessageKickUserViewBinder extends ItemViewBinder<MessageKickUserBean, MessageKickUserViewBinder.CommentViewHolder> implements View.OnLongClickListener {

    static class CommentViewHolder extends RecyclerView.ViewHolder {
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
     * The fragment is read at bind time through isAdded.
     */
    private KtvRoomFragment fragment;

    public MessageKickUserViewBinder(Context context, KtvRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageKickUserBean item) {
        bindKickUserMessage(holder, item);
    }

    /**
     * The inflater parameter is unused; the row is inflated from the parent's context and not
     * attached.
     */
    protected CommentViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_kick_user_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance6());
        return holder;
    }

    protected void bindKickUserMessage(CommentViewHolder holder, MessageKickUserBean messageBean) {
        com.lorrenia.quasato.online.smgateway.bean.UserInfo userInfo = messageBean.userBean;

        // Since holders are recycled, the VISIBLE call at the end of the method is what brings a
        // previously hidden row back.
        if (userInfo == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The uid fills the format argument of online_clear_user, so uid 42 puts 42 into that
        // string in place of its placeholder.
        org.jetbrains.anko.b.f(ssb, ResourceUtils.getFormattedString(R.string.online_clear_user, userInfo.uid));
        holder.tvName.setText(ssb);
        // Tagging both views lets onLongClick find the bean whichever of them was pressed.
        holder.tvName.setTag(messageBean);
        holder.tvName.setOnLongClickListener(this);
        holder.rootView.setTag(messageBean);
        holder.rootView.setOnLongClickListener(this);
        holder.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onLongClick(View v) {
        // No tag means the press is not consumed and false is returned.
        MessageKickUserBean tag = (MessageKickUserBean) v.getTag();
        if (tag == null) {
            return false;
        }
        try {
            if (fragment == null) {
                return true;
            }
            // The ItemInfo is emitted only when checkLogin returns false; an exception such as one
            // from a null userBean is printed and true is still returned.
            if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(tag.userBean.uid, tag.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
