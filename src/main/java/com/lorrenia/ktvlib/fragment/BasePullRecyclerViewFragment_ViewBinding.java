/*
 * Binds the pull-list fragment's list, empty-state, loading and message views, and routes two
 * clicks: tv_refresh goes to clickRefresh and the ll_nodata_refresh row goes to reConnect. Each
 * clickable view is also stored here so that unbind can remove its listener. unbind nulls every
 * bound field and throws if it is called a second time.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BasePullRecyclerViewFragment_ViewBinding implements Unbinder {
    /**
     * The Target.
     */
    private BasePullRecyclerViewFragment target;

    /**
     * These two fields hold the clickable views only for unbind; the fragment keeps its own
     * references in tvRefresh and layoutRefresh.
     */
    private View viewRefresh;
    private View viewNodataRefresh;

    /**
     * Instantiates a new BasePullRecyclerViewFragment_ViewBinding.
     *
     * @param target the target
     * @param source the source
     */
    public BasePullRecyclerViewFragment_ViewBinding(final BasePullRecyclerViewFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragmentBasePullRecyclerView, "field 'recyclerView'", XRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
        target.ivStarIcon = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStarIcon'", ImageView.class);
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        // One lookup serves both the field and the click method, so the view is fetched once and
        // then cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'clickRefresh'");
        // castView throws if the view is not a TextView, and the quoted text names the field in
        // the error message.
        target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
        viewRefresh = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickRefresh(view);
            }
        });
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.tvStartSing = Utils.findRequiredViewAsType(source, R.id.tv_start_sing, "field 'tvStartSing'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'layoutRefresh' and method 'reConnect'");
        // Stored as a plain View, so this row can be any layout type.
        target.layoutRefresh = view;
        viewNodataRefresh = view;
        // Debounced like the refresh button, so quick repeated taps do not send several retries.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.reConnect();
            }
        });
    }

    @Override
    public void unbind() {
        BasePullRecyclerViewFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.recyclerView = null;
        target.emptyView = null;
        target.ivStarIcon = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;
        target.tvRefresh = null;
        target.lytLoading = null;
        target.tvStartSing = null;
        target.layoutRefresh = null;

        // Listeners are cleared before the references are dropped, so these views no longer call
        // into a fragment whose fields are now null.
        viewRefresh.setOnClickListener(null);
        viewRefresh = null;
        viewNodataRefresh.setOnClickListener(null);
        viewNodataRefresh = null;

        this.target = null;
    }
}
