/*
 * Connects CollabChartActivity's annotated fields and its click handler to the views of a layout.
 * The constructor looks each view up in the given root, by default the window's decor view, and
 * fails if a required view is missing or has the wrong type. It routes clicks on the three buttons
 * to onViewClick and reads the title fade distance from resources. unbind undoes all of this and
 * may run only once per binding.
 */
package com.lorrenia.quasato.discover;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class CollabChartActivity_ViewBinding implements Unbinder {
  private CollabChartActivity target;

  /**
   * The button views are kept so that unbind can detach their click listeners.
   */
  private View refreshView;

  private View backView;

  private View chartReasonView;

  @UiThread
  public CollabChartActivity_ViewBinding(CollabChartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollabChartActivity_ViewBinding(final CollabChartActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
    target.titleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.periodTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.period_tv, "field 'periodTv'", TextView.class);
    target.lytError = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
    target.lytTitle = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_title, "field 'lytTitle'");
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'onViewClick'");
    refreshView = view;
    // DebouncingOnClickListener ignores a repeat click posted before the main thread has handled
    // the previous one, so a double tap does not run onViewClick twice.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClick'");
    backView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.chart_reason_iv, "method 'onViewClick'");
    chartReasonView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });

    Context context = source.getContext();
    // The pixel size of margin_normal_100, used as the scroll distance over which the title bar
    // fades in.
    target.mTitleScrollMax = context.getResources().getDimensionPixelSize(R.dimen.margin_normal_100);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollabChartActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.titleTv = null;
    target.periodTv = null;
    target.lytError = null;
    target.lytTitle = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
    backView.setOnClickListener(null);
    backView = null;
    chartReasonView.setOnClickListener(null);
    chartReasonView = null;
  }
}
