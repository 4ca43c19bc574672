/*
 * Shows a list of SongList.Song entries as rows with a rounded cover, a tagged bold title, the
 * artist, an uploader line, a sing count and a join button, and passes taps to a
 * SongActionListener. The caller supplies the list through setItems. onBindViewHolder stores the
 * entry for each position on the holder, fills the views from it, and logs a show event with the
 * page and source names given to the constructor. The click listeners read the song back from the
 * holder when tapped.
 */
package com.lorrenia.quasato.recommend.adapter;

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
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.util.TagTextHelper;

import java.util.List;

/**
 * 音乐Adapter
 */
public class SongsRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<SongList.Song> items;
    private SongsRecommendAdapter.SongActionListener listener;
    private Context context;
    private String pageName;
    private String sourceName;

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The song last bound to this row, which the click listeners read at tap time rather than
         * capturing it at bind.
         */
        SongList.Song song;
        @BindView(R.id.following_user_photo)
        public ImageView songBgImg;
        @BindView(R.id.following_user_name)
        public MultiTagTextView songName;
        @BindView(R.id.mysong_singer_name)
        public TextView singerName;
        @BindView(R.id.btn_follower_follow)
        public TextView singBtn;
        @BindView(R.id.mysongs_item_uploader)
        public TextView uploaderView;
        @BindView(R.id.mysongs_item_count)
        public TextView singCountView;
        /**
         * ButterKnife.bind fills the fields, so the fixed title size, color and bold face can only
         * be applied after it.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            songName.setTextSize(14.0F);
            songName.setTextColor(ResourceUtils.getColor2(R.color.follow_text_name));
            songName.setTypeFace(Typeface.DEFAULT_BOLD);
        }
    }


    public SongsRecommendAdapter(Context context, String pageName, String sourceName, SongsRecommendAdapter.SongActionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    /**
     * Stores the list as given without notifying the adapter; a null list gives zero rows in
     * getItemCount.
     */
    public void setItems(List<SongList.Song> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_songs_recommend, null, false);
        return new SongsRecommendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        SongsRecommendAdapter.ViewHolder songHolder = (SongsRecommendAdapter.ViewHolder) holder;
        songHolder.song = items.get(position);
        // The holder's song has already been set to null here, so the listeners left from an
        // earlier bind are cleared before returning.
        if (songHolder.song == null) {
            songHolder.singBtn.setOnClickListener(null);
            songHolder.itemView.setOnClickListener(null);
            return;
        }

        // The placeholder drawable shows while the image loads and again if it fails; the corners
        // are rounded by 2dp, converted to pixels for the device.
        GlideSdk.getRequestManager(context)
                .load(songHolder.song.cover_image)
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                .into(songHolder.songBgImg);

        // Logged on each bind as song_show with the song id and row index; for example, the first
        // row sends show_song_position 0.
        EventLogger.getInstance().logShow(pageName, "song_show", sourceName,
                CollectionUtils2.newMapOf(
                        "song_id", songHolder.song.id,
                        "show_song_position", position));

        // A non-empty description is shown with the uploader icon; otherwise the app name is shown
        // with the official icon. The view is visible either way.
        if (!TextUtils.isEmpty(songHolder.song.description)) {
            songHolder.uploaderView.setText(songHolder.song.description);
            songHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
            songHolder.uploaderView.setVisibility(View.VISIBLE);
        } else {
            songHolder.uploaderView.setText(R.string.app_name);
            songHolder.uploaderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
            songHolder.uploaderView.setVisibility(View.VISIBLE);
        }
        // A count of zero or less hides the view with INVISIBLE, which keeps its space; a count of
        // 250 is shown as 250.
        if (songHolder.song.sing_count > 0) {
            songHolder.singCountView.setText(String.valueOf(songHolder.song.sing_count));
            songHolder.singCountView.setVisibility(View.VISIBLE);
        } else {
            songHolder.singCountView.setVisibility(View.INVISIBLE);
        }

        songHolder.songName.setText(songHolder.song.title);
        // The tags on the title depend on the song's showScore and isSupoortCorrectAudio(); the
        // other arguments are fixed here.
        TagTextHelper.INSTANCE.applyTags(songHolder.songName, false, 0,
                false, songHolder.song.showScore,
                songHolder.song.isSupoortCorrectAudio(), false);
        songHolder.singerName.setText(songHolder.song.artist);

        songHolder.singBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener takes a Recordings, so a new one is built with only its song
                    // set.
                    Recordings recordings = new Recordings();
                    recordings.song = songHolder.song;
                    // The position is read at tap time and is -1 (NO_POSITION) when the row has no
                    // adapter position.
                    listener.onJoinClicked(recordings, holder.getAdapterPosition());
                }
            }
        });
        songHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    SongList.Song song = songHolder.song;
                    listener.onItemClicked(song.id, song.title);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * A join tap passes a Recordings that wraps the song, plus the row position; a row tap passes
     * only the song's id and title.
     */
    public interface SongActionListener {
        void onJoinClicked(Recordings recordings, int position);

        void onItemClicked(String songId, String songTitle);
    }
}
