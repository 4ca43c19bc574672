/*
 * Holds the root LinearLayout and the FrameLayout container of a hot charts row in a song detail
 * list. The constructor has ButterKnife fill both through the matching _ViewBinding class and
 * throws if either id is missing.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class SongDetailHotChartsMagicAdViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ll_root_item_song_detail_hot_charts)
    public LinearLayout llRoot;
    @BindView(R.id.fl_container_item_song_detail_hot_charts)
    public FrameLayout flContainer;

    public SongDetailHotChartsMagicAdViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
