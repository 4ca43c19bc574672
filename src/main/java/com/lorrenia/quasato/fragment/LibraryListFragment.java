/*
 * Shows a pull-to-refresh list of artist songs whose behaviour depends on an int type passed
 * through newInstance. Type 0 registers the new-detail page source, builds its own
 * ArtistSongsPresenter and turns pull refresh off. Any other type registers the top-hits page
 * source, keeps pull refresh on and needs a presenter handed in through setPresenter or
 * bindPresenter. A song tap opens song detail and a sing tap starts recording, and the adapter is
 * labelled with the page and source read back from RecorderBridge.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.recorderinterfacelib.RecorderBridge;
import com.lorrenia.quasato.adapter.ArtistSongsAdapter2;
import com.lorrenia.quasato.break_.launch.RecordingLauncher;
import com.lorrenia.quasato.discover2.ArtistSongsPresenter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.ArtistSongs;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class LibraryListFragment extends BasePullRecyclerViewFragment implements LogRecordSource {
    private ListContract.ListCallback presenter;
    private ArtistSongsAdapter2 adapter;

    /**
     * The cast is unchecked, so any object that is not a ListContract.ListCallback throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public static LibraryListFragment newInstance(int type) {
        LibraryListFragment fragment = new LibraryListFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be built through
        // newInstance; a missing TYPE falls back to 0.
        int type = getArguments().getInt("TYPE", 0);
        if (type == 0) {
            RecorderBridge.initPageSource("library:new_detail", "library:new_detail", -1);
            // A presenter bound before onCreate is kept rather than replaced.
            if (presenter == null) {
                presenter = new ArtistSongsPresenter(type, this);
            }
        } else {
            RecorderBridge.initPageSource("library:tophits", "library:tophits", -1);
        }
    }

    @Override
    public void onPrimaryChanged(boolean isPrimary) {
        super.onPrimaryChanged(isPrimary);
        // Each time the page becomes primary the presenter reloads through onRetry; with no
        // presenter nothing happens.
        if (isPrimary) {
            if (presenter != null) {
                presenter.onRetry();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the base class's autoStart flag once super.onStart has run.
        autoStart = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty view starts hidden, and only showMessage makes it visible again.
        View emptyV = emptyView;
        if (emptyV != null) {
            // 关闭空 View
            emptyV.setVisibility(View.GONE);
        }
        int type = getArguments().getInt("TYPE", 0);
        if (type == 0) {
            // 关闭下拉刷新功能
            recyclerView.setPullRefreshEnabled(false);
        } else {
            //打开下拉刷新功能
            recyclerView.setPullRefreshEnabled(true);
        }

    }// End onViewCreated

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
                // Song detail always opens with a fixed from value of 0.
                int from = 0;
                ActivityJumpUtil.openSongDetailFrom(getContext(), song.title, song.id, from);
            }

            @Override
            public void onSingClick(ArtistSongs.SongListBean song, int pos) {
                RecordingLauncher.launchSong(getContext(), song, pos, LibraryListFragment.this);
            }
        });
    }

    /**
     * The message text is ignored; the call only makes visible again the empty view that
     * onViewCreated hid.
     */
    @Override
    public void showMessage(String message) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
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
