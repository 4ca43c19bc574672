/*
 * Shows a live room's song list using the jukebox adapter's binding. It then sets each row's add
 * button to either an active add action or a greyed "added" state, depending on whether the room
 * song manager already holds the song. Tapping add passes the song to the manager and greys the
 * button straight away.
 */
package com.lorrenia.quasato.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.ktv.adapter.JukeboxSongAdapter;
import com.lorrenia.quasato.live.holder.LiveSingerSongListHolder;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

/**
 * 直播点唱适配器
 */
public class LiveSongAdapter extends JukeboxSongAdapter {

    public LiveSongAdapter(Context mContext, int topNMode, OnSongClickListener onSongClickListener) {
        super(mContext, topNMode, onSongClickListener);

    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Rows reuse the jukebox "my songs" layout but are wrapped in LiveSingerSongListHolder,
        // which provides addLyt and setAddClickListener; the cast in onBindViewHolder relies on
        // this.
        return new LiveSingerSongListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ktv_jukebox_mysongs, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so the button changes below override whatever it set.
        super.onBindViewHolder(holder, position);

        final ArtistSongs.SongListBean songListBean = (ArtistSongs.SongListBean) getItems().get(position);
        final LiveSingerSongListHolder songHolder = (LiveSingerSongListHolder) holder;
        // The add look is set on every bind because holders are recycled and may still carry the
        // greyed look of an earlier row.
        songHolder.addLyt.setText(ResourceUtils.getString(R.string.live_add));
        songHolder.addLyt.setBackground(ResourceUtils.getDrawable(R.drawable.sing_btn_bg));

        // The cast requires each item to be an ArtistSongs.SongListBean that is also a SongBean.
        boolean isAdd = RoomSongManager.INSTANCE.containsSongBean((SongBean) songListBean);   //是否已经添加上

        if (isAdd) {
            songHolder.addLyt.setText(ResourceUtils.getString(R.string.live_added));
            songHolder.addLyt.setBackground(ResourceUtils.getDrawable(R.drawable.live_bg_grey_radius_3));
        } else {
            songHolder.setAddClickListener(songListBean, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After adding, the button is restyled directly instead of the row being
                    // rebound, so the row shows the added state at once.
                    RoomSongManager.INSTANCE.addArtistSong(songListBean);
                    songHolder.addLyt.setText(ResourceUtils.getString(R.string.live_added));
                    songHolder.addLyt.setBackground(ResourceUtils.getDrawable(R.drawable.live_bg_grey_radius_3));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

}
