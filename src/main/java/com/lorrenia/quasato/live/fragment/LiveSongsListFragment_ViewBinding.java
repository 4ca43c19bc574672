/*
 * Binds the ll_nodata_refresh view of LiveSongsListFragment to reConnect through a debouncing
 * click listener, after the superclass bindings are made. unbind clears the target, detaches that
 * listener and then runs the superclass unbind. A second unbind throws IllegalStateException.
 */
package com.lorrenia.quasato.live.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.fragment.BasePullRecyclerViewFragment_ViewBinding;

public class LiveSongsListFragment_ViewBinding extends BasePullRecyclerViewFragment_ViewBinding {
  private LiveSongsListFragment target;

  private View noDataRefreshView;

  public LiveSongsListFragment_ViewBinding(final LiveSongsListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks ll_nodata_refresh, with a message that names
    // reConnect.
    view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
    noDataRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reConnect();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    noDataRefreshView.setOnClickListener(null);
    noDataRefreshView = null;

    super.unbind();
  }
}
