/*
 * Connects LobbyFragment's view fields to views found under a given root and sends taps on the
 * no-data refresh view to clickRefresh. unbind nulls every field and detaches that click listener.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class LobbyFragment_ViewBinding implements Unbinder {
  private LobbyFragment target;

  private View noContentRefreshView;

  /**
   * Each lookup throws if its id is missing or the view has the wrong type, so the layout must
   * contain all ten views.
   */
  public LobbyFragment_ViewBinding(final LobbyFragment target, View source) {
    this.target = target;

    target.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
    target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
    target.mStbGuideKtv = Utils.findRequiredViewAsType(source, R.id.stb_guide, "field 'mStbGuideKtv'", ViewStub.class);
    target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ktv_hall_tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ktv_hall_viewpager, "field 'mViewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mNoContentRefresh' and method 'clickRefresh'");
    target.mNoContentRefresh = view;
    // The view is kept here as well so that unbind can remove its listener after the fragment's
    // field has been nulled.
    noContentRefreshView = view;
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so
    // clickRefresh does not fire twice from one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRefresh(v);
      }
    });
    target.mNetError = Utils.findRequiredView(source, R.id.tv_message_1, "field 'mNetError'");
    target.mEmptyContent = Utils.findRequiredView(source, R.id.tv_message_no_content, "field 'mEmptyContent'");
    target.mServerError = Utils.findRequiredView(source, R.id.tv_message_server_error, "field 'mServerError'");
  }

  @Override
  public void unbind() {
    LobbyFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLytError = null;
    target.mRccList = null;
    target.mStbGuideKtv = null;
    target.lytLoading = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mNoContentRefresh = null;
    target.mNetError = null;
    target.mEmptyContent = null;
    target.mServerError = null;

    noContentRefreshView.setOnClickListener(null);
    noContentRefreshView = null;
  }
}
