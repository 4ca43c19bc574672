/*
 * Renders a chat row saying a user joined the song queue. The row text is a spannable built from
 * the sender's short nickname with a clickable user span, the queued-up string and the song name
 * in quotes. Rows whose bean has no user, or whose fragment is not added, are hidden. The text
 * view and root view carry the bean as their tag and this binder as their long-press listener, and
 * onLongClick reads that tag back.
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

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.MessageSoloUpQueueBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import org.jetbrains.anko.b;

public class MessageSoloUpQueueViewBinder extends ItemViewBinder<MessageSoloUpQueueBean, RecyclerView.ViewHolder> implements View.OnLongClickListener {

    private KtvRoomFragment fragment;
    private Context context;

    public MessageSoloUpQueueViewBinder(Context context, KtvRoomFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCommentViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull RecyclerView.ViewHolder holder, @NonNull MessageSoloUpQueueBean item) {
        bindCommentViewHolder((CommentViewHolder) holder, item);
    }

    @NonNull
    protected CommentViewHolder createCommentViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_queuq_up_normal, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        // Set once when the holder is created, so the user span set during each bind responds to
        // touches.
        holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
        return holder;
    }

    protected void bindCommentViewHolder(@NonNull CommentViewHolder holder, @NonNull MessageSoloUpQueueBean item) {
        UserInfo senderSpan = item.userBean;
        // Checked before any span is built; a hidden row keeps its previous text and tags.
        if (senderSpan == null || !fragment.isAdded()) {
            holder.rootView.setVisibility(View.GONE);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        ClickableSpan userSpan = KtvRoomHelper.instance.createUserSpan(fragment, senderSpan);
        b.f(builder, senderSpan.getShortNickName() + "  ", userSpan);
        b.f(builder, " ");
        b.f(builder, ResourceUtils.getString(R.string.party_room_play_queued_up));
        b.f(builder, " \"");
        // item.queueItem must be non-null here; the song name sits between the two quote
        // characters passed on either side of it.
        b.f(builder, item.queueItem.song_name);
        b.f(builder, "\"");

        holder.tvName.setText(builder);
        holder.tvName.setTag(item);
        holder.tvName.setOnLongClickListener(this);
        holder.rootView.setTag(item);
        holder.rootView.setOnLongClickListener(this);
        holder.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onLongClick(View v) {
        // A view with no tag returns false, so the long press is not consumed.
        MessageSoloUpQueueBean messageCommentBean = (MessageSoloUpQueueBean) v.getTag();
        if (messageCommentBean == null) return false;
        try {
            // Emits the sender's uid and nickname through CacheManager only when fragment is set
            // and checkLogin returns false. Any exception is printed and the press still counts as
            // handled.
            if (fragment != null && !KtvRoomHelper.instance.checkLogin(v.getContext())) {
                CacheManager.getInstance().emit(new ItemInfo(messageCommentBean.userBean.uid, messageCommentBean.userBean.nickName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Holds the row root, avatar and name text bound by ButterKnife; bind fills only the name text
     * and the root.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.tv_name)
        TextView tvName;

        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
