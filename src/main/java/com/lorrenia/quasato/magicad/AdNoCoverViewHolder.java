/*
 * Holds the root, container and two spacer views of the hot-charts ad item. ButterKnife fills them
 * in the constructor, and both ad binders use the holder.
 */
package com.lorrenia.quasato.magicad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

/**
 * 精简版广告视图
 */
public class AdNoCoverViewHolder extends RecyclerView.ViewHolder {

        /**
         * ButterKnife's generated binding assigns these fields directly, so they cannot be
         * private.
         */
        @BindView(R.id.ll_root_item_song_detail_hot_charts)
        public LinearLayout llRoot;
        @BindView(R.id.fl_container_item_song_detail_hot_charts)
        public FrameLayout flContainer;
        @BindView(R.id.v_space_top_item_song_detail_hot_charts)
        public View vTopSpace;
        @BindView(R.id.v_space_bottom_item_song_detail_hot_charts)
        public View vBottomSpace;

        public AdNoCoverViewHolder(View itemView) {
            super(itemView);
            // Throws if itemView lacks any of the four ids or has a mismatched view type.
            ButterKnife.bind(this, itemView);
        }
    }
