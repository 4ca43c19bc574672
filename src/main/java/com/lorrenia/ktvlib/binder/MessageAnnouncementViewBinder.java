/*
 * Renders announcement messages as comment-list rows, each with an icon, a text bubble and a
 * background chosen from a style value and a global night-mode flag. onBindViewHolder2 hides the
 * row when the message is empty. Otherwise the message type picks the icon, text size and color,
 * and applyBackground then sets the bubble drawable. style is fixed at construction, so one binder
 * instance applies one background rule to all of its rows.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.bean.MessageAnnouncementBean;
import com.lorrenia.quasato.online.bean.MessageCommentBean;

/**
 * 评论消息
 */
public class MessageAnnouncementViewBinder extends ItemViewBinder<MessageAnnouncementBean, MessageAnnouncementViewBinder.CommentViewHolder> {

    private Context context;
    private int style = 0;

    public MessageAnnouncementViewBinder(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    @Override
    protected CommentViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated from the parent's context rather than with the supplied inflater,
        // and it is not attached to the parent here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ktv_item_comment_list_announcement, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder2(CommentViewHolder holder, MessageAnnouncementBean item) {
        if (!TextUtils.isEmpty(item.message)) {
            // Type 0 is drawn at 12 sp in the announcement color and type 1 at 13 sp in pink. For
            // any other type none of these views are changed, and only the background is
            // reapplied.
            if (item.type == 0) {
                holder.civAvatar.setImageResource(R.drawable.icon_party_announcement);

                holder.tvComment.setText(item.message);
                holder.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                int color = ResourceUtils.getColor(R.color.tv_announcement_text_color);
                holder.tvComment.setTextColor(color);
                holder.rootView.setVisibility(View.VISIBLE);

            } else if (item.type == 1) {
                holder.civAvatar.setImageResource(R.drawable.icon_party_system_announcement);

                holder.tvComment.setText(item.message);
                holder.tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                int color = ResourceUtils.getColor(R.color.st_pink);
                holder.tvComment.setTextColor(color);
                holder.rootView.setVisibility(View.VISIBLE);
            }
            applyBackground(holder);
        } else {
            holder.rootView.setVisibility(View.GONE);
        }
    }

    /**
     * With style 1 the bubble always uses the multi-voice background. Any other style uses that
     * background only while MessageCommentBean.isNightMode is true, and otherwise uses the KTV
     * background.
     */
    private void applyBackground(CommentViewHolder holder) {
        if (style != 1) {
            if (MessageCommentBean.isNightMode) {
                holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_multi_voice_comment);
            } else {
                holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_ktv_comment);
            }
        } else {
            holder.tvComment.setBackgroundResource(R.drawable.bg_party_room_multi_voice_comment);
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_comment)
        TextView tvComment;
        @BindView(R.id.civ_avatar)
        CircleImageView civAvatar;
        @BindView(R.id.root_view)
        View rootView;

        /**
         * The constructor binds the three annotated views so they exist before any bind.
         */
        CommentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
