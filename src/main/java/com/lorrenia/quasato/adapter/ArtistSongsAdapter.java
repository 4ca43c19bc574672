/*
 * Binds one artist's songs into the common song-list row after the superclass bind has run. Each
 * row gets the artist, a tagged title, an uploader line, a sing count, a rounded cover and a
 * free-unlock badge. The sing button and the rest of the row each pass the bound song and its
 * position to the OnSongClickListener given at construction. That listener may be null, and then
 * taps do nothing.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class ArtistSongsAdapter extends LoadMoreAdapter<ArtistSongs.SongListBean> {

    /**
     * May be null; both click handlers check it before each call.
     */
    private OnSongClickListener listener;

    public ArtistSongsAdapter(Context context, OnSongClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ArtistSongs.SongListBean value = getItems().get(position);

        final SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(value.artist);
        // total_time is written here, but the sing_count branch below then either replaces this
        // text or hides the view, so it is not what finally shows.
        viewHolder.detailTextView.setText(value.total_time + "");
        String songsName = value.title;
        // A null or empty title sets an empty string, so a recycled row drops its old title.
        if (!TextUtils.isEmpty(songsName)) {
            viewHolder.nameTextView.setText(songsName);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Tags come after the title text is set. They use the song's vip flag, token price, score
        // flag, audio-correction support and limited-free flag, with the fourth argument fixed to
        // false.
        TagTextHelper.INSTANCE.applyTags(
                viewHolder.nameTextView
                , value.is_vip
                , value.token_price
                , false
                , value.showScore
                , value.isSupoortCorrectAudio()
                , value.isLimitFree
        );

        // Both branches set the text, icon and visibility, so a recycled row never keeps the other
        // branch's uploader line. Without a description, the app name shows with the official
        // icon.
        if (!TextUtils.isEmpty(value.description)) {
            viewHolder.uploaderTextView.setText(value.description);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_song_uploader, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.uploaderTextView.setText(R.string.app_name);
            viewHolder.uploaderTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_song_official, 0, 0, 0);
            viewHolder.uploaderTextView.setVisibility(View.VISIBLE);
        }


        // A count of 0 or less hides the view; any positive count is shown as plain digits.
        if (value.sing_count > 0) {
            viewHolder.detailTextView.setText(String.valueOf(value.sing_count));
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }
        // The corner radius is 2 dp converted to pixels. The same placeholder covers both loading
        // and a failed load.
        GlideSdk.getRequestManager(context)
                .load(value.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                .into(viewHolder.headImageView);

        // The badge shows only when isUnlockVipSongPlayad is set.
        viewHolder.freeImageView.setVisibility(value.isUnlockVipSongPlayad ? View.VISIBLE : View.GONE);

        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position is the value captured at this bind, not looked up again at click
                    // time.
                    listener.onSingClick(value, position);
                }
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(value, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * onSingClick comes from the sing button; onItemClick comes from a tap anywhere else on the
     * row.
     */
    public interface OnSongClickListener {
        void onSingClick(ArtistSongs.SongListBean songEnt, int position);

        void onItemClick(ArtistSongs.SongListBean songEnt, int position);
    }
}
