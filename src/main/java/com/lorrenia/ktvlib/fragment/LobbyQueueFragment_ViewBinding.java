/*
 * Connects LobbyQueueFragment's view fields to views in the inflated layout. It also routes clicks
 * on ll_nodata_refresh to clickRefresh through a debouncing listener. unbind reverses this,
 * clearing the fields and the listener. It can run only once per binding.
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

public class LobbyQueueFragment_ViewBinding implements Unbinder {
  private LobbyQueueFragment target;

  private View refreshView;

  public LobbyQueueFragment_ViewBinding(final LobbyQueueFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if a view id is missing or has the wrong type, so the layout
    // must contain all eight ids.
    target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
    target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
    target.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
    target.mNetError = Utils.findRequiredView(source, R.id.tv_message_1, "field 'mNetError'");
    target.mEmptyContent = Utils.findRequiredView(source, R.id.tv_message_no_content, "field 'mEmptyContent'");
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'clickRefresh'");
    refreshView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so rapid taps do not
    // start several refreshes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRefresh(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LobbyQueueFragment target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRccList = null;
    target.lytLoading = null;
    target.mLytError = null;
    target.mNetError = null;
    target.mEmptyContent = null;
    target.mNestedScrollView = null;
    target.mRefreshLayout = null;

    // Removing the listener stops the retained view from still calling into the fragment.
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
