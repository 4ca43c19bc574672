/*
 * Renders the hot-comments header, whose single bound view shows a pluralised count of hot
 * comments. The view is hidden when that count is zero or below.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.bean.HotCommentTitleBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class HotCommentTitleViewBinder extends ItemViewBinder<HotCommentTitleBean, HotCommentTitleViewBinder.CommentTitleHolder> {

    @Override
    protected CommentTitleHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_hot_comment_title, parent, false);
        return new CommentTitleHolder(rootView);
    }

    @Override
    protected void onBindViewHolder2(@NonNull CommentTitleHolder holder, @NonNull HotCommentTitleBean item) {
        // A count of 0 or less hides the count view, and 1 or more shows it. Because both branches
        // set visibility, a recycled holder never keeps a stale state.
        if (item.getCommentCount() <= 0) {
            holder.tvNum.setVisibility(View.GONE);
        } else {
            holder.tvNum.setVisibility(View.VISIBLE);
        }
        // The text is set even while the view is hidden. For a count of 3, the plural resource
        // supplies its wording for 3.
        String text = ResourceUtils.getQuantityString2(R.plurals.comment_hot_title_item_num, item.getCommentCount());
        holder.tvNum.setText(text);
    }

    /**
     * Separate from the holder of the same name in CommentTitleViewBinder; this one binds a single
     * count view.
     */
    static class CommentTitleHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_num_item_play_detail_hot_comment_title)
        TextView tvNum;

        public CommentTitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
