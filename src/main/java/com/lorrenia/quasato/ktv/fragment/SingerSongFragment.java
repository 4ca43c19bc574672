/*
 * Lists a singer's songs in a pull-to-refresh recycler view built on a base list fragment.
 * newInstance stores an origin code and a singer id, which onCreate reads back, and setupViews
 * picks the adapter from the origin code. The presenter comes from outside through setPresenter
 * and reaches the base class through getPresenter. After each page, an empty adapter replaces the
 * refresh layout with an empty-songs tip and, for some origins, logs an analytics event carrying
 * the singer id.
 */
package com.lorrenia.quasato.ktv.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.activity.SingerSongListActivity;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.ktv.adapter.JukeboxSongAdapter;
import com.lorrenia.quasato.ktv.dialog.RecordingDialogs;
import com.lorrenia.quasato.live.adapter.LiveSongAdapter;

import java.util.List;

public class SingerSongFragment extends BasePullRecyclerViewFragment<ArtistSongs.SongListBean> {

    /**
     * Origin code: 18 and 19 select the live adapter, and isBit1Set decides whether the empty-list
     * event is logged.
     */
    private int from;
    private String singerId;

    private JukeboxSongAdapter adapter;
    private ListContract.ListCallback presenter;

    public static SingerSongFragment newInstance(int from, String singerId) {
        SingerSongFragment fragment = new SingerSongFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("singerId", singerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("from");
            singerId = bundle.getString("singerId");
        }
    }


    @Override
    protected BaseListAdapter getAdapter() {
        return adapter;
    }

    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    public ListContract.ListCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void setupViews() {
        if (from == 18 || from == 19) {
            // The field's type is JukeboxSongAdapter, so LiveSongAdapter must be a subtype of it;
            // this adapter gets no click listener.
            adapter = new LiveSongAdapter(getContext(), from, null);
        } else {
            adapter = new JukeboxSongAdapter(getContext(), from, new JukeboxSongAdapter.OnSongClickListener() {
                @Override
                public void onSongClick(SongBean song) {
                    // Opens the song choice dialog with the song's position and a log record
                    // tagged as an artist-detail search.
                    RecordingDialogs.showSongChoice(getContext(), song, song.getPos(), LogRecordBean.obtain("search:artist_detail", "", 0));
                }
            });
        }
    }

    @Override
    public void setPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPage(List list) {
        // The base class fills the adapter first, so the item count checked below includes this
        // page.
        super.showPage(list);
        if (getAdapter() != null) {
            // With zero items, the first message and the refresh layout are hidden and the
            // empty-songs tip is shown instead.
            if (getAdapter().getItemCount() == 0) {
                tvMessage1.setVisibility(View.GONE);
                tvMessage2.setVisibility(View.VISIBLE);
                tvMessage2.setText(R.string.singer_songs_empty_tip);
                layoutRefresh.setVisibility(View.GONE);
                if (SingerSongListActivity.isBit1Set(from)) {
                    AppEventTracker.getInstance(QuasaToApplication.getAppContext()).logEventWithParam("search", "search_singer_no_song", singerId);
                }
            }
        }
    }
}
