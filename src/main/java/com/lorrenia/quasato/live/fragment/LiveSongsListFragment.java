/*
 * Lists the songs held by RoomSongManager so the user can pick one for a live session. The adapter
 * is built over the manager's song list and runs in add mode, with this fragment as its action
 * listener. A song picked to sing is played and the activity closes; a song picked to download is
 * added to the manager and the list is redrawn. RoomSongManager progress callbacks are registered
 * in onCreate, removed in onDestroy, and redraw the list on the main thread. IndexHolder2 events
 * on the CacheManager channel switch the empty view's label, and clicks on the empty view emit
 * IndexHolder2 events back on that channel.
 */
package com.lorrenia.quasato.live.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.event.IndexHolder2;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.live.adapter.SongListAdapter;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Fragment to display and select song to live
 */
public class LiveSongsListFragment extends BasePullRecyclerViewFragment implements LogRecordSource, SongListAdapter.OnSongActionListener, RoomSongManager.ProgressListener {

    /**
     * Injected through setPresenter or setListPresenter and null until then; getPresenter23 and
     * getPresenter return it as is.
     */
    protected ListContract.ListCallback presenter;
    private SongListAdapter songsAdapter;
    /**
     * Chooses the empty view's button label and which IndexHolder2 value a click on the empty view
     * emits.
     */
    private boolean showAddButton = false;
    /**
     * Read from the "from" argument in onCreate and left at 0 when there are no arguments.
     */
    private int from;

    public static LiveSongsListFragment newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        LiveSongsListFragment fragment = new LiveSongsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getInt("from");
        }
        // Paired with removeProgressListener in onDestroy, so callbacks can still arrive after the
        // view is gone; refreshSongList checks songsAdapter for null before using it.
        RoomSongManager.INSTANCE.addProgressListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint and onResume both call trackOpenPage, so the event is logged by
        // whichever of the two runs once the page is both visible and resumed.
        trackOpenPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        trackOpenPage();

        // With no songs the empty view is hidden on resume; onSearchSongEvent is what makes it
        // visible again.
        if (RoomSongManager.INSTANCE.getSongListView().isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void trackOpenPage() {
        if (getUserVisibleHint() && isResumed()) {
            AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_my_songs");
        }
    }

    @Override
    protected BaseListAdapter<SongList.Song> getAdapter() {
        return songsAdapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    protected void setupViews() {
        songsAdapter = new SongListAdapter(getContext());
        songsAdapter.setAddMode(true);
        songsAdapter.setItems(RoomSongManager.INSTANCE.getSongListView());
        songsAdapter.setAddedListener(this);

        // emptyView may still be null at this point, and updateEmptyView then does nothing.
        updateEmptyView();

        recyclerView.setPullRefreshEnabled(true);
        // Load more is disabled, so the onLoadMore callback below is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerView.refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subscription is kept through addDisposable; each IndexHolder2 value emitted on the
        // channel goes to onSearchSongEvent.
        addDisposable(CacheManager.getInstance().observe(IndexHolder2.class)
                .subscribe(event -> LiveSongsListFragment.this.onSearchSongEvent(event)));
    }

    private void onSearchSongEvent(IndexHolder2 event) throws Exception {
        LogUtils.debug(TAG, "LiveSearchSongEvent");
        if (event != null) {
            // Events act only while the manager's list is empty. Index 3 clears showAddButton and
            // index 4 sets it, and both redraw the labels. Any other index leaves the labels
            // unchanged but still shows the empty view.
            if (RoomSongManager.INSTANCE.getSongListView().isEmpty()) {
                if (event.getIndex() == 3) {
                    showAddButton = false;
                    updateEmptyView();
                } else if (event.getIndex() == 4) {
                    showAddButton = true;
                    updateEmptyView();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // A presenter that is not a ListCallback throws ClassCastException here.
        setListPresenter((ListContract.ListCallback) presenter);
    }

    public void setListPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public void showPage(List list) {
        // A null list or a missing adapter leaves the current items unchanged.
        if (getAdapter() != null && list != null) {
            getAdapter().setItems(list);
        }
        LogUtils.debug(TAG, "onDataChanged");
    }

    @Override
    public void showMessage(String errMsg) {
        // The error text is only logged; showLoading then re-enables pull refresh if the list is
        // empty.
        showLoading();
        LogUtils.debug(TAG, "handleErrorMsg errMsg=" + errMsg);
    }

    @Override
    public void showLoading() {
        // Pull refresh is switched back on only when the adapter holds no items.
        if (getAdapter().getItemCount() <= 0) {
            recyclerView.setPullRefreshEnabled(true);
        }
    }

    /**
     * ButterKnife binds this to ll_nodata_refresh, and updateEmptyView also sets a click listener
     * on that view. A view keeps one click listener, so whichever is set later replaces the other.
     */
    @Override
    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        if (getAdapter() != null) {
            // Reloads the rows from the manager's current song list.
            getAdapter().setItems(RoomSongManager.INSTANCE.getSongListView());
        }
    }

    @Override
    public void showEmpty() {
        super.showEmpty();
        LogUtils.debug(TAG, "onLoadFinish");
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            TextView tvRefresh = (TextView) emptyView.findViewById(R.id.tv_refresh);
            TextView tvMessage = (TextView) emptyView.findViewById(R.id.tv_message_2);
            // Both branches set the same message; only the refresh button's label depends on
            // showAddButton.
            if (showAddButton) {
                tvMessage.setText(ResourceUtils.getString3(R.string.chat_songlist_tips_data));
                tvRefresh.setText(ResourceUtils.getString3(R.string.live_addbutton));
            } else {
                tvMessage.setText(ResourceUtils.getString3(R.string.chat_songlist_tips_data));
                tvRefresh.setText(ResourceUtils.getString3(R.string.live_serachnow));
            }
            emptyView.findViewById(R.id.ll_nodata_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEmptyRefreshClick(v);
                }
            });
        }
    }

    private void onEmptyRefreshClick(View view) {
        if (showAddButton) {
            // If these events come back through onSearchSongEvent, values 1 and 2 change no label,
            // but with an empty list they still make the empty view visible.
            CacheManager.getInstance().emit(new IndexHolder2(1));
        } else {
            CacheManager.getInstance().emit(new IndexHolder2(2));
        }
    }

    @Override
    public String getSource2() {
        return "LiveSongsListFragment";
    }

    @Override
    public String getPage() {
        return "LiveSongsListFragment";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so the manager stops calling this fragment.
        RoomSongManager.INSTANCE.removeProgressListener(this);
    }

    // Called By RoomSongManager
    @Override
    public void onProgress(String status, int progress) {
        // The status and progress values are not used; every callback redraws the whole list. It
        // is posted to the main thread because adapter notifications must run on the UI thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            refreshSongList();
        });
    }

    private void refreshSongList() {
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSing(SongList.Song song) {
        // A null song is ignored; otherwise playback and finishing are posted to the main thread.
        if (song != null) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                finishWithSong(song);
            });
        }
    }

    private void finishWithSong(SongList.Song song) {
        // The song starts before the activity finishes; finish is skipped when the fragment is
        // detached and getActivity is null.
        RoomSongManager.INSTANCE.playSong(song, false);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDownload(SongList.Song song) {
        if (song != null) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                addSongAndRefresh(song);
            });
        }
    }

    private void addSongAndRefresh(SongList.Song song) {
        // The song goes into the manager first, so the adapter's list, which is built from the
        // manager's song list, includes it when redrawn.
        RoomSongManager.INSTANCE.addSong(song);
        if (songsAdapter != null) {
            songsAdapter.notifyDataSetChanged();
        }
    }

}
