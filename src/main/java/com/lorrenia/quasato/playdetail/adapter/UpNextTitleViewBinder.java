/*
 * Renders the up-next section header from a CollabTitleInfo. The two overrides delegate to
 * createHolder, which inflates the title layout, and to bindTitle, which picks the text. That text
 * is either a formatted collab join count or a fixed commend title.
 */
package com.lorrenia.quasato.playdetail.adapter;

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
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;

public class UpNextTitleViewBinder extends ItemViewBinder<CollabTitleInfo, UpNextTitleViewBinder.TitleViewHolder> {

    @Override
    @NonNull
    protected TitleViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder2(@NonNull TitleViewHolder holder, @NonNull CollabTitleInfo item) {
        bindTitle(holder, item);
    }

    protected TitleViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflating against parent with attachToRoot false applies the parent's layout params but
        // leaves attaching the view to RecyclerView.
        View titleRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_up_next_title, parent, false);
        TitleViewHolder holder = new TitleViewHolder(titleRoot);
        return holder;
    }

    protected void bindTitle(TitleViewHolder holder, CollabTitleInfo item) {

        // Both conditions are needed: isCollab true with collabCount 0 still shows the default
        // title. Text is set on every bind, so a reused holder is always overwritten.
        if (item.isCollab && item.collabCount > 0) {
            holder.title.setText(ResourceUtils.getFormattedString(R.string.user_profile_collab_num_join, item.collabCount));
        } else {
            holder.title.setText(R.string.play_detail_commend_title);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_play_title_name)
        public TextView title;

        TitleViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills title through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
