/*
 * Lists the user's songs with a cover, a tagged title, the artist, the instrumental size and a
 * cache icon, and logs a song_show event for each bound row. A flag switches the rows between two
 * modes. Normally the sing button launches recording and a row tap opens the song detail. In add
 * mode the button adds the song to the shared room song list, and row taps do nothing. The adapter
 * is also its own log record source, reporting page "library" and source "my_songs", and it passes
 * itself to the recording launcher.
 */
package com.lorrenia.quasato.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.common.view.tag.MultiTagTextView;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.LoadMoreAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.live.callback.ActionCallback;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.quasato.util.TagTextHelper;
import com.lorrenia.quasato.view.RingProgressBar;

public class MySongsRecyclerViewAdapter extends LoadMoreAdapter<SongList.Song> implements LogRecordSource {
    /**
     * sourceName and sourceTag are the first and third arguments of each song_show event this
     * adapter logs.
     */
    private String sourceName;
    private String sourceTag;

    protected boolean addMode = false;
    private ActionCallback addedListener;

    public MySongsRecyclerViewAdapter(Context context, String sourceName, String sourceTag) {
        super(context);
        this.sourceName = sourceName;
        this.sourceTag = sourceTag;
    }

    /**
     * Does not refresh any rows, so the button text on rows already bound changes only when they
     * are bound again. The click handlers read the flag at tap time.
     */
    public void setAddMode(boolean add) {
        this.addMode = add;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sing_mysongs, parent, false);
        return new MySongsViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final SongList.Song value = getItems().get(position);
        // A null item leaves the holder exactly as the superclass bind left it.
        if (value == null)
            return;

        final MySongsViewHolder viewHolder = (MySongsViewHolder) holder;

        String songsName = value.title;
        String artist = value.artist;
        // An empty title clears the text so a recycled holder does not keep its previous title.
        if (!TextUtils.isEmpty(songsName)) {
            viewHolder.nameTextView.setText(songsName);
        } else {
            viewHolder.nameTextView.setText("");
        }
        // Only the score flag and audio-correction support come from the song. The vip flag,
        // price, fourth argument and limited-free flag are fixed to false or 0.
        TagTextHelper.INSTANCE.applyTags(
                viewHolder.nameTextView
                , false
                , 0
                , false
                , value.showScore
                , value.isSupoortCorrectAudio()
                , false
        );
        viewHolder.followerNumTextView.setText(artist);
        // The uploader line carries the instrumental size text rather than an uploader name.
        viewHolder.uploaderView.setText(value.mInstrumentalSize);
        viewHolder.uploaderView.setVisibility(View.VISIBLE);
        // The cache icon is cleared in the other branch because a recycled holder may still carry
        // it.
        if (value.mHaveCache) {
            viewHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_cache, 0, 0, 0);
        } else {
            viewHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        if (addMode) {
            // The button first gets live_add, then switches to live_added when the room list
            // already contains this song.
            viewHolder.mTxtSing.setText(ResourceUtils.getString(R.string.live_add));
            if (RoomSongManager.INSTANCE.containsSong(value)) {
                viewHolder.mTxtSing.setText(ResourceUtils.getString(R.string.live_added));
            }
        }

        GlideSdk.getRequestManager(context)
                .load(value.cover_image)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                .into(viewHolder.headImageView);

        // Logged on every bind, so a row that scrolls out and back logs again with its position.
        EventLogger.getInstance().logEvent(sourceName, "song_show", sourceTag,
                CollectionUtils.newMapOf("song_id", value.id, "show_song_position", position));


        // In add mode the button adds the song to the room list instead of opening the recorder
        viewHolder.singLyt.setOnClickListener(v -> {
            if (!addMode) {

                // The page source gets an empty page label, this adapter's source and the bound
                // position before the recorder opens with this adapter as the log source.
                RecorderBridge.initPageSource("", getSource(), position);
                RecordingLauncher.launchSong(context, value, position, this);
            } else {
                // A song already in the room list is ignored, so a second tap neither adds a
                // duplicate nor calls addedListener.
                if (!RoomSongManager.INSTANCE.containsSong(value)) {
                    RoomSongManager.INSTANCE.addSong(value);
                    viewHolder.mTxtSing.setText(ResourceUtils.getString(R.string.live_added));
                    if (addedListener != null) {
                        addedListener.onAction();
                    }
                }


            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
            if (!addMode) {
                ActivityJumpUtil.openSongDetailDefault(context, value.title, value.id);
            }
        });
    }

    /**
     * Called once for each song this adapter newly adds to the room list; may stay null.
     */
    public void setAddedListener(ActionCallback addedListener) {
        this.addedListener = addedListener;
    }

    public static class MySongsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mysongs_item_head)
        public ImageView headImageView;
        @BindView(R.id.mysongs_item_name)
        public MultiTagTextView nameTextView;
        @BindView(R.id.mysongs_item_follower_num)
        public TextView followerNumTextView;
        @BindView(R.id.lyt_sing)
        public View singLyt;
        @BindView(R.id.mysongs_item_uploader)
        public TextView uploaderView;
        @BindView(R.id.mysongs_item_count)
        public TextView countView;
        @BindView(R.id.tv_sing)
        public TextView mTxtSing;
        @BindView(R.id.progressbar)
        public RingProgressBar mProgressbar;

        /**
         * Binding has to come before the name view is styled, because the fields are null until
         * then.
         */
        public MySongsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            nameTextView.setTextSize(14);
            nameTextView.setTypeFace(Typeface.DEFAULT_BOLD);
            nameTextView.setTextColor(ResourceUtils.getColor(R.color.sing_item_black_color));
        }
    }

    @Override
    public String getPage() {
        return "library";
    }

    @Override
    protected boolean hasLoadMore() {
        return false;
    }

    @Override
    public String getSource() {
        return "my_songs";
    }
}
