/*
 * Displays a pull-to-refresh list backed by a PlaylistSongsAdapter, with no arguments and no
 * presenter of its own. Its content depends on a ListContract.ListCallback supplied through
 * setPresenter or bindPresenter, and until one arrives both getPresenter23 and getPresenter return
 * null.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.adapter.PlaylistSongsAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.collab.ListContract;

public class SimpleListFragment extends BasePullRecyclerViewFragment {

    private ListContract.ListCallback presenter;
    private PlaylistSongsAdapter adapter;

    @Override
    public void setPresenter(Object presenter) {
        // The cast is unchecked, so any object that is not a ListCallback throws
        // ClassCastException.
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public static SimpleListFragment newInstance() {
        SimpleListFragment fragment = new SimpleListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The adapter is created here, so getAdapter returns null until setupViews has run.
        adapter = new PlaylistSongsAdapter(getContext());
    }

    public void bindPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }
}
