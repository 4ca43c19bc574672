/*
 * Shows UpNextRecording items in a pull-to-refresh list through a CollabJoinAdapter, and a
 * ListContract.ListCallback presenter supplies the data. The presenter arrives through
 * setPresenter or setCollabPresenter, and the same object is returned both as the list callback
 * and as the PresenterOwner. The adapter exists only after setupViews has run, so getAdapter
 * returns null before then. showPage fills the adapter, and showMessage falls back to showLoading.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.adapter.CollabJoinAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording;

import java.util.List;

public class CollabJoinFragment extends BasePullRecyclerViewFragment {

    private ListContract.ListCallback presenter;

    private CollabJoinAdapter adapter;

    @Override
    public void setPresenter(Object object) {
        // The cast throws ClassCastException if the object does not implement
        // ListContract.ListCallback.
        setCollabPresenter((ListContract.ListCallback) object);
    }


    /**
     * Returns a new fragment.
     */
    public static CollabJoinFragment newInstance() {
        CollabJoinFragment fragment = new CollabJoinFragment();
        return fragment;
    }

    @Override
    protected BaseListAdapter<UpNextRecording> getAdapter() {
        return adapter;
    }

    @Override
    protected ListContract.ListCallback getPresenter23() {
        return presenter;
    }

    @Override
    protected void setupViews() {
        tvMessage1.setVisibility(View.GONE);
        adapter = new CollabJoinAdapter(getContext());
        recyclerView.setPullRefreshEnabled(true);
    }

    public void setCollabPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public PresenterOwner getPresenter() {
        return presenter;
    }

    @Override
    public void showList(final List dataList) {
    }

    @Override
    public void showPage(final List dataList) {

        // Null or empty pages, and pages that arrive before setupViews, are ignored, so an empty
        // page leaves the earlier items on screen.
        if (dataList != null && !dataList.isEmpty() && getAdapter() != null) {
            getAdapter().setItems(dataList);
        }
    }

    @Override
    public void showMessage(final String message) {
        showLoading();
    }

    @Override
    public void showLoading() {
        // Pull refresh is switched on again only while the adapter holds no items.
        if (getAdapter().getItemCount() <= 0) {
            recyclerView.setPullRefreshEnabled(true);
        }
    }
}
