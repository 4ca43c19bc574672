/*
 * Supplies divider rows for a comment list: it inflates a fixed layout and binds nothing from the
 * CommentTitleBean.
 */
package com.lorrenia.quasato.newdetail.comment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.bean.CommentTitleBean;

public class CommentTitleDividerDelegate extends com.quavarex.lego.e<RecyclerView.ViewHolder, CommentTitleBean> {
    @Override
    public RecyclerView.ViewHolder f(ViewGroup viewGroup) {
        // attachToRoot is false so that the RecyclerView, not this call, adds the view to its
        // parent.
        View inflate = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_play_detail_comment_hot_divider, viewGroup, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed.
        return new RecyclerView.ViewHolder(inflate) {
        };
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, CommentTitleBean bean) {
    }
}
