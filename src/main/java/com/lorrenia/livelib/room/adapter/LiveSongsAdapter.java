/*
 * Adapter that lists room songs in a RecyclerView, one row per song titled "title -artist" with
 * the artist part drawn smaller. A row is highlighted in pink with a running wave bar when its id
 * matches the room's currently playing song. Taps on the delete icon and on the row are forwarded
 * to SongActionListener, and row taps closer than 50 ms apart are dropped. Songs arrive through
 * setSongs, which replaces the list and redraws every row; until then the list is empty.
 */
package com.lorrenia.livelib.room.adapter;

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
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

import java.util.List;

/**
 * 直播间歌曲列表适配器
 */
public class LiveSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setSongs is called; getItemCount then returns 0, so onBindViewHolder is never
     * reached with a null list.
     */
    private List<SongList.Song> songs;
    private SongActionListener listener;
    /**
     * Time of the last forwarded row tap, shared by all rows, so the throttle spans the whole
     * list.
     */
    private long lastClickTime = 0l;

    public LiveSongsAdapter(Context context, SongActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.live_layout_item_song_list, parent, false);
        return new LiveSongsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LiveSongsHolder songsHolder = (LiveSongsHolder) holder;
        final SongList.Song song = songs.get(position);
        // For title "Hello" and artist "Adele" this gives "Hello -Adele".
        String songTitle = song.title + " -" + song.artist;
        songsHolder.tvSongsTitle.setText(songTitle);
        try {
            // The plain text set above stays in place if building the span throws.
            SpannableStringBuilder builder = new SpannableStringBuilder(songTitle);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(11, true);
            // The span covers the first occurrence of "-artist" through the end. For "Hello
            // -Adele" that is index 6 to 12, so "-Adele" is drawn at 11, with true meaning dip
            // units.
            builder.setSpan(span, songTitle.indexOf("-" + song.artist), songTitle.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            songsHolder.tvSongsTitle.setText(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position captured at bind time is what the listener receives.
        songsHolder.ivDelete.setOnClickListener(v -> onDeleteClick(position, v));
        songsHolder.rootView.setOnClickListener(v -> onSongClick(song, v));

        // Both branches set the colour and the wave bar state, because a recycled holder still
        // shows the previous row's state.
        if (RoomSongManager.INSTANCE.getPlayingSongValue() != null && RoomSongManager.INSTANCE.getPlayingSongValue().id.equals(song.id)) {
            songsHolder.tvSongsTitle.setTextColor(ResourceUtils.getColor2(R.color.st_pink)); // 高亮显示
            songsHolder.musicWaveBar.start();

        } else {
            songsHolder.tvSongsTitle.setTextColor(ResourceUtils.getColor2(R.color.white));
            songsHolder.musicWaveBar.hide();
        }
    }

    private void onDeleteClick(int position, View view) {
        if (listener != null)
            listener.onDelete(position);
    }

    private void onSongClick(SongList.Song song, View view) {
        // With taps at 1000 ms and 1030 ms, the second is ignored because 30 is not above 50.
        // isSelected is always sent as false.
        if (listener != null && System.currentTimeMillis() - lastClickTime > 50l) {
            lastClickTime = System.currentTimeMillis();
            listener.onSongPlay(song, false);
        }
    }

    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }

    public void setSongs(List<SongList.Song> songs) {
        this.songs = songs;
        // The list is kept by reference, and every row is rebound.
        notifyDataSetChanged();
    }

    public interface SongActionListener {
        void onDelete(int position);

        /**
         * isSelected is passed through to the listener unchanged.
         */
        void onSongPlay(SongList.Song song, boolean isSelected);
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
            // Fills the @BindView fields from itemView through the matching ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
