/*
 * Shows a song's new recordings in a pull list through SongDetailRecordingAdapter, with data from
 * a ListContract.ListCallback presenter. The host context must implement RankDetailView: onAttach
 * stores it, and the adapter's click callbacks forward recording plays and user clicks to it.
 * Whenever the fragment's visibility changes, the host is told to show rank tab 2, and when it
 * becomes visible the presenter is asked to retry. onDetach clears the host reference.
 */
package com.lorrenia.quasato.fragment;

import android.content.Context;
import android.view.View;

import butterknife.BindDimen;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.SongDetailRecordingAdapter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.player.PlayOptions;

import java.util.List;

public class SongDetailNewRecordingFragment extends BasePullRecyclerViewFragment {

    private SongDetailRecordingAdapter adapter;
    private RankDetailView listener;
    private ListContract.ListCallback presenter;

    /**
     * Filled in pixels from margin_normal_80 by the view binding, and used as the bottom padding
     * of the empty-state message.
     */
    @BindDimen(R.dimen.margin_normal_80)
    int margin100;

    @Override
    public void setPresenter(Object object) {
        setRecordingPresenter((ListContract.ListCallback) object);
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
        // The empty state keeps only tvMessage2; the star icon, the first message and the refresh
        // button are hidden.
        ivStarIcon.setVisibility(View.GONE);
        tvMessage1.setVisibility(View.GONE);
        tvMessage2.setPadding(0, 0, 0, margin100);
        tvMessage2.setText(R.string.song_detail_empty_tips);
        layoutRefresh.setVisibility(View.GONE);

        adapter = new SongDetailRecordingAdapter(getContext());
        adapter.setListener(new SongDetailRecordingAdapter.RecordingListener() {
            @Override
            public void onRecordingClick(List<Recordings> recordingList, Recordings recording, int position) {
                if (listener != null) {
                    // The play options carry a log record built with getPage() for both page
                    // fields plus the clicked position.
                    listener.playRecordings(recordingList, recording, PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getPage(), position)), position, "");
                }
            }

            @Override
            public void onUserClick(String userId) {
            // A user click reaches the host through showError, with the user id.
            if (listener != null) {
                listener.showError(userId);
            }
            }
        });
    }

    public void setRecordingPresenter(ListContract.ListCallback presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that does not implement RankDetailView makes onAttach throw a
        // RuntimeException, so the attach fails at once.
        if (context instanceof RankDetailView) {
            listener = (RankDetailView) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that the adapter callbacks, which check for null, stop reaching a detached
        // host.
        listener = null;
        super.onDetach();
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the fragment turns visible and has a presenter, onRetry asks it to load again.
        if (visible && getPresenter23() != null) {
            getPresenter23().onRetry();
        }
        listener.showRankTab(2);
    }

    /**
     * Supplies the page name for the log record built on recording clicks.
     */
    public String getPage() {
        return "song_detail:new";
    }

}
