/*
 * Lists songs for a type and contentType pair taken from its arguments, and builds its own
 * SongListPresenter and CommonSongListAdapter in setupViews. An open analytics event is attempted
 * from both setUserVisibleHint and onResume. logOpenEvent acts only when the page is both visible
 * and resumed, so the event is sent from whichever of the two comes last.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;

import com.lorrenia.framework.base.PresenterOwner;
import com.lorrenia.quasato.adapter.CommonSongListAdapter;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.discover2.SongListPresenter;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.collab.ListContract;

public class SingTypeFragment extends BasePullRecyclerViewFragment {

    private int type = 0;
    private int contentType = 0;
    private SongListPresenter presenter;
    private CommonSongListAdapter adapter;

    public static SingTypeFragment newInstance(int type, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("contentType", contentType);
        SingTypeFragment fragment = new SingTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The argument is ignored; the presenter is assigned only in setupViews.
     */
    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logOpenEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        logOpenEvent();
    }

    // type: 1 free, 2 vip; contentType: 1 hot, 2 new
    private void logOpenEvent() {
        // For example, type 2 with contentType 1 logs open_sing_vip_hot. Any other values log
        // nothing, including the defaults of 0 that apply before setupViews reads the arguments.
        if (getUserVisibleHint() && isResumed()) {
            if (type == 1) {
                if (contentType == 2) {
                    AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_free_new");
                } else if (contentType == 1) {
                    AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_free_hot");
                }

            } else if (type == 2) {
                if (contentType == 2) {
                    AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_vip_new");
                } else if (contentType == 1) {
                    AppEventTracker.getInstance(getContext()).logEvent("sing", "open_sing_vip_hot");
                }

            }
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
        // Without arguments, type, contentType, presenter and adapter all keep their defaults of 0
        // or null.
        Bundle args = getArguments();
        if (null != args) {
            type = args.getInt("type");
            contentType = args.getInt("contentType");
            presenter = new SongListPresenter(type, contentType, this);
            adapter = new CommonSongListAdapter(getContext());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on setupViews having already built the presenter, and turns off its automatic
        // loading after the base onStart.
        this.presenter.setAutoLoad(false);
    }
}
