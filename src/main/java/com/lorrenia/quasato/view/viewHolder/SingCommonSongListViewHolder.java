/*
 * Holds the eight views of one RecyclerView row and styles one of them once, on creation. The
 * constructor first lets ButterKnife fill the public fields. It then sets the MultiTagTextView's
 * size, bold typeface and color from a color resource, which needs that field already bound.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class SingCommonSongListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.common_song_item_head)
    public ImageView headImageView;

    @BindView(R.id.common_song_item_name)
    public MultiTagTextView nameTextView;

    @BindView(R.id.common_song_item_author)
    public TextView authorTextView;

    @BindView(R.id.common_song_item_detail)
    public TextView detailTextView;

    @BindView(R.id.common_song_item_sing)
    public View singView;

    @BindView(R.id.common_song_item_uploader)
    public TextView uploaderTextView;

    @BindView(R.id.common_song_item_tv)
    public TextView singTextView;

    @BindView(R.id.common_song_item_iv_free)
    public ImageView freeImageView;

    public SingCommonSongListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Styling comes after ButterKnife.bind because nameTextView is null until then. Because it
        // sits in the constructor, it runs once for each holder created.
        nameTextView.setTextSize(14.0f);
        nameTextView.setTypeFace(Typeface.DEFAULT_BOLD);
        nameTextView.setTextColor(ResourceUtils.getColor(R.color.sing_item_black_color));
    }
}
