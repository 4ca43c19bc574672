/*
 * Supplies the list row shown when comments are closed. onCreateViewHolder2 hands off to
 * createHolder, which inflates the closed-comments layout into a CommentClosedHolder.
 * onBindViewHolder2 hands off to bind, which sets nothing, so the row looks the same for every
 * bean. Both protected hooks can be overridden by a subclass to change how the row is built or
 * filled.
 */
package com.lorrenia.quasato.comment.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.comment.bean.CommentClosedBean;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class CommentClosedViewBinder extends ItemViewBinder<CommentClosedBean, CommentClosedViewBinder.CommentClosedHolder> {

    @Override
    protected CommentClosedHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull CommentClosedHolder holder, @NonNull CommentClosedBean item) {
        bind(holder, item);
    }

    protected CommentClosedHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The layout is inflated through the parent's context, not the passed inflater.
        // attachToRoot is false so that the RecyclerView attaches the row itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_detail_comment_closed, parent, false);
        CommentClosedHolder holder = new CommentClosedHolder(rootView);

        return holder;
    }

    /**
     * Empty by default, so the row shows only what its layout holds, whatever the bean contains.
     */
    protected void bind(CommentClosedHolder holder, CommentClosedBean bean) {

    }

    static class CommentClosedHolder extends RecyclerView.ViewHolder {

        public CommentClosedHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
