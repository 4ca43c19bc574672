/*
 * Binds song rows using MySongsRecyclerViewAdapter's holder and item list, and picks each row's
 * action from its download state in RoomSongManager. A song at progress 100 shows a play action
 * that reports onSing. A song that is not ready shows a download action that reports onDownload.
 * Otherwise a progress bar replaces the action and the action area stops taking taps. Both actions
 * go to the listener set through setAddedListener; with no listener set, taps do nothing.
 */
package com.lorrenia.quasato.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.MySongsRecyclerViewAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

public class SongListAdapter extends MySongsRecyclerViewAdapter {

    public interface OnSongActionListener {
        void onDownload(SongList.Song song);

        void onSing(SongList.Song song);
    }

    private OnSongActionListener listener;

    public SongListAdapter(Context context) {
        super(context, "", "");
    }

    public void setAddedListener(OnSongActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base item list is cast to SongList.Song, so it must hold only songs.
        final SongList.Song song = (SongList.Song) this.getItems().get(position);
        MySongsViewHolder mHolder = (MySongsViewHolder) holder;
        mHolder.nameTextView.setText(song.title);

        mHolder.followerNumTextView.setText(song.artist);
        // Rows with no description show the app name with the official icon. The uploader view is
        // made visible in both branches.
        if (!TextUtils.isEmpty(song.description)) {
            mHolder.uploaderView.setText(song.description);
            mHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            mHolder.uploaderView.setVisibility(View.VISIBLE);
        } else {
            mHolder.uploaderView.setText(R.string.app_name);
            mHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            mHolder.uploaderView.setVisibility(View.VISIBLE);
        }

        // A zero sing count hides the counter instead of showing "0".
        if (song.sing_count != 0) {
            mHolder.countView.setVisibility(View.VISIBLE);
            mHolder.countView.setText(String.valueOf(song.sing_count));
        } else {
            mHolder.countView.setVisibility(View.GONE);
        }

        GlideSdk.getRequestManager(this.context).load(song.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).transform(new RoundedCorners(DimenUtils.dpToPx(2.0F))).into(mHolder.headImageView);

        // Progress 100 is checked before isReady, so a song at 100 shows the play action whatever
        // isReady would report.
        int progress = RoomSongManager.INSTANCE.getProgress(song.id);
        if (progress == 100) {
            mHolder.mProgressbar.setVisibility(View.GONE);
            mHolder.mTxtSing.setVisibility(View.VISIBLE);
            mHolder.mTxtSing.setText(ResourceUtils.getString3(R.string.play));
            mHolder.singLyt.setClickable(true);
            mHolder.singLyt.setOnClickListener((View v) -> {
                onSingClicked(song, v);
            });
        } else if (!RoomSongManager.INSTANCE.isReady(song)) {
            mHolder.mProgressbar.setVisibility(View.GONE);
            mHolder.mTxtSing.setVisibility(View.VISIBLE);
            mHolder.mTxtSing.setText(ResourceUtils.getString3(R.string.download));
            mHolder.singLyt.setClickable(true);
            mHolder.singLyt.setOnClickListener((View v) -> {
                handleItemClick(song, v);
            });
        } else {
            // download in progress: show the progress bar instead of the action text
            mHolder.mProgressbar.setVisibility(View.VISIBLE);
            // Any progress of 0 or below is drawn as 0. For example, -1 shows an empty bar and 40
            // shows 40.
            if (progress > 0) {
                mHolder.mProgressbar.setProgressAnimated(progress, false);
            } else {
                mHolder.mProgressbar.setProgressAnimated(0, false);
            }
            mHolder.mTxtSing.setVisibility(View.GONE);
            // Only clickability is turned off; a click listener set on this view during an earlier
            // bind is not removed.
            mHolder.singLyt.setClickable(false);
        }
    }

    /**
     * Forwards to onSing only when a listener is set.
     */
    private void onSingClicked(SongList.Song song, View view) {
        if (listener != null) {
            listener.onSing(song);
        }
    }

    /**
     * Forwards to onDownload only when a listener is set.
     */
    private void handleItemClick(SongList.Song song, View view) {
        if (listener != null) {
            listener.onDownload(song);
        }
    }
}
