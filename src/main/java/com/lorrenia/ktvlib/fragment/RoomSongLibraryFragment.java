/*
 * Shows a room's jukebox song library in a pull-to-refresh list. newInstance puts the room id in
 * the arguments, and onCreate reads it back to build a JukeboxLibraryPresenter bound to this
 * fragment. initViews sets the message texts and creates the JukeboxAdapter that createAdapter
 * hands out. showPage, showMessage and showEmpty then update the list and the no-song text.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.presenter.JukeboxLibraryPresenter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.adapter.JukeboxAdapter;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.collab.ListContract;

import java.util.List;

public class RoomSongLibraryFragment extends BasePullRecyclerViewFragment<SongList.Song> {
    /**
     * Built in initArguments or replaced by setPresenter; getPresenter31 and getPresenter both
     * return it, and it stays null if the fragment was created without arguments.
     */
    private ListContract.ListCallback presenter;

    private long roomId;

    private JukeboxAdapter songAdapter;

    /**
     * The id is stored under "roomid"; initArguments reads the same key, and getLong gives 0 if it
     * is absent.
     */
    public static RoomSongLibraryFragment newInstance(long roomId) {
        RoomSongLibraryFragment fragment = new RoomSongLibraryFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("roomid", roomId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which in the fragment lifecycle comes before any view is
        // created, so the presenter exists before the list needs it.
        initArguments();
    }

    private void initArguments() {
        if (getArguments() != null) {
            roomId = getArguments().getLong("roomid");
            presenter = new JukeboxLibraryPresenter(this, roomId);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkPull();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPull();
    }

    @Override
    protected BaseListAdapter<SongList.Song> createAdapter() {
        return songAdapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter31() {
        return presenter;
    }

    @Override
    protected void initViews() {
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setText(R.string.You_have_not_song);
        tvRefresh.setText(R.string.common_reconnect);
        // The adapter only exists after initViews, so createAdapter() returns null before that point.
        songAdapter = new JukeboxAdapter(getActivity(), "library");
        recyclerView.setPullRefreshEnabled(true);
    }

    @Override
    public void setPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }


    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    /**
     * A null list is ignored. An empty list only resets the no-song text and leaves any items
     * already shown. A non-empty list replaces the adapter items once initViews has made the
     * adapter.
     */
    @Override
    public void showPage(List songs) {
        if (songs != null) {
            if (songs.isEmpty()) {
                tvMessage2.setText(getString(R.string.You_have_not_song));
            } else {
                if (createAdapter() != null) {
                    createAdapter().setItems(songs);
                }
            }
        }
    }

    @Override
    public void showList(List songs) {
    }

    @Override
    public void showMessage(String error) {
        // Whatever the error string, tvMessage2 ends up showing the no-song text once the base
        // class has handled the error.
        super.showMessage(error);
        tvMessage2.setText(getString(R.string.You_have_not_song));
    }

    private void checkPull() {
    }

    @Override
    public void showEmpty() {
        // This assumes initViews has already run. Before that, createAdapter() is null and this line
        // throws NullPointerException.
        if (createAdapter().getItemCount() <= 0) {
            recyclerView.setPullRefreshEnabled(true);
        }
    }

}
