/*
 * Connects SongDetailCollabFragment's annotated fields to views found by id in the inflated
 * layout, wires the retry row's click to reConnect, and reads the margin dimension. The
 * constructor fills every field in one pass; unbind clears them and the click listener, and throws
 * if called a second time.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SongDetailCollabFragment_ViewBinding implements Unbinder {
    private SongDetailCollabFragment target;
    /**
     * Kept so unbind can remove the click listener set in the constructor.
     */
    private View layoutRefreshView;

    public SongDetailCollabFragment_ViewBinding(final SongDetailCollabFragment target, View source) {
        this.target = target;
        // The findRequiredView calls throw with the field's description when the id is missing
        // from the layout, so a missing view fails at bind time.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentBasePullRecyclerView, "field 'recyclerView'", XRecyclerView.class);
        View view = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
        target.emptyView = view;
        target.ivStarIcon = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStarIcon'", ImageView.class);
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'layoutRefresh' and method 'reConnect'");
        target.layoutRefresh = view2;
        this.layoutRefreshView = view2;
        // DebouncingOnClickListener drops rapid repeated taps, so reConnect runs once per burst.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reConnect();
            }
        });
        target.layoutNoDataContent = Utils.findRequiredView(source, R.id.ll_nodata_content, "field 'layoutNoDataContent'");
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.comment_nsv, "field 'nestedScrollView'", NestedScrollView.class);
        target.layoutContainerEmpty = Utils.findRequiredViewAsType(source, R.id.layout_container_empty, "field 'layoutContainerEmpty'", FrameLayout.class);
        // Read as a pixel size from the view's resources, matching the field's @BindDimen.
        target.margin100 = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_80);
    }

    @Override
    public void unbind() {
        SongDetailCollabFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.ivStarIcon = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;
        target.tvRefresh = null;
        target.layoutRefresh = null;
        target.layoutNoDataContent = null;
        target.nestedScrollView = null;
        target.layoutContainerEmpty = null;
        this.layoutRefreshView.setOnClickListener(null);
        this.layoutRefreshView = null;
    }
}
