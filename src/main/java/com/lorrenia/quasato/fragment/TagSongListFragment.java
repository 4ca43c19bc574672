/*
 * Lists the songs under one tag with an ArtistSongsAdapter, taking the from flags and the tag id
 * through newInstance and copying them into fields in onCreate. A song tap opens song detail and a
 * sing tap starts recording. When TagSongListActivity.isBit1Set reports bit 1 of from, each tap
 * also logs a tag_result event with the song id, tag id, page and position. The presenter is
 * handed in through setPresenter or bindPresenter, and an empty result page shows the
 * singer_songs_empty_tip text.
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
import com.lorrenia.quasato.activity.TagSongListActivity;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.util.ActivityJumpUtil;

import java.util.List;
import java.util.Map;

public class TagSongListFragment extends BasePullRecyclerViewFragment implements LogRecordSource {

    private ListContract.ListCallback presenter;
    private ArtistSongsAdapter adapter;
    private int from;
    private String tagId;

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked, so a presenter of any other type throws ClassCastException.
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public static TagSongListFragment newInstance(int from, String tagId) {
        TagSongListFragment fragment = new TagSongListFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("tagId", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, from stays 0 and tagId stays null.
        if (args != null) {
            from = args.getInt("from");
            tagId = args.getString("tagId");
        }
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
        // This adapter takes only the context and the listener, with no page or source labels.
        adapter = new ArtistSongsAdapter(getContext(), new ArtistSongsAdapter.OnSongClickListener() {
            @Override
            public void onItemClick(ArtistSongs.SongListBean song, int pos) {
                // from is forwarded, so the detail screen receives the same flags.
                ActivityJumpUtil.openSongDetailFrom(getContext(), song.title, song.id, from);
                // Logged under the event name item_song_sing, with a fresh params map built on
                // each tap.
                if (TagSongListActivity.isBit1Set(from)) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("song_id", song.id);
                    params.put("tag_id", tagId);
                    params.put("p_page", song.getPage());
                    params.put("pos", song.getPos());
                    EventLogger
                            .getInstance()
                            .logEvent("tag_result",
                                    "item_song_sing",
                                    null, params);
                }
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean song, int pos) {
                // Recording starts before logging, and the launcher receives this fragment, whose
                // getPage and getSource2 read from RecorderBridge.
                RecordingLauncher.launchSong(getContext(), song, pos, TagSongListFragment.this);
                // Same params as the detail tap, logged under the event name item_song.
                if (TagSongListActivity.isBit1Set(from)) {
                    Map<String, Object> params = new ArrayMap<>();
                    params.put("song_id", song.id);
                    params.put("tag_id", tagId);
                    params.put("p_page", song.getPage());
                    params.put("pos", song.getPos());
                    EventLogger
                            .getInstance()
                            .logEvent("tag_result",
                                    "item_song",
                                    null, params);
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
        // Runs after the base class has shown the page. A still-empty adapter brings in the empty
        // tip and hides the refresh layout, and no analytics event is logged.
        if (getAdapter() != null && getAdapter().getItemCount() == 0) {
            tvMessage1.setVisibility(View.GONE);
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(R.string.singer_songs_empty_tip);
            layoutRefresh.setVisibility(View.GONE);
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
}
