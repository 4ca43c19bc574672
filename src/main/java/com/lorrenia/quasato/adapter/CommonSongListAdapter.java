/*
 * Binds SongList.Song items into song rows on top of LoadMoreAdapter, which creates holders
 * through createItemViewHolder and runs its own binding first. Each row shows title with tags,
 * artist, uploader or official label, sing count, cover and a free marker. The row has two tap
 * targets: the sing button starts recording the song, and the rest of the row opens its detail
 * screen.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class CommonSongListAdapter extends LoadMoreAdapter<SongList.Song> {

    public CommonSongListAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs before any song field is set.
        super.onBindViewHolder(holder, position);
        final SongList.Song song = getItems().get(position);
        final SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(song.artist);
        // Both branches make the uploader line visible, so it is always shown. A non-empty
        // description appears with the uploader icon; an empty or null one falls back to the app
        // name with the official icon.
        if (!TextUtils.isEmpty(song.description)) {
            viewHolder.uploaderTextView.setText(song.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }
        // The count is shown only above zero. For 0 or a negative value the view is GONE and takes
        // no space.
        if (song.sing_count > 0) {
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
            viewHolder.detailTextView.setText(String.valueOf(song.sing_count));
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }
        String nameText = song.title;
        // An empty title clears the previous text, so a recycled row never shows another
        // song's name. Tags are still applied on top.
        if (!TextUtils.isEmpty(nameText)) {
            viewHolder.nameTextView.setText(nameText);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Tags are applied after the text is set, so the helper works on the title already in the
        // view, even an empty one.
        TagTextHelper.INSTANCE.applyTags(viewHolder.nameTextView, song.is_vip, song.token_price, false, false, song.isSupoortCorrectAudio(), song.isLimitFree);
        GlideSdk.getRequestManager(context).load(song.cover_image).placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder).into(viewHolder.headImageView);
        // The free marker is set in both states on every bind, so a recycled row never keeps
        // another song's marker.
        viewHolder.freeImageView.setVisibility(song.isUnlockVipSongPlayad? View.VISIBLE: View.GONE);

        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the song and its bind-time adapter position to the recording launcher.
                RecordingLauncher.launchSong(context, song, position, null);
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityJumpUtil.openSongDetailDefault(context, song.title, song.id);
            }
        });
    }
}
