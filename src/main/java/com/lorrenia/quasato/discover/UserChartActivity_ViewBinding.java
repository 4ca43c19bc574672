/*
 * Connects UserChartActivity's fields and click handler to its layout. The constructor finds each
 * required view by id and stores it in the activity. It gives the four clickable views a debounced
 * listener that forwards to onViewClicked, and reads the title-fade distance from a dimension
 * resource. unbind undoes all of this and keeps its own references to the clicked views so their
 * listeners can be removed.
 */
package com.lorrenia.quasato.discover;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class UserChartActivity_ViewBinding implements Unbinder {
    private UserChartActivity activity;
    private View periodView;
    private View refreshView;
    private View chartReasonView;
    private View backView;

    public UserChartActivity_ViewBinding(UserChartActivity target) {
        // Uses the window's decor view as the root, so every id is looked up across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    public UserChartActivity_ViewBinding(final UserChartActivity target, View source) {
        this.activity = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // period_tv is both a field and a click target, so it is found once, then cast for the
        // field and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.period_tv, "field 'periodTv' and method 'onViewClicked'");
        target.periodTv = Utils.castView(view, R.id.period_tv, "field 'periodTv'", TextView.class);
        this.periodView = view;
        // Forwards to onViewClicked, which tells the four views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.lytTitle = Utils.findRequiredView(source, R.id.lyt_title, "field 'lytTitle'");
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'onViewClicked'");
        this.refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.chart_reason_iv, "method 'onViewClicked'");
        this.chartReasonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        this.backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Converted to whole pixels so updateTitleAlpha can divide scroll offsets by it.
        target.mTitleScrollMax = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_100);
    }

    @Override
    public void unbind() {
        // activity is cleared first, so a second call throws instead of nulling fields twice.
        UserChartActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            target.recyclerView = null;
            target.titleTv = null;
            target.periodTv = null;
            target.lytError = null;
            target.lytTitle = null;
            // Listeners are removed so the views no longer call into the unbound activity.
            this.periodView.setOnClickListener(null);
            this.periodView = null;
            this.refreshView.setOnClickListener(null);
            this.refreshView = null;
            this.chartReasonView.setOnClickListener(null);
            this.chartReasonView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }
}
