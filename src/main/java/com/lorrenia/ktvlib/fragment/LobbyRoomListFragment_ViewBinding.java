/*
 * Assigns each of the fragment's bound view fields from the inflated layout by id, and fails with
 * the quoted field name if a required view is missing or has the wrong type. The retry view also
 * gets a debounced click listener that calls clickRefresh. unbind undoes this once: it nulls every
 * field and removes the listener, and a second call throws.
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

public class LobbyRoomListFragment_ViewBinding implements Unbinder {
    private LobbyRoomListFragment fragment;

    /**
     * Kept so that unbind can remove the click listener after the fragment reference is cleared.
     */
    private View refreshView;

    public LobbyRoomListFragment_ViewBinding(LobbyRoomListFragment fragment, View source) {
        this.fragment = fragment;

        fragment.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
        fragment.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        fragment.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
        fragment.mNetError = Utils.findRequiredView(source, R.id.tv_message_1, "field 'mNetError'");
        fragment.mEmptyContent = Utils.findRequiredView(source, R.id.tv_message_no_content, "field 'mEmptyContent'");
        fragment.mServerError = Utils.findRequiredView(source, R.id.tv_message_server_error, "field 'mServerError'");
        View view;
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mNoContentRefresh' and method 'clickRefresh'");
        fragment.mNoContentRefresh = view;
        refreshView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has
        // finished posting, so a quick double tap refreshes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.clickRefresh(v);
            }
        });
        fragment.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_view, "field 'mNestedScrollView'", NestedScrollView.class);
        fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        LobbyRoomListFragment target = fragment;
        // The fragment reference is null after the first unbind, so a second unbind throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        fragment = null;
        target.mRccList = null;
        target.lytLoading = null;
        target.mLytError = null;
        target.mNetError = null;
        target.mEmptyContent = null;
        target.mServerError = null;
        target.mNoContentRefresh = null;
        target.mNestedScrollView = null;
        target.mRefreshLayout = null;


        // The listener is removed last, because it refers back to the fragment through
        // clickRefresh.
        refreshView.setOnClickListener(null);
        refreshView = null;

    }
}
