/*
 * Renders a playlist's recordings as rows and turns taps into player commands. Each bind asks
 * PlayerFacade whether the row's recording is the current one; that row gets a pause or resume
 * icon, a cover that toggles playback, and a running or stopped wave bar, while every other row is
 * reset. Tapping a row either resumes the current recording or replaces the queue with the whole
 * list starting at that row. The activity calls notifyDataSetChanged on playback events, which
 * re-runs this marking.
 */
package com.lorrenia.quasato.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.MusicWaveBar;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.PlayListRecord;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.QuasaToPlayerController;

import java.util.List;

public class PlayListDetailAdapter extends RecyclerView.Adapter {

    /**
     * Holds the playlist's own list reference, so like and follow changes the activity makes to it
     * appear on the next bind; null when no playlist was given.
     */
    private List<Recordings> recordings;
    private BaseActivity2 activity;
    /**
     * Queue source passed to PlayerFacade when a row starts playback; null without a playlist.
     */
    private PlayOptions playQueueSource;

    public PlayListDetailAdapter(BaseActivity2 activity, PlayListRecord playlist) {
        this.activity = activity;
        if (playlist != null) {
            this.recordings = playlist.recording_list;
            playQueueSource = PlayOptions.create(playlist.playlist_id, playlist.name, PlayOptions.PlayType.SERVER_PLAY_LIST);
        }
    }

    /**
     * Attached only to the current row's cover: pauses while playing, otherwise asks the
     * controller to toggle playback.
     */
    private View.OnClickListener playToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
                QuasaToPlayerController.getInstance().pause();
            } else {
                QuasaToPlayerController.getInstance().onPlaybackToggled();
            }
        }
    };


    /**
     * Wave bar of the row last bound as current; when the current recording is bound into another
     * holder, the new bar copies its state from this one.
     */
    private MusicWaveBar currentWaveBar;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlayListDetailItemViewHolder viewHolder = (PlayListDetailItemViewHolder) v.getTag();
            // The position stored on the holder is range-checked before indexing the list.
            if (viewHolder.position >= 0 && viewHolder.position < recordings.size()) {
                // Tapping the current recording resumes it rather than restarting the queue; any
                // other row replaces the queue with the full list starting at that row, so tapping
                // row 2 starts at index 2.
                if (PlayerFacade.isCurrentRecording(recordings.get(viewHolder.position))) {
                    PlayerFacade.resumeOnlinePlayback(activity, "source_free_songs_list_detail");
                } else {
                    PlayerFacade.playListNow(recordings, viewHolder.position, playQueueSource, "source_free_songs_list_detail");
                }
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list_detail, parent, false);

        PlayListDetailItemViewHolder holder = new PlayListDetailItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof PlayListDetailItemViewHolder))
            return;

        PlayListDetailItemViewHolder viewHolder = (PlayListDetailItemViewHolder) holder;
        // Stored for the shared itemClickListener, which reads it back through the row's tag.
        viewHolder.position = position;

        Recordings recordings1 = recordings.get(position);
        // Rows without song data keep whatever text and cover the recycled view last showed.
        if (recordings1.song != null) {
            viewHolder.titleTv.setText(recordings1.song.title);
            viewHolder.singerTv.setText(recordings1.song.artist);
            if (!this.activity.isActivityDestroyed()) {
                GlideSdk.with(this.activity).load(recordings1.song.cover_image).placeholder(R.drawable.song_place_holder).into(viewHolder.coverIv);
            }
        }

        viewHolder.rootView.setOnClickListener(itemClickListener);

        boolean isCurrentRecording = PlayerFacade.isCurrentRecording(recordings1);
        if (isCurrentRecording) {
            viewHolder.arrowRightIv.setVisibility(View.INVISIBLE);

            viewHolder.pauseIv.setVisibility(View.VISIBLE);
            viewHolder.coverMaskIv.setVisibility(View.VISIBLE);
            viewHolder.coverIv.setOnClickListener(playToggleListener);

            viewHolder.musicWaveBar.setVisibility(View.VISIBLE);
            // On first bind there is no earlier bar to copy from, and rebinding the same holder
            // needs no copy.
            if (currentWaveBar != null) {
                if (currentWaveBar != viewHolder.musicWaveBar) {
                    viewHolder.musicWaveBar.copyFrom(currentWaveBar);
                }
            }
            currentWaveBar = viewHolder.musicWaveBar;

            // Icon and wave animation follow the controller's paused state; the icon shows resume
            // while paused.
            if (QuasaToPlayerController.getInstance().isPaused()) {
                viewHolder.pauseIv.setImageResource(R.drawable.icon_play_resume);
                viewHolder.musicWaveBar.stop();
            } else {
                viewHolder.pauseIv.setImageResource(R.drawable.ic_pause_transparent);
                viewHolder.musicWaveBar.start();
            }
        } else {
            // A recycled holder may have been the current row, so every piece of that state is
            // undone here, including the cover's click listener.
            viewHolder.arrowRightIv.setVisibility(View.VISIBLE);

            viewHolder.pauseIv.setVisibility(View.GONE);
            viewHolder.coverIv.setOnClickListener(null);
            viewHolder.coverMaskIv.setVisibility(View.GONE);
            viewHolder.coverIv.setFogAlpha(0);

            viewHolder.musicWaveBar.hide();
        }
    }

    @Override
    public int getItemCount() {
        return recordings != null ? recordings.size() : 0;
    }
}
