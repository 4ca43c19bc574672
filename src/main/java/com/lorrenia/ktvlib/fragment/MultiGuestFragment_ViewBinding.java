/*
 * Connects a MultiGuestFragment to its inflated layout. The constructor looks up each required
 * view by id, checks its type and stores it in the matching fragment field, and routes clicks on
 * the no-data retry view to clickRefresh. unbind reverses this by nulling the fields and removing
 * the click listener. It clears the target first, so a second unbind throws IllegalStateException.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class MultiGuestFragment_ViewBinding implements Unbinder {
  private MultiGuestFragment target;

  /**
   * Kept only so that unbind can detach the click listener.
   */
  private View viewNodataRefresh;

  @UiThread
  public MultiGuestFragment_ViewBinding(final MultiGuestFragment target, View source) {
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
    viewNodataRefresh = view;
    // The debouncing wrapper drops rapid repeat taps instead of letting each one call
    // clickRefresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRefresh(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiGuestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRccList = null;
    target.lytLoading = null;
    target.mLytError = null;
    target.mNetError = null;
    target.mEmptyContent = null;
    target.mNestedScrollView = null;
    target.mRefreshLayout = null;

    viewNodataRefresh.setOnClickListener(null);
    viewNodataRefresh = null;
  }
}
