/*
 * Binds the starlight ranking screen's views into StarLightRankActivity and sends clicks on the
 * jump text, back icon, chart-reason icon and empty-state refresh area to the activity's one
 * onViewClicked handler. It also reads a pixel size from resources into the activity's
 * mTitleScrollMax. The constructor does all lookups against one root view. unbind clears the
 * activity's view fields and detaches the four listeners, using the View fields kept here because
 * three of those views have no activity field. unbind may run only once after construction;
 * calling it again throws IllegalStateException.
 */
package com.lorrenia.quasato.live.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class StarLightRankActivity_ViewBinding implements Unbinder {
    private StarLightRankActivity target;

    private View txtJumpView;

    private View backView;

    private View chartReasonView;

    private View refreshView;

    public StarLightRankActivity_ViewBinding(StarLightRankActivity target) {
        // The decor view is the lookup root, so the activity must have set its content view before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    public StarLightRankActivity_ViewBinding(final StarLightRankActivity target, View source) {
        this.target = target;

        // A missing id makes findRequiredView throw IllegalStateException with the quoted field
        // name, so layout and bindings must change together.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.periodTv = Utils.findRequiredViewAsType(source, R.id.period_tv, "field 'periodTv'", TextView.class);
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.lytTitle = Utils.findRequiredView(source, R.id.lyt_title, "field 'lytTitle'");
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", AvatarView.class);
        // The single lookup serves both the txtJump field and the click listener; castView then
        // requires the view to be a TextView.
        View view = Utils.findRequiredView(source, R.id.txt_jump, "field 'txtJump' and method 'onViewClicked'");
        target.txtJump = Utils.castView(view, R.id.txt_jump, "field 'txtJump'", TextView.class);
        txtJumpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_lyt, "field 'bottomLayout'");
        backView = Utils.findRequiredView(source, R.id.back_iv, "method 'onViewClicked'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // This view, like the back and refresh views, exists only as a click source, so only this
        // class keeps a reference to it, for use by unbind.
        chartReasonView = Utils.findRequiredView(source, R.id.chart_reason_iv, "method 'onViewClicked'");
        // Every listener forwards the clicked view to the same onViewClicked method, which has to
        // branch on the view's id. The debouncing wrapper drops rapid repeat clicks.
        chartReasonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        refreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'onViewClicked'");
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // getDimensionPixelSize converts the dimension to whole pixels for the current display
        // density, so the activity gets a device-specific pixel count rather than the dp value.
        target.mTitleScrollMax = res.getDimensionPixelSize(R.dimen.margin_normal_100);
    }

    @Override
    public void unbind() {
        StarLightRankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled first so that a second unbind reaches the throw above instead of
        // clearing the fields again.
        this.target = null;

        target.recyclerView = null;
        target.titleTv = null;
        target.periodTv = null;
        target.lytError = null;
        target.lytTitle = null;
        target.iconIv = null;
        target.txtJump = null;
        target.txtContent = null;
        target.lytLoading = null;
        target.bottomLayout = null;

        txtJumpView.setOnClickListener(null);
        txtJumpView = null;
        backView.setOnClickListener(null);
        backView = null;
        chartReasonView.setOnClickListener(null);
        chartReasonView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;

    }
}
