/*
 * Ties the fragment's view fields to the layout's views by id and connects the no-data refresh
 * button to clickRefresh; unbind undoes both. Each lookup is required, so a missing id or a view
 * of the wrong type throws while binding.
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

public class LobbyHotFragment_ViewBinding implements Unbinder {
  private LobbyHotFragment target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  private View noDataRefreshView;

  public LobbyHotFragment_ViewBinding(final LobbyHotFragment target, View source) {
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
    // The debouncing listener ignores clicks that follow too quickly, so a double tap starts only
    // one refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View cb
      ) {
        target.clickRefresh(cb);
      }
    });
  }

  @Override
  public void unbind() {
    LobbyHotFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's view fields are null, which is why onRefreshEvent checks
    // mRccList.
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
