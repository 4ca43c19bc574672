/*
 * Shows the my-songs list in live mode. The constructor gives the fragment its own presenter and
 * sets the live flag before any views exist. setupViews registers the fragment as the adapter's
 * added-listener. onAction passes the adapter's action up to the enclosing search fragment, but
 * only after a disk space check passes.
 */
package com.lorrenia.quasato.live.fragment;

import com.lorrenia.quasato.adapter.MySongsRecyclerViewAdapter;
import com.lorrenia.quasato.break_.launch.DiskSpaceChecker;
import com.lorrenia.quasato.discover2.MySongsPresenter;
import com.lorrenia.quasato.fragment.MySongsFragment;
import com.lorrenia.quasato.live.callback.ActionCallback;
import com.lorrenia.quasato.search.fragment.SearchLiveSonglistFragment;

public class LiveSongsChildFragment extends MySongsFragment implements ActionCallback {


    public LiveSongsChildFragment() {
        presenter = new MySongsPresenter(this);
        liveMode = true;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The cast assumes the superclass adapter is a MySongsRecyclerViewAdapter; any other type
        // throws ClassCastException here.
        MySongsRecyclerViewAdapter adapter = (MySongsRecyclerViewAdapter)getAdapter();
        adapter.setAddedListener(this);
    }

    @Override
    public void onAction() {
        // A failed space check drops the action, so the parent is never told.
        if (!DiskSpaceChecker.checkSpaceAndWarn(getActivity(), false, false)) {
            return;
        }
        // getParentFragment is null when this fragment is not nested, and that case is skipped; a
        // parent of another type makes the cast throw.
        SearchLiveSonglistFragment parentFragment = (SearchLiveSonglistFragment)getParentFragment();
        if (parentFragment != null) {
            parentFragment.onAction();
        }
    }
}
