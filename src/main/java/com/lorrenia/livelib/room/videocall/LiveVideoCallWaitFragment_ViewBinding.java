/*
 * Finds each of the fragment's bound views by id in the inflated layout and stores it in the
 * matching field. It also wires the close and delete icons to onCloseDeleteClick and
 * onConfirmDeleteClick. unbind reverses this: it nulls each bound field, detaches both click
 * listeners, and can run only once.
 */
package com.lorrenia.livelib.room.videocall;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class LiveVideoCallWaitFragment_ViewBinding implements Unbinder {
  private LiveVideoCallWaitFragment target;

  /**
   * Each lookup is required: a missing id fails with an exception that names the field it was
   * meant for.
   */
  public LiveVideoCallWaitFragment_ViewBinding(LiveVideoCallWaitFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
    target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
    target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
    target.mRefreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mRefreshView'");
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStar'", ImageView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'mLoadingView'", STLoadingView.class);
    target.tvWaitingListHint = Utils.findRequiredViewAsType(source, R.id.tv_waitinglist_hint, "field 'tvWaitingListHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onCloseDeleteClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    // Keeps the view so unbind can detach its click listener later.
    closeView = view;
    // The debouncing listener ignores rapid repeated taps, so the handler runs once per burst of
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onCloseDeleteClick(p);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onConfirmDeleteClick'");
    target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p) {
        target.onConfirmDeleteClick(p);
      }
    });
    target.waitinglistRl = Utils.findRequiredViewAsType(source, R.id.lyt_waitinglist_action, "field 'waitinglistRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LiveVideoCallWaitFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so any later unbind call reaches the check above and
    // fails.
    this.target = null;

    target.mRecyclerView = null;
    target.lytError = null;
    target.tvMessage2 = null;
    target.mRefreshView = null;
    target.ivStar = null;
    target.mLoadingView = null;
    target.tvWaitingListHint = null;
    target.ivClose = null;
    target.ivDelete = null;
    target.waitinglistRl = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    closeView.setOnClickListener(null);
    closeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }

  /**
   * These hold the two clickable views until unbind detaches their listeners and clears them.
   */
  private View closeView;
  private View deleteView;
}
