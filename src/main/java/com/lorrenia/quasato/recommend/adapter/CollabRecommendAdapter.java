/*
 * Shows a list of UpNextRecording entries as rows with a rounded cover, a bold title, the artist,
 * the uploader, a join count and a join button, and passes taps on the button or the row to an
 * ActionListener. The caller supplies the list through setItems, and getItemCount reads its size.
 * onBindViewHolder fills each row from the recording, user and song parts of its entry. Each bind
 * also logs a show event tagged with the page and source names given to the constructor.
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
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;

import java.util.List;

/**
 * 合声Adapter
 */
public class CollabRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null or replaced at any time; getItemCount treats null as zero rows.
     */
    public List<UpNextRecording> items;
    private ActionListener listener;
    private Context context;
    /**
     * pageName and sourceName are used only in the show event logged during binding.
     */
    private String pageName;
    private String sourceName;

    static class ViewHolder extends RecyclerView.ViewHolder {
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
         * The fields stay null until bind runs, so the title size, color and bold face can only be
         * set after it; they are set once per holder, not on each bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            songName.setTextSize(14.0F);
            songName.setTextColor(ResourceUtils.getColor2(R.color.follow_text_name));
            songName.setTypeFace(Typeface.DEFAULT_BOLD);
        }
    }


    public CollabRecommendAdapter(Context context, String pageName, String sourceName, ActionListener listener) {
        // Only the application context is kept, and it serves both layout inflation and Glide
        // image loads.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    /**
     * Only swaps the reference and does not notify the adapter, so rows redraw only after the
     * caller notifies it.
     */
    public void setItems(List<UpNextRecording> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collab_recommend, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ViewHolder songHolder = (ViewHolder) holder;
        UpNextRecording item = items.get(position);
        // A null entry keeps its slot in the count but is left unbound, so a recycled row keeps
        // stale content; its listeners are cleared so a tap does not open the earlier recording.
        if (item == null) {
            songHolder.singBtn.setOnClickListener(null);
            songHolder.itemView.setOnClickListener(null);
            return;
        }

        GlideSdk.getRequestManager(context)
                .load(item.recording.cover_image)
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                .into(songHolder.songBgImg);

        // Fires on every bind, so a row that scrolls off and back logs again; for example, the
        // fourth row logs show_song_position 3.
        EventLogger.getInstance().logShow(pageName, "collab", sourceName,
                CollectionUtils2.newMapOf(
                        "recording_id", item.recording.id,
                        "show_song_position", position));

        // Both branches leave the view visible: with no user name, the app name is shown instead.
        if (!TextUtils.isEmpty(item.user.name)) {
            songHolder.uploaderView.setText(item.user.name);
            songHolder.uploaderView.setVisibility(View.VISIBLE);
        } else {
            songHolder.uploaderView.setText(R.string.app_name);
            songHolder.uploaderView.setVisibility(View.VISIBLE);
        }
        // joins is treated as text. An empty or null value hides the count with INVISIBLE, which
        // keeps its space in the row, while a value such as "12" is shown as 12.
        if (!TextUtils.isEmpty(item.recording.joins)) {
            songHolder.singCountView.setText(String.valueOf(item.recording.joins));
            songHolder.singCountView.setVisibility(View.VISIBLE);
        } else {
            songHolder.singCountView.setVisibility(View.INVISIBLE);
        }

        songHolder.songName.setText(item.song.title);
        songHolder.singerName.setText(item.song.artist);

        songHolder.singBtn.setText(R.string.join);
        songHolder.singBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, so it follows moves made after binding,
                    // and it is -1 (NO_POSITION) when the row has no adapter position.
                    listener.onJoinClicked2(item, holder.getAdapterPosition());
                }
            }
        });
        songHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Uses the position from bind time rather than reading it at tap time as the
                    // join button does.
                    listener.onItemClicked(item, position);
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

    public interface ActionListener {
        void onJoinClicked2(Recordings recordings, int position);

        void onItemClicked(Recordings recordings, int position);
    }
}
