/*
 * Switches one album grid cell between states by toggling the visibility of an add icon, the
 * photo, a selection mask and a loading spinner. Each method sets only the views it names, so
 * callers combine them, for example showPhoto then showSelected(true), and earlier settings
 * otherwise persist.
 */
package com.lorrenia.quasato.general.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.general.R;

public final class AlbumItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fields stay package-private so the generated AlbumItemViewHolder_ViewBinding in this package
     * can assign them.
     */
    @BindView(R.id.add_iv)
    ImageView addIv;
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.photo_select_mask_iv)
    ImageView selectIv;
    @BindView(R.id.loading_pb)
    ProgressBar  progressBar;
    View rootView;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        rootView = itemView;
    }

    public void showAddState() {
        addIv.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the photo's space in the layout while the add icon shows.
        photoIv.setVisibility(View.INVISIBLE);
        selectIv.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void showPhoto() {
        addIv.setVisibility(View.GONE);
        photoIv.setVisibility(View.VISIBLE);
    }

    public void showProgress(boolean show) {
        addIv.setVisibility(View.GONE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSelected(boolean show) {
        addIv.setVisibility(View.GONE);
        if (show) {
            selectIv.setVisibility(View.VISIBLE);
        } else {
            selectIv.setVisibility(View.GONE);
        }
    }
}
