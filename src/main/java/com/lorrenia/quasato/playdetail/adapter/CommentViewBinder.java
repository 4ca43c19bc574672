/*
 * Builds and fills the view for one comment row. One f override inflates the row through
 * createHolder. The other casts its holder and data and hands them to bindComment. bindComment
 * shows the commenter's avatar and the comment text only when the CommentItemState is selected and
 * carries a comment, and hides the row otherwise.
 */
package com.lorrenia.quasato.playdetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.bean.CommentItemBean;
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper;
import com.lorrenia.quasato.playdetail.view.CommentItemState;

/**
 * @description 评论
 */

public class CommentViewBinder extends com.quavarex.lego.e {

    @Override
    public RecyclerView.ViewHolder f(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public void f(RecyclerView.ViewHolder baseHolder, Object data) {
        // The casts are unchecked: data must be a CommentItemState and the holder one made by
        // createHolder, or a ClassCastException is thrown.
        bindComment((CommentViewHolder) baseHolder, (CommentItemState) data);
    }

    public CommentViewHolder createHolder(ViewGroup parent) {
        // No parent is passed to inflate, so the row root is created unattached and the ViewGroup
        // only supplies the Context.
        View commentRoot = View.inflate(parent.getContext(), R.layout.item_comment_play, null);
        CommentViewHolder holder = new CommentViewHolder(commentRoot);
        return holder;
    }

    public void bindComment(CommentViewHolder holder, CommentItemState item) {
        // Both conditions must hold for the row to show; otherwise it is made INVISIBLE, which,
        // unlike GONE, keeps its space in the list.
        if (item.getSelected() && item.getCommentItem() != null) {
            CommentItemBean commentItem = item.getCommentItem();
            if (commentItem != null) {
                // A null user or an empty avatar string falls back to the placeholder drawable, so
                // a reused holder never keeps another user's avatar.
                if (commentItem.getUser() != null && !TextUtils.isEmpty(commentItem.getUser().avatar)) {
                    holder.avatarView.setBadgeData(commentItem.getUser().avatar);
                } else {
                    holder.avatarView.setBadgeData(holder.avatarView.getResources().getDrawable(
                            R.drawable.singer_place_holder));
                }

                // An empty comment clears the previous text, so a recycled holder does not
                // show an earlier comment.
                if (!TextUtils.isEmpty(commentItem.getComment())) {
                    CharSequence comment = HashTagHelper.stripTagMarkup(commentItem.getComment());
                    holder.contentView.setText(comment);
                } else {
                    holder.contentView.setText("");
                }
            }

            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the avatar and text views once per holder, so later binds do not search the view
     * tree again.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        private BadgeAvatarView avatarView;
        private TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_user_avatar);
            contentView = itemView.findViewById(R.id.tv_comment);
        }

    }

}
