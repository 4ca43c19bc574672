/*
 * RecyclerView adapter for a room's song list. Each row shows "title -artist" with the artist part
 * drawn smaller, a delete icon, and a row tap, all reported to OnSongActionListener. A row is
 * marked as playing, with pink text and a visible wave bar, only when its song id matches the song
 * RoomSongManager reports as playing and the shared PartyMultiChatStreamController is in the
 * PLAYING, PAUSE or RESUME state. The list is replaced through setSongs, which redraws every row.
 */
package com.lorrenia.ktvlib.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.party.PartyMultiChatStreamController;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

import java.util.List;

public class MultiVoiceSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setSongs is called; getItemCount reports 0 in that case, so onBindViewHolder is
     * never reached with a null list.
     */
    private List<SongList.Song> songs;

    private Context context;

    private OnSongActionListener listener;

    /**
     * Shared by all rows, so a tap on one row also blocks taps on every other row for the next 50
     * ms.
     */
    private long lastClickTime =0 ;

    public MultiVoiceSongsAdapter(Context context, OnSongActionListener listener) {

        this.context = context;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_multi_chat_item_song_list, parent, false);
        return new LiveSongsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveSongsHolder itemHolder = (LiveSongsHolder) holder;
        final SongList.Song song = songs.get(position);

        // Example: title "Hello" and artist "Adele" give "Hello -Adele"; indexOf("-Adele") is 6,
        // so characters 6 to 12 are drawn at 11 dp.
        String songMusicTitle = song.title + " -" + song.artist;
        itemHolder.tvSongsTitle.setText(songMusicTitle);
        // If setSpan throws, the plain unstyled title set just before stays on screen.
        try {
            SpannableStringBuilder style = new SpannableStringBuilder(songMusicTitle);
            style.setSpan(new AbsoluteSizeSpan(11, true),
                    songMusicTitle.indexOf("-" + song.artist), songMusicTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            itemHolder.tvSongsTitle.setText(style);
        } catch (Exception e) {
            e.printStackTrace();
        }
        itemHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position this row had when it was bound, not a position looked
                    // up at tap time.
                    listener.onDeleteSong(position);
                }
            }
        });
        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a tap at 1000 ms sets lastClickTime to 1000; a tap at 1030 ms is
                // ignored because only 30 ms have passed, and a tap at 1060 ms goes through.
                if (listener != null && (System.currentTimeMillis() - lastClickTime) > 50) {
                    lastClickTime = System.currentTimeMillis();
                    // The second argument is true only when the stream controller is in the STOP
                    // state.
                    listener.onSongClick(song,PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.STOP);
                }
            }
        });
        // The playing-song value is read again in this check and in the songState check below, so
        // all of these reads assume the same song is still playing.
        if (RoomSongManager.INSTANCE.getPlayingSongValue() != null && RoomSongManager.INSTANCE.getPlayingSongValue().id.equals(song.id) &&
                (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PLAYING || PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PAUSE || PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.RESUME)) {
            itemHolder.tvSongsTitle.setTextColor(ResourceUtils.getColor2(R.color.st_pink));

            itemHolder.musicWaveBar.setVisibility(View.VISIBLE);

            // song states 2 and 0 keep the wave bar still
            if (RoomSongManager.INSTANCE.getPlayingSongValue().songState != 2 && RoomSongManager.INSTANCE.getPlayingSongValue().songState != 0) {
                itemHolder.musicWaveBar.start();
            }else {
                itemHolder.musicWaveBar.stop();
            }
        } else {
            // Rows are recycled, so this branch resets the colour and hides the wave bar that a
            // previously playing song may have left on the holder.
            itemHolder.tvSongsTitle.setTextColor(ResourceUtils.getColor2(R.color.white));
            itemHolder.musicWaveBar.hide();
        }

    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }



    public class LiveSongsHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_song_title)
        TextView tvSongsTitle;
        @BindView(R.id.iv_wavebar)
        MusicWaveBar musicWaveBar;
        @BindView(R.id.iv_delete_song)
        ImageView ivDelete;
        @BindView(R.id.live_song_item_root)
        View rootView;

        public LiveSongsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Keeps the caller's list by reference and redraws every row; later edits to that list show
     * only after another notify call.
     */
    public void setSongs(List<SongList.Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    public interface OnSongActionListener{
        void onDeleteSong(int pos);

        /**
         * isPlay carries the flag computed at the tap: true when the stream controller reported
         * STOP.
         */
        void onSongClick(SongList.Song song, boolean isPlay);
    }
}
