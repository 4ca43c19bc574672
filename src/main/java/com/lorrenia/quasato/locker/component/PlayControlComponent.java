/*
 * Creates and fills list rows that show the current song. The f overrides delegate to
 * createViewHolder, which inflates the row, and to bindViewHolder, which copies a SongItem's
 * cover, names, play state and next-button flag into the views. The row's play-status and
 * play-next buttons act through the QuasaToPlayerController singleton. A click on the whole row
 * passes the URL from LockerScene.LockerSceneAccessor to the OnSongClickListener, if one is set.
 */
package com.lorrenia.quasato.locker.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.locker.LockerScene;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayDataManager;

public class PlayControlComponent extends com.quavarex.lego.e {
    private Context              context;
    private LayoutInflater       inflater;
    private OnSongClickListener listener;

    // Untyped base callbacks forwarded to the typed implementations below.
    @Override
    public RecyclerView.ViewHolder f(ViewGroup group) {
        return createViewHolder(group);
    }

    @Override
    public void f(RecyclerView.ViewHolder holder, Object model) {
        // The holder must come from this component and the model must be a SongItem; anything else
        // throws ClassCastException.
        bindViewHolder((ViewHolder) holder, (SongItem) model);
    }

    public PlayControlComponent(Context context) {
        // Keeps the application context, so the component holds no reference to the Activity it
        // was given; the inflater and the image loads both use it.
        this.context = context.getApplicationContext();
        inflater = LayoutInflater.from(this.context);
    }

    public void setListener(OnSongClickListener listener) {
        this.listener = listener;
    }

    public ViewHolder createViewHolder(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout parameters.
        View view = inflater.inflate(R.layout.locker_play_control, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder holder, SongItem model) {
        // A null cover URL still loads, which replaces any previous request and shows the
        // placeholder, so a recycled holder does not keep the previous item's image.
        GlideSdk.getRequestManager(context)
                .load(model.coverUrl)
                .placeholder(R.drawable.song_place_holder)
                .into(holder.cover);
        holder.singerName.setText(model.singerName);
        holder.songName.setText(model.songName);
        // The selected state is the inverse of playing: playing=true gives setSelected(false), and
        // the icon drawable chooses by that state.
        holder.playStatus.setSelected(!model.playing);
        // Both branches set alpha and enabled, so a recycled row never keeps the previous item's
        // state; a disabled button is drawn at half opacity and receives no clicks.
        if (model.playNextEnabled) {
            holder.playNext.setAlpha(1f);
            holder.playNext.setEnabled(true);
        } else {
            holder.playNext.setAlpha(0.5f);
            holder.playNext.setEnabled(false);
        }
    }

    /**
     * Inner rather than static, so onClickItem can read the component's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.locker_play_control_cover)
        ImageView cover;

        @BindView(R.id.song_name)
        TextView songName;

        @BindView(R.id.singer_name)
        TextView singerName;

        @BindView(R.id.play_status)
        ImageView playStatus;

        @BindView(R.id.play_next)
        ImageView playNext;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.play_status)
        void onPlayStatusClicked() {
            togglePlayback();
        }

        /**
         * While playback is active this pauses; otherwise it hands off to onPlaybackToggled.
         */
        void togglePlayback() {
            if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
                QuasaToPlayerController.getInstance().pause();
            } else {
                QuasaToPlayerController.getInstance().onPlaybackToggled();
            }
        }

        @OnClick(R.id.play_next)
        void onClickPlayNext() {
            // Does nothing when there are no playable items.
            if (PlayDataManager.INSTANCE.hasPlayableItems()) {
                QuasaToPlayerController.getInstance().stopAndSwitch(QuasaToPlayerController.PlayStopReason.SWITCH);
            }
        }

        @OnClick(R.id.root)
        void onClickItem() {
            // With no listener set, the row click is ignored.
            if (listener != null) {
                listener.onSongClick(LockerScene.LockerSceneAccessor.getPlayDetailUrl());
            }
        }
    }

    public static class SongItem {
        public boolean playing;
        public String coverUrl;
        public String singerName;
        public String songName;
        public String extra;
        /**
         * Defaults to true, so the next button stays enabled unless the caller turns it off.
         */
        public boolean playNextEnabled = true;
    }

    public interface OnSongClickListener {
        void onSongClick(String url);
    }
}
