/*
 * Shows ArtistSongs.SongListBean rows in the item_ktv_jukebox_mysongs layout on top of
 * LoadMoreAdapter, and passes a tap on a row to the OnSongClickListener given at construction.
 * createItemViewHolder wraps each inflated row in a JukeboxHolder. onBindViewHolder takes the item
 * at the position from getItems() and hands it to JukeboxHolder.bind along with a click handler.
 */
package com.lorrenia.quasato.ktv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.JukeboxHolder;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.SongBean;

public class JukeboxSongAdapter extends LoadMoreAdapter<ArtistSongs.SongListBean> {
    private OnSongClickListener listener;
    private int                 searchType;

    public JukeboxSongAdapter(Context context, int searchType, OnSongClickListener onSongClickListener) {
        super(context);
        this.searchType = searchType;
        this.listener = onSongClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ktv_jukebox_mysongs, parent, false);
        return new JukeboxHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The base class binds the position first, and this row's own binding follows.
        super.onBindViewHolder(holder, position);

        final ArtistSongs.SongListBean song = getItems().get(position);
        ((JukeboxHolder) holder).bind(song, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener from the constructor makes taps do nothing instead of failing.
                if (listener != null) {
                    listener.onSongClick(song);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list held by LoadMoreAdapter, so rows match getItems()
        // one for one.
        return getItems().size();
    }

    public interface OnSongClickListener {
        /**
         * Receives the tapped SongListBean, passed as a SongBean.
         */
        void onSongClick(SongBean song);
    }
}
