/*
 * Shows the room's song queue in a bottom sheet, taking the list from the RoomSongManager
 * singleton, and lets the user cycle the play mode, delete or play songs, or open search. Each
 * time the dialog is shown, refresh reloads the list, pushes the current play mode to the manager,
 * shows the list and registers the dialog as a progress listener. Dismissing the dialog
 * unregisters it. Progress callbacks are posted to the main thread, and a callback reporting
 * completion reloads the list. The play mode is a static field, so every instance shares it and it
 * outlives any single dialog.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.livelib.LiveRouter;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.adapter.LiveSongsAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 点歌信息窗口
 *
 */

public class SongListDialog extends LiveBaseDialog implements View.OnClickListener,
        LiveSongsAdapter.SongActionListener, RoomSongManager.ProgressListener {
    private static final String TAG = SongListDialog.class.getSimpleName();

    private XRecyclerView songsRecycler;
    private LiveSongsAdapter songsAdapter;

    /**
     * Static, so a mode picked in one dialog is still in effect the next time one opens in the
     * same process; onClick keeps it in 0..2.
     */
    private static int playMode = 0; // 0: 顺序，1：单曲，2：随机

    private ImageView effectButton;
    private ImageView addButton;
    private ImageView playModeIcon;
    private TextView playModeText;
    private View errorLayout;
    private View closeView;

    public SongListDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.live_room_dialog_song_list;
    }

    @Override
    public void initWindowViews(Window window) {
        playModeIcon = window.findViewById(R.id.iv_play_mode);
        playModeText = window.findViewById(R.id.tv_play_mode);
        effectButton = window.findViewById(R.id.iv_song_effect);
        addButton = window.findViewById(R.id.iv_songs_add);
        songsRecycler = window.findViewById(R.id.live_room_songs_recycler);
        // Pull-to-refresh is off because the list comes only from the manager, through loadSongs.
        songsRecycler.setPullRefreshEnabled(false);

        errorLayout = window.findViewById(R.id.lyt_error);
        closeView = window.findViewById(R.id.tv_close);

        TextView textView = window.findViewById(R.id.tv_message_2);
        textView.setText(ResourceUtils.getString(R.string.live_songlist_tips_data));
        TextView retryButton = window.findViewById(R.id.tv_refresh);
        retryButton.setText(ResourceUtils.getString(R.string.live_serachnow));

        // The dialog passes itself as the SongActionListener, so row actions arrive at onDelete
        // and onSongPlay.
        songsAdapter = new LiveSongsAdapter(getActivity(), this);
        songsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        songsRecycler.setAdapter(songsAdapter);

        addButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        window.findViewById(R.id.play_mode_container).setOnClickListener(this);
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogHeight() {
        // Fixed height of 384dp, converted to pixels for the current screen density.
        return DimenUtils.dpToPx(384.0F);
    }

    @Override
    public boolean isBottomStyle() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Pairs with addProgressListener in refresh, so the manager stops calling this dialog
        // after it closes.
        RoomSongManager.INSTANCE.removeProgressListener(this);
    }

    /**
     * The steps run in this order: reload songs, sync the play mode with the manager, make the
     * list visible, then start listening for progress. onShown calls it each time the dialog
     * appears.
     */
    public void refresh() {
        loadSongs();
        updatePlayModeUi();
        showSongs();
        RoomSongManager.INSTANCE.addProgressListener(this);
    }

    private void loadSongs() {
        songsAdapter.setSongs(RoomSongManager.INSTANCE.getAvailableSongs());
    }

    private void updatePlayModeUi() {
        // Each known mode sets a matching icon and label. Whatever the value, the manager is still
        // given the mode below.
        if (playMode == 0) {
            playModeIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_song_normal_recycle));
            playModeText.setText(ResourceUtils.getString(R.string.live_loop));

        } else if (playMode == 1) {
            playModeIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_song_single_recycle));
            playModeText.setText(ResourceUtils.getString(R.string.live_single_loop));

        } else if (playMode == 2) {
            playModeIcon.setImageDrawable(ResourceUtils.getDrawable(R.drawable.live_song_random_pick));
            playModeText.setText(ResourceUtils.getString(R.string.live_random));
        }
        // Every UI update resyncs the manager with the static mode, including the one made when
        // the dialog is shown.
        RoomSongManager.INSTANCE.setPlayMode(playMode);
    }

    /**
     * effectButton is assigned in initWindowViews, so this only works after the window views have
     * been set up.
     */
    public void setEffectClickListener(View.OnClickListener listener) {
        effectButton.setOnClickListener(listener);
    }


    private void showSongs() {
        songsRecycler.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_mode_container) {
            // Cycles 0→1→2→0; for example, 2 becomes 3 and is reset to 0 before the UI update.
            playMode++;
            if (playMode == 3) {
                playMode = 0;
            }
            updatePlayModeUi();
        } else if (id == R.id.iv_songs_add) {
            if (getActivity() != null) {
                LiveRouter.launchSearch((Context) getActivity());
            }
            dismissDialog2();
        } else if (id == R.id.tv_close) {
            dismissDialog2();
        } else if (id == R.id.tv_refresh) {
            if (getActivity() != null) {
                LiveRouter.launchSearch((Context) getActivity());
            }
        }
    }

    @Override
    public void onDelete(int position) {
        // Removes the song by adapter position in the manager, then reloads the whole list from it
        // rather than dropping the row locally.
        RoomSongManager.INSTANCE.removeSong(position);
        loadSongs();
    }

    @Override
    public void onSongPlay(SongList.Song song, boolean isPlaying) {
        RoomSongManager.INSTANCE.playSong(song, isPlaying);
        // The whole adapter is redrawn rather than one position, so every row rebinds after the
        // play call.
        songsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShown() {
        super.onShown();
        // refresh does the reload and setup; refreshSongs then only rebinds the rows already in
        // the adapter.
        refresh();
        refreshSongs();

    }

    @Override
    public void onProgress(String songId, int progress) {
        // The song id is ignored, and the work is posted to the main thread because it touches the
        // adapter.
        AndroidSchedulers.mainThread().scheduleDirect(() -> onSongsLoadProgress(progress));
    }

    private void onSongsLoadProgress(int progress) {
        // Intermediate progress values are ignored; only a value of 100 or more reloads the list.
        if (progress >= 100) {
            if (songsAdapter != null) {
                loadSongs();
            }
        }
    }

    public void refreshSongs() {
        songsAdapter.notifyDataSetChanged();
    }

}
