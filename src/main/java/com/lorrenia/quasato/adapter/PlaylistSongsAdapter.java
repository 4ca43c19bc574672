/*
 * Binds the songs of one playlist category into common song-list rows with the artist, an uploader
 * line, a sing count, a tagged title, a cover and a free-unlock badge. The sing button records the
 * page source and launches recording, passing this adapter as the log record source. A row tap
 * opens the song detail by title and id. getPage and getSource both return
 * "library:category_detail", the same label the sing click passes as its page.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayListSongs;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class PlaylistSongsAdapter extends LoadMoreAdapter<PlayListSongs.SongLists> implements LogRecordSource {

    public PlaylistSongsAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final PlayListSongs.SongLists songList = getItems().get(position);
        SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(songList.artist);

        // Both branches set the text, icon and visibility, so recycled rows carry nothing over.
        // Without a description, the app name shows with the official icon.
        if (!TextUtils.isEmpty(songList.description)) {
            viewHolder.uploaderTextView.setText(songList.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }
        // A count of 0 or less hides the view.
        if (songList.sing_count > 0) {
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
            viewHolder.detailTextView.setText(String.valueOf(songList.sing_count));
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }
        String songsName = songList.title;
        // A null or empty title becomes an empty string, so the old title of a recycled row is
        // dropped.
        if (!TextUtils.isEmpty(songsName)) {
            viewHolder.nameTextView.setText(songsName);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Tags use the song's vip flag, token price, score flag, audio-correction support and
        // limited-free flag, with the fourth argument fixed to false.
        TagTextHelper.INSTANCE.applyTags(
                viewHolder.nameTextView
                , songList.is_vip
                , songList.token_price
                , false
                , songList.showScore
                , songList.isSupoortCorrectAudio()
                , songList.isLimitFree
        );
        // No corner transform is applied here. The placeholder covers both loading and a failed
        // load.
        GlideSdk.getRequestManager(context)
                .load(songList.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.headImageView);

        // The badge shows only when isUnlockVipSongPlayad is set.
        viewHolder.freeImageView.setVisibility(songList.isUnlockVipSongPlayad ? View.VISIBLE : View.GONE);

        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the bind-time value captured by this handler.
                RecorderBridge.initPageSource("library:category_detail", PlaylistSongsAdapter.this.getSource(), position);
                RecordingLauncher.launchSong(context, songList, position, PlaylistSongsAdapter.this);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityJumpUtil.openSongDetailDefault(context, songList.title, songList.id);
            }
        });
    }

    @Override
    public String getPage() {
        return "library:category_detail";
    }

    @Override
    public String getSource() {
        return "library:category_detail";
    }
}
