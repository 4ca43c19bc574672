/*
 * Connects the views of the lobby layout to LobbyCollabFragment's fields and sends taps on the
 * no-data refresh view to clickRefresh; unbind undoes all of it. It is created through
 * ButterKnife.bind in the fragment's onViewCreated. Every lookup is required, so a layout missing
 * one of these ids fails at bind time.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class LobbyCollabFragment_ViewBinding implements Unbinder {
    private LobbyCollabFragment target;

    /**
     * Kept so that unbind can detach its click listener.
     */
    private View noDataRefreshView;

    public LobbyCollabFragment_ViewBinding(final LobbyCollabFragment target, View source) {
        this.target = target;

        View view;
        target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
        target.mNetError = Utils.findRequiredView(source, R.id.tv_message_1, "field 'mNetError'");
        target.mEmptyContent = Utils.findRequiredView(source, R.id.tv_message_no_content, "field 'mEmptyContent'");
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_view, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'clickRefresh'");
        noDataRefreshView = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach clickRefresh.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickRefresh(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LobbyCollabFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulls the fragment's view fields; onLoginEvent relies on this to detect that the view is
        // unbound.
        target.mRccList = null;
        target.lytLoading = null;
        target.mLytError = null;
        target.mNetError = null;
        target.mEmptyContent = null;
        target.mNestedScrollView = null;
        target.mRefreshLayout = null;

        noDataRefreshView.setOnClickListener(null);
        noDataRefreshView = null;
    }
}
