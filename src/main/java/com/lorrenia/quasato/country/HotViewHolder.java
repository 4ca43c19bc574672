/*
 * Holds the text view of the hot-list header row, found once when the holder is created.
 */
package com.lorrenia.quasato.country;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;

public class HotViewHolder extends RecyclerView.ViewHolder {
    public TextView hotText;
    public HotViewHolder(View itemView) {
        super(itemView);
        hotText = itemView.findViewById(R.id.txt_regions_hot);
    }
}
