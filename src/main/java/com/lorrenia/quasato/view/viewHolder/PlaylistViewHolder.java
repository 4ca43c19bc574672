/*
 * Holds an image view and two text views for one RecyclerView row. The constructor passes the row
 * to ButterKnife, so all three public fields are set before it returns, or construction fails.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.itemPlaylistPic)
    public ImageView itemPlaylistPic;

    @BindView(R.id.itemPlaylistName)
    public TextView itemPlaylistName;

    @BindView(R.id.itemPlaylistTracks)
    public TextView itemPlaylistTracks;

    public PlaylistViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
