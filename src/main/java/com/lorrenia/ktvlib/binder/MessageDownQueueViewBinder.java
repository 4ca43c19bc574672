/*
 * Renders queued-down notices in a KTV room list: the user's nickname with a span from
 * KtvRoomHelper, followed by a localized string. A long press on the name or the row reads the
 * stored bean back from the tag and may emit the user's ItemInfo to CacheManager.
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
import com.lorrenia.quasato.ktv.bean.MessageDownQueueBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class MessageDownQueueViewBinder extends ItemViewBinder<MessageDownQueueBean, MessageDownQueueViewBinder.CommentViewHolder> implements View.OnLongClickListener {

    /**
     * Stored but not read by any code in this class.
     */
    private Context context;
    private KtvRoomFragment fragment;

    public MessageDownQueueViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    protected CommentViewHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated from the parent's context with attachToRoot false, and the
        // inflater argument is ignored.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_queuq_down_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(rootView);
        // The name view gets the movement method because it holds the user span built in
        // bindQueueItem.
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance6());
        return holder;
    }

    protected void bindQueueItem(CommentViewHolder holder, MessageDownQueueBean comment) {
        UserInfo userInfo = comment.userBean;
        if (userInfo == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        // The builder is passed to org.jetbrains.anko.b.f three times: first with the nickname
        // plus two spaces and the user span, then with a single space, then with the queued-down
        // string. The result becomes the name text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        org.jetbrains.anko.b.f(
                builder,
                userInfo.nickName + "  ",
                KtvRoomHelper.instance.createUserSpan(fragment, userInfo)
        );
        org.jetbrains.anko.b.f(builder, " ");
        org.jetbrains.anko.b.f(builder, ResourceUtils.getString3(R.string.party_room_play_queued_down));
        holder.tvName.setText(builder);
        holder.tvName.setOnLongClickListener(this);
        holder.tvName.setTag(comment);
        // The listener is set on itemView while the tag is set on rootView. onLongClick reads the
        // tag of whichever view it receives.
        holder.itemView.setOnLongClickListener(this);
        holder.rootView.setTag(comment);
        holder.rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false for an untagged view; otherwise it always returns true and consumes the press.
     * The ItemInfo is emitted only when checkLogin returns false, and any exception is printed.
     */
    @Override
    public boolean onLongClick(View v) {
        MessageDownQueueBean message = (MessageDownQueueBean) v.getTag();

        if (message == null) return false;

        try {
            if (fragment != null) {
                if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
                    ItemInfo itemInfo = new ItemInfo(message.userBean.uid, message.userBean.nickName);
                    CacheManager.getInstance().emit(itemInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * ButterKnife.bind fills these fields through the matching _ViewBinding class, so they must
     * not be private.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.root_view)
        View rootView;

        CommentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageDownQueueBean item) {
        bindQueueItem(holder, item);
    }
}
