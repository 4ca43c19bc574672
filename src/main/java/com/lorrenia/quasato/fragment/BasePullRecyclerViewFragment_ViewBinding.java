/*
 * ButterKnife view binding for BasePullRecyclerViewFragment. The constructor looks up each
 * annotated view by id in the inflated layout and stores it in the fragment's fields, and unbind
 * reverses this once. findRequiredView throws an exception naming the field if an id is missing or
 * the view has the wrong type. The retry layout also gets a click listener that calls reConnect,
 * and its view is kept so that unbind can detach that listener.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BasePullRecyclerViewFragment_ViewBinding implements Unbinder {
  private BasePullRecyclerViewFragment target;

  private View layoutRefreshView;

  public BasePullRecyclerViewFragment_ViewBinding(BasePullRecyclerViewFragment target, View source
  ) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentBasePullRecyclerView, "field 'recyclerView'", XRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
    target.ivStarIcon = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStarIcon'", ImageView.class);
    target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
    target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'layoutRefresh' and method 'reConnect'");
    target.layoutRefresh = view;
    layoutRefreshView = view;
    // The listener is debounced, so rapid repeated taps collapse into one reConnect call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.reConnect();
      }
    });
    target.layoutNoDataContent = Utils.findRequiredView(source, R.id.ll_nodata_content, "field 'layoutNoDataContent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePullRecyclerViewFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.ivStarIcon = null;
    target.tvMessage1 = null;
    target.tvMessage2 = null;
    target.tvRefresh = null;
    target.layoutRefresh = null;
    target.layoutNoDataContent = null;

    // Detaching the listener stops the retained view from keeping the fragment reachable.
    layoutRefreshView.setOnClickListener(null);
    layoutRefreshView = null;
  }
}
