/*
 * Builds and drives a bottom-sheet panel for a party room's background music queue. show()
 * inflates the layout, bindViews wires every control to this object, and refreshState loads the
 * saved volume, the queue from RoomSongManager and the play state from
 * PartyMultiChatStreamController into the views. Clicks, checkbox changes and seek bar moves then
 * send commands to those two singletons and re-read the queue to redraw the list and the song
 * count. bindViews registers this object as a RoomSongManager progress listener, and release()
 * removes it and drops the context and dialog. Play mode is kept in a static field, so it carries
 * over from one panel instance to the next.
 */
package com.lorrenia.ktvlib.party;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.adapter.MultiVoiceSongsAdapter;
import com.lorrenia.ktvlib.helper.RouteHelper;
import com.lorrenia.quasato.controller.AudioController2;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

import java.util.List;

public class MultiVoiceBgmDialog implements DialogInterface.OnDismissListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        MultiVoiceSongsAdapter.OnSongActionListener, AudioController2.ChatEndListener, RoomSongManager.ProgressListener {

    private ViewAnimator contentAnimator;
    private RecyclerView songRecyclerView;
    private BottomSheetDialog dialog;
    /**
     * Static, so the mode chosen in one panel is still set when a new panel opens.
     * updatePlayModeView reads 0 as list loop, 1 as single loop and 2 as random, and onClick keeps
     * the value within 0..2. It starts at 0.
     */
    private static int playMode;
    private TextView addSongButton;
    private ImageView playModeIcon;
    private TextView playModeText;
    private TextView songCountText;
    private MultiVoiceSongsAdapter songsAdapter;
    private ImageView addSongsButton;
    private Context context;
    private View closeButton;
    private ImageView deleteAllButton;
    private CheckBox playCheckBox;
    private SeekBar volumeSeekBar;
    /**
     * Outside observers of the play checkbox and the volume bar; each is checked for null before
     * it is called.
     */
    private PlayCheckListener checkedListener;
    private SeekBarListener seekBarListener;
    private ImageView volDownButton;
    private ImageView volUpButton;

    /**
     * Keeps only the context; the views are created later, in show().
     */
    public MultiVoiceBgmDialog(Context context, List<SongList.Song> songList) {
        this.context = context;
    }

    public CheckBox getPlayCheckBox() {
        return playCheckBox;
    }

    /**
     * Does nothing when context is null, which is the case after release(). Each call creates a
     * new BottomSheetDialog and binds a fresh set of views and a fresh adapter to it.
     */
    public void show() {
        if (context != null) {
            dialog = new BottomSheetDialog(context);
            dialog.setContentView(R.layout.dialog_multi_voice_bgm_controller);
            View rootView = (View) dialog.findViewById(R.id.dialog_song_list_root);
            Window window = dialog.getWindow();
            if (window != null) {
                // Removes the dim and makes both the window and the sheet container transparent,
                // so only the layout's own background shows. Any exception thrown while getting
                // the parent is logged, and the dialog still opens.
                window.setDimAmount(0.0f);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                try {
                    ViewGroup parent = (ViewGroup) rootView.getParent();
                    if (parent != null) {
                        parent.setBackgroundResource(android.R.color.transparent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // bindViews must run before refreshState, because refreshState skips all of its work
            // while the seek bar, adapter or checkbox are still null.
            bindViews(rootView);
            refreshState();
            dialog.show();
        }
    }

    private void refreshState() {
        // -1 means no volume has been saved yet, and the bar then starts at 50. A saved value is
        // one that adjustVolume or a finished drag stored earlier.
        int cachedVol = AppPreferences2.INSTANCE.getHolder().getInt2("multi_voice_background_music_vol", -1);
        if (volumeSeekBar != null && songsAdapter != null && playCheckBox != null) {
            if (cachedVol == -1) {
                volumeSeekBar.setProgress(50);
            } else {
                volumeSeekBar.setProgress(cachedVol);
            }
            List<SongList.Song> songList = RoomSongManager.INSTANCE.getAvailableSongs();
            songsAdapter.setSongs(songList);
            setSongCountText(getSongCount());
            updatePlayModeView();
            // setChecked fires onCheckedChanged only when the value actually changes. When it does
            // fire, togglePlayback finds the stream already in the matching state: a checked box
            // while PLAYING matches neither PAUSE nor STOP, and an unchecked box only pauses while
            // PLAYING. So the sync sends no playback command.
            if (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PLAYING) {
                playCheckBox.setChecked(true);
            } else {
                playCheckBox.setChecked(false);
            }

            // A null or empty queue shows animator child 0 and hides the count. Any songs show
            // child 1, the list.
            if (songList == null || songList.size() == 0) {
                setListVisible(false);
            } else {
                setListVisible(true);
            }
        }
    }

    /**
     * Re-reads the queue after RoomSongManager has changed it, and updates both the adapter and
     * the count label.
     */
    private void reloadSongs() {
        songsAdapter.setSongs(RoomSongManager.INSTANCE.getAvailableSongs());
        setSongCountText(RoomSongManager.INSTANCE.getAvailableSongs().size());
    }

    private void bindViews(View rootView) {
        contentAnimator = (ViewAnimator) rootView.findViewById(R.id.lyt_content);
        songRecyclerView = (RecyclerView) rootView.findViewById(R.id.type_recycler_view);
        addSongButton = (TextView) rootView.findViewById(R.id.multi_voice_add_song);
        playModeIcon = (ImageView) rootView.findViewById(R.id.iv_play_mode);
        playModeText = (TextView) rootView.findViewById(R.id.tv_play_mode);
        songCountText = (TextView) rootView.findViewById(R.id.tv_song_count);
        addSongsButton = (ImageView) rootView.findViewById(R.id.iv_songs_add);
        closeButton = rootView.findViewById(R.id.tv_close);
        deleteAllButton = rootView.findViewById(R.id.iv_music_delete_all);
        playCheckBox = rootView.findViewById(R.id.cb_music_control);
        volumeSeekBar = rootView.findViewById(R.id.sb_music_vol);
        volDownButton = rootView.findViewById(R.id.iv_vol_down);
        volUpButton = rootView.findViewById(R.id.iv_vol_up);
        volDownButton.setOnClickListener(this);
        volUpButton.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        songsAdapter = new MultiVoiceSongsAdapter(context, this);
        songRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        songRecyclerView.setAdapter(songsAdapter);
        // Turns nested scrolling off as soon as the list moves vertically, and back on when the
        // scroll settles or goes idle. While the list is moving, its scrolling therefore is not
        // passed on to the enclosing bottom sheet.
        songRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.setNestedScrollingEnabled(true);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.isNestedScrollingEnabled() && dy != 0) {
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        });

        addSongButton.setOnClickListener(this);
        addSongsButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        playCheckBox.setOnCheckedChangeListener(this);
        rootView.findViewById(R.id.play_mode_container)
                .setOnClickListener(this);
        // Paired with removeProgressListener in release(). Progress events arrive in onProgress.
        RoomSongManager.INSTANCE.addProgressListener(this);
    }

    /**
     * Public hook that other code can call to re-sync the whole panel with the current queue,
     * volume and play state.
     */
    public void onPlayerStateChanged() {
        refreshState();
    }

    /**
     * Child 1 is the song list and child 0 is the empty state. INVISIBLE, rather than GONE, keeps
     * the space of the count label in the layout.
     */
    private void setListVisible(boolean visible) {
        if (contentAnimator != null && songCountText != null) {
            if (visible) {
                if (contentAnimator.getDisplayedChild() != 1) {
                    contentAnimator.setDisplayedChild(1);
                }
                songCountText.setVisibility(View.VISIBLE);
            } else {
                if (contentAnimator.getDisplayedChild() != 0) {
                    contentAnimator.setDisplayedChild(0);
                }
                songCountText.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_mode_container) {
            // Cycles the mode 0→1→2→0. For example, from 2 the increment gives 3, which wraps to
            // 0. The new mode is then pushed to RoomSongManager by updatePlayModeView.
            playMode++;
            if (playMode == 3) {
                playMode = 0;
            }
            updatePlayModeView();
        } else if (id == R.id.iv_songs_add || id == R.id.multi_voice_add_song) {
            if (context != null) {
                RouteHelper.launchSearchFromRoom(context);
            }
        } else if (id == R.id.tv_close) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (id == R.id.iv_music_delete_all) {
            // Stops the stream, empties the queue, then redraws: the adapter gets the empty list,
            // the count reads " ( 0 ) " and the empty child is shown.
            PartyMultiChatStreamController.INSTANCE.stop();
            RoomSongManager.INSTANCE.clearAll();
            reloadSongs();
            setListVisible(false);
        } else if (id == R.id.iv_vol_down) {
            adjustVolume(false);
        } else if (id == R.id.iv_vol_up) {
            adjustVolume(true);
        }
    }

    /**
     * Moves the volume in steps of 10, clamped to 0..100. For example, 95 up gives 100, and 5 down
     * gives 0. setProgress fires onProgressChanged with fromUser false before the value read back
     * from the bar is saved under the same key that refreshState reads.
     */
    private int adjustVolume(boolean plus) {
        int vol = volumeSeekBar.getProgress();
        if (plus) {
            vol = vol + 10 <= 100 ? vol + 10 : 100;
        } else {
            vol = vol - 10 < 0 ? 0 : vol - 10;
        }
        volumeSeekBar.setProgress(vol);
        AppPreferences2.INSTANCE.getHolder().putInt2("multi_voice_background_music_vol", volumeSeekBar.getProgress());
        return vol;
    }

    /**
     * Only draws when the views are bound. Every call also pushes the mode to RoomSongManager,
     * including the call from refreshState each time the panel is shown.
     */
    private void updatePlayModeView() {
        if (playModeIcon != null) {
            if (playMode == 0) {
                playModeIcon.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.multi_voice_background_music_list_cycle_drawable));
                playModeText.setText(ResourceUtils.getString3(R.string.live_loop));
            } else if (playMode == 1) {
                playModeIcon.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.multi_voice_background_music_single_cycle_drawable));
                playModeText.setText(ResourceUtils.getString3(R.string.live_single_loop));
            } else if (playMode == 2) {
                playModeIcon.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.multi_voice_background_music_random_drawable));
                playModeText.setText(ResourceUtils.getString3(R.string.live_random));

            }
            RoomSongManager.INSTANCE.setPlayMode(playMode);
        }
    }


    /**
     * A null queue counts as 0 songs.
     */
    private int getSongCount() {
        if (RoomSongManager.INSTANCE.getAvailableSongs() != null)
            return RoomSongManager.INSTANCE.getAvailableSongs().size();
        else
            return 0;
    }

    private void setSongCountText(int songCount) {
        // For example, 3 songs gives " ( 3 ) ", with the spaces included.
        String songCountString = " ( " + songCount + " ) ";
        if (songCountText != null) {
            songCountText.setText(songCountString);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Removes the song by its position, then redraws the list. If the queue is now null or empty,
     * it also shows the empty child and resets the manager's current song. Finally it re-syncs the
     * checkbox with the stream state, in the same way refreshState does.
     */
    @Override
    public void onDeleteSong(int index) {
        RoomSongManager.INSTANCE.removeSong(index);
        reloadSongs();

        if (RoomSongManager.INSTANCE.getAvailableSongs() == null
                || RoomSongManager.INSTANCE.getAvailableSongs().size() == 0) {
            setListVisible(false);
            RoomSongManager.INSTANCE.resetPlaying();
        }

        if (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PLAYING) {
            playCheckBox.setChecked(true);
        } else {
            playCheckBox.setChecked(false);
        }
    }

    /**
     * Asks RoomSongManager to play the song, then redraws every row and switches to the list
     * child. togglePlayback also calls this method, with the first song and sealed set to true,
     * when starting from STOP.
     */
    @Override
    public void onSongClick(SongList.Song song, boolean sealed) {
        RoomSongManager.INSTANCE.playSong(song, sealed);
        songsAdapter.notifyDataSetChanged();
        if (contentAnimator.getDisplayedChild() != 1) {
            contentAnimator.setDisplayedChild(1);
        }
    }

    /**
     * Runs for every progress change, not only drags: it also runs for setProgress calls from
     * refreshState and adjustVolume. Each change goes to the outside listener and, as the same
     * 0–100 value, to the stream controller's seekTo.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBarListener != null) {
            seekBarListener.onVolumeChanged(seekBar, progress, fromUser);
        }

        PartyMultiChatStreamController.INSTANCE.seekTo(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStartTracking(seekBar);
        }
    }

    /**
     * Saves the volume when a drag ends; presses on the step buttons save it in adjustVolume
     * instead.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBarListener != null) {
            seekBarListener.onStopTracking(seekBar);
        }
        AppPreferences2.INSTANCE.getHolder().putInt2("multi_voice_background_music_vol", seekBar.getProgress());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedListener != null) {
            checkedListener.onChecked(buttonView, isChecked);
        }
        // Applies the new checkbox state to playback, then redraws the rows.
        togglePlayback(isChecked);
        notifyAdapterChanged();
    }

    public void notifyAdapterChanged() {
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Checking the box resumes a paused stream, or, from STOP, starts the first song in the queue.
     * If the queue is empty, playback stays stopped while the box stays checked. Unchecking pauses
     * the stream only when it is playing.
     */
    private void togglePlayback(boolean playing) {
        if (playing) {
            if (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PAUSE) {
                PartyMultiChatStreamController.INSTANCE.resume();
            } else if (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.STOP) {
                if (RoomSongManager.INSTANCE.getAvailableSongs() != null && RoomSongManager.INSTANCE.getAvailableSongs().size() != 0) {
                    onSongClick(RoomSongManager.INSTANCE.getAvailableSongs().get(0), true);
                }
            }
        } else {
            if (PartyMultiChatStreamController.INSTANCE.getPlayState() == PartyMultiChatStreamController.PlayState.PLAYING) {
                PartyMultiChatStreamController.INSTANCE.pause();
            }
        }
    }

    /**
     * Dismisses the dialog if it is showing and unregisters the progress listener. Clearing the
     * context makes any later show() do nothing.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        RoomSongManager.INSTANCE.removeProgressListener(this);

        context = null;
        dialog = null;
    }

    /**
     * When a chat ends, moves the queue on to its next song.
     */
    @Override
    public void onChatEnd() {
        RoomSongManager.INSTANCE.playNext();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onProgress(String uuid, int progress) {
        // Moves onto the Android main thread before onProgressComplete touches the adapter and the
        // count label.
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(()-> onProgressComplete(progress));
    }

    @Override
    public void onLog(String message) {

    }

    /**
     * Only a finished item (progress of 100 or more) reloads the list and the count; lower values
     * are ignored.
     */
    private void onProgressComplete(int progress) {
        if (progress >= 100 && songsAdapter != null) {
            songsAdapter.setSongs(RoomSongManager.INSTANCE.getAvailableSongs());
            setSongCountText(getSongCount());
        }
    }

    public interface SeekBarListener {
        void onVolumeChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTracking(SeekBar seekBar);

        void onStopTracking(SeekBar seekBar);
    }

    public interface PlayCheckListener {
        void onChecked(CompoundButton buttonView, boolean isChecked);
    }
}
