/*
 * Connects LobbyFriendsFragment's view fields to views found by id in the inflated layout, and
 * routes clicks on the no-content refresh view to clickRefresh. unbind releases the fields and the
 * click listener, and can run only once per instance.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class LobbyFriendsFragment_ViewBinding implements Unbinder {
  private LobbyFriendsFragment target;

  private View noContentRefreshView;

  public LobbyFriendsFragment_ViewBinding(final LobbyFriendsFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and names the field
    // in its message.
    target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.ns_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
    target.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    View view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mNoContentRefresh' and method 'clickRefresh'");
    target.mNoContentRefresh = view;
    // Kept apart from the target field so unbind can still detach the listener after nulling the
    // fields.
    noContentRefreshView = view;
    // Debouncing drops a second click that arrives right after the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickRefresh(clickedView);
      }
    });
    target.mNoContentTip = Utils.findRequiredViewAsType(source, R.id.tv_message_no_content, "field 'mNoContentTip'", TextView.class);
    target.mNetError = Utils.findRequiredView(source, R.id.tv_message_1, "field 'mNetError'");
  }

  @Override
  public void unbind() {
    LobbyFriendsFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRccList = null;
    target.mNestedScrollView = null;
    target.lytLoading = null;
    target.mLytError = null;
    target.mRefreshLayout = null;
    target.mNoContentRefresh = null;
    target.mNoContentTip = null;
    target.mNetError = null;

    noContentRefreshView.setOnClickListener(null);
    noContentRefreshView = null;
  }
}
