/*
 * Lists the songs of one singer with an ArtistSongsAdapter2, using a presenter handed in through
 * setPresenter or bindPresenter. newInstance packs the from flags, singer id and source playlist
 * into arguments, and onCreate copies them into fields that the click listeners and showPage read
 * later. Each tap opens song detail or starts recording and then logs analytics according to which
 * bits of from the SingerSongListActivity helpers report as set. An empty result switches the page
 * to a singer-specific empty tip.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.collection.ArrayMap;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter2;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌手歌曲列表页面
 */
public class SingerSongsFragment extends BasePullRecyclerViewFragment implements LogRecordSource {

    private ListContract.ListCallback presenter;
    private ArtistSongsAdapter2 adapter;
    /**
     * Bit flags tested through SingerSongListActivity.isBit1Set, isBit2Set, isBit4Set and
     * isBit8Set; each test stands alone, so one tap can fire several events.
     */
    private int from;
    private String singerId;
    /**
     * Forwarded only to song detail, not to the recording launcher.
     */
    private String sourcePlayList;

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public static SingerSongsFragment newInstance(int from, String singerId, String source) {
        SingerSongsFragment fragment = new SingerSongsFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("singerId", singerId);
        args.putString("source_play_list", source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults of 0 and null.
        if (args != null) {
            from = args.getInt("from");
            singerId = args.getString("singerId");
            sourcePlayList = args.getString("source_play_list");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the base class's autoStart flag once super.onStart has run.
        autoStart = false;
    }


    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    protected void setupViews() {
        adapter = new ArtistSongsAdapter2(getContext(), getPage(), getSource2(), new ArtistSongsAdapter2.OnSongClickListener() {

            @Override
            public void onItemClick(ArtistSongs.SongListBean song, int pos) {
                // Detail opens before any logging and receives the from flags and the source
                // playlist unchanged.
                ActivityJumpUtil.openSongDetailFull(getContext(), song.title, song.id, from, null,sourcePlayList);
                // With bit 1 set, one EventLogger event carries the song id, the singer id and the
                // song's page and position, and two AppEventTracker events share the label
                // singer_song_detail.
                if (SingerSongListActivity.isBit1Set(from)) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("song_id", song.id);
                    params.put("artist_id", singerId);
                    params.put("p_page", song.getPage());
                    params.put("pos", song.getPos());
                    EventLogger
                            .getInstance()
                            .logEvent("artist_result",
                                    "item_song",
                                    null, params);
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_singer_song", "singer_song_detail");
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success", "singer_song_detail");
                }
                // Bits 2 and 4 are checked separately, so a from value with bits 1 and 2 set logs
                // the three bit-1 events plus the recommend event.
                if (SingerSongListActivity.isBit2Set(from)) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
                }
                if (SingerSongListActivity.isBit4Set(from)) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
                }
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean song, int pos) {
                // Recording starts first, and the launcher receives this fragment, whose getPage
                // and getSource2 read from RecorderBridge.
                RecordingLauncher.launchSong(getContext(), song, pos, SingerSongsFragment.this);
                // Follows the detail branch, but the EventLogger event is named item_song_sing and
                // the tracker label is singer_song_sing.
                if (SingerSongListActivity.isBit1Set(from)) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("song_id", song.id);
                    params.put("artist_id", singerId);
                    params.put("p_page", song.getPage());
                    params.put("pos", song.getPos());
                    EventLogger
                            .getInstance()
                            .logEvent("artist_result",
                                    "item_song_sing",
                                    null, params);
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "click_singer_song", "singer_song_sing");
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success", "singer_song_sing");
                    // Bit 8 is tested only inside the bit-1 branch, so search_song_success_new
                    // reaches both loggers only when bit 1 is also set.
                    if (SingerSongListActivity.isBit8Set(from)) {
                        AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_song_success_new", "sing");
                        Map<String, Object> params2 = new HashMap<>();
                        params2.put("label", "sing");
                        EventLogger.getInstance().logEvent("search_result", "search_song_success_new", null, params2);
                    }
                }
                if (SingerSongListActivity.isBit2Set(from)) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_recommend");
                }
                if (SingerSongListActivity.isBit4Set(from)) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEvent("search", "search_song_success_with_suggest_word");
                }
            }
        });
    }

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPage(List list) {
        super.showPage(list);
        // Runs after the base class has shown the page. If the adapter is still empty, the first
        // message is replaced by the empty tip and the refresh layout is hidden.
        if (getAdapter() != null && getAdapter().getItemCount() == 0) {
            tvMessage1.setVisibility(View.GONE);
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(R.string.singer_songs_empty_tip);
            layoutRefresh.setVisibility(View.GONE);
            // Only entries flagged with bit 1 log the singer id as having no songs.
            if (SingerSongListActivity.isBit1Set(from)) {
                AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_singer_no_song", singerId);
            }
        }
    }

    @Override
    public String getPage() {
        return RecorderBridge.getRecorderPage();
    }

    @Override
    public String getSource2() {
        return RecorderBridge.getRecorderSource();
    }

    @Override
    public void setRefreshing5(boolean refreshing) {
        // Every change of refresh state also ends the recycler view's load-more state, after the
        // base class has handled the change.
        super.setRefreshing5(refreshing);
        recyclerView.loadMoreComplete();
    }
}
