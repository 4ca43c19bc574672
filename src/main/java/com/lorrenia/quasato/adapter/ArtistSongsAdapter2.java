/*
 * Binds artist song rows in a load-more list. Each bind fills a recycled common song-list row from
 * one SongListBean, logs a song_show event and wires two click handlers to the listener given at
 * construction. The constructor's page name and source tag label those show events. getPage and
 * getSource instead report the recorder bridge's current page and source for the LogRecordSource
 * contract. Clicks are forwarded only when a listener is set; with a null listener, rows still
 * bind and log.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.view.viewHolder.SingCommonSongListViewHolder;

public class ArtistSongsAdapter2 extends LoadMoreAdapter<ArtistSongs.SongListBean> implements LogRecordSource {

    /**
     * Receives sing and row clicks; may be null, in which case clicks do nothing.
     */
    private OnSongClickListener listener;
    /**
     * The page name and source tag are passed to every song_show event this adapter logs.
     */
    private String pageName;
    private String sourceTag;

    public ArtistSongsAdapter2(Context context, String pageName, String sourceTag, OnSongClickListener listener) {
        super(context);
        this.listener = listener;
        this.pageName = pageName;
        this.sourceTag = sourceTag;
    }

    /**
     * viewType is not consulted, so every row gets the same layout and holder. The row is inflated
     * without attaching so the RecyclerView can add it itself.
     */
    @Override protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_song_list, parent, false);
        return new SingCommonSongListViewHolder(view);
    }

    /**
     * Calls the superclass bind first, then overwrites every row field so no value from a recycled
     * row survives. Items are read by position from getItems().
     */
    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ArtistSongs.SongListBean t = getItems().get(position);
        SingCommonSongListViewHolder viewHolder = (SingCommonSongListViewHolder) holder;
        viewHolder.authorTextView.setText(t.artist);
        // The detail text set here is replaced or hidden by the sing_count check further down.
        viewHolder.detailTextView.setText("" + t.total_time);

        TagTextHelper.INSTANCE.applyTags(viewHolder.nameTextView, t.is_vip, t.token_price, false, t.showScore, t.isSupoortCorrectAudio(), t.isLimitFree);

        String songName = t.title;
        // An empty title clears the text an earlier bind left on the recycled view.
        if (!TextUtils.isEmpty(songName)) {
            viewHolder.nameTextView.setText(songName);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Every branch sets background, color, text, padding and drawable because views are
        // recycled; showType 1 sets badge padding, the others the layout's (none).
        switch (t.showType) {
            case 1:
                viewHolder.uploaderTextView.setBackground(ResourceUtils.getDrawable2(R.drawable.bg_red_corner_song));
                viewHolder.uploaderTextView.setTextColor(ResourceUtils.getColor2(R.color.common_base_color));
                viewHolder.uploaderTextView.setText(ResourceUtils.wrapIfRtlStart(t.showDesc.isEmpty() ? "" : t.showDesc));
                viewHolder.uploaderTextView.setPadding(ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2), ResourceUtils.dpToPx(4), ResourceUtils.dpToPx(2));
                viewHolder.uploaderTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;
            case 3:
                viewHolder.uploaderTextView.setBackground(null);
                viewHolder.uploaderTextView.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color));
                viewHolder.uploaderTextView.setText(ResourceUtils.wrapIfRtlStart(t.showDesc.isEmpty() ? "" : t.showDesc));
                viewHolder.uploaderTextView.setPadding(0, 0, 0, 0);
                viewHolder.uploaderTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_song_user, 0, 0, 0);
                break;
            default:
                viewHolder.uploaderTextView.setBackground(null);
                viewHolder.uploaderTextView.setTextColor(ResourceUtils.getColor2(R.color.song_desc_color));
                viewHolder.uploaderTextView.setText(R.string.app_name);
                viewHolder.uploaderTextView.setPadding(0, 0, 0, 0);
                viewHolder.uploaderTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
                break;
        }
        // A positive sing_count replaces the detail text with the count and makes the view visible
        // again, undoing a GONE from an earlier bind. Zero or negative hides it; for example, 0
        // hides the view and 12 shows "12".
        if (t.sing_count > 0) {
            viewHolder.detailTextView.setText(String.valueOf(t.sing_count));
            viewHolder.detailTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailTextView.setVisibility(View.GONE);
        }
        // The cover loads through Glide with 2dp rounded corners; the placeholder shows while
        // loading and also when the load fails.
        GlideSdk.getRequestManager(context).load(t.cover_image)
                .placeholder(R.drawable.song_place_holder).error(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2F))).into(viewHolder.headImageView);
        viewHolder.freeImageView.setVisibility(t.isUnlockVipSongPlayad ? View.VISIBLE : View.GONE);
        // Logged on every bind, so scrolling a row out and back logs it again; position is the
        // adapter position at bind time.
        EventLogger.getInstance().logShow(pageName, "song_show", sourceTag, CollectionUtils2.newMapOf("song_id", t.id, "show_song_position", position));
        // Both handlers capture the bean and position of this bind, and they are replaced on each
        // rebind of the view.
        viewHolder.singView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onSingClick(t, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) listener.onItemClick(t, position);
            }
        });

    }

    @Override public int getItemCount() {
        return getItems().size();
    }

    /**
     * The recorder page and source come from RecorderBridge at call time, not from the
     * constructor's pageName and sourceTag.
     */
    @Override public String getPage() {
        return RecorderBridge.getRecorderPage();
    }

    @Override public String getSource() {
        return RecorderBridge.getRecorderSource();
    }

    public interface OnSongClickListener {
        void onSingClick(ArtistSongs.SongListBean song, int position);

        void onItemClick(ArtistSongs.SongListBean song, int position);
    }
}
