/*
 * Fills SearchArtistsFragment's view fields by id and its two dimension fields from resources. It
 * also sets click handlers that call the fragment's reConnect and goFeedBack. If a view is
 * missing, findRequiredView fails and its message names the field or method. The constructor must
 * run before the fragment touches these fields. unbind clears the view fields and the click
 * handlers, and it may be called only once.
 */
package com.lorrenia.quasato.search.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SearchArtistsFragment_ViewBinding implements Unbinder {
    private SearchArtistsFragment target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View reConnectView;
    private View feedbackView;

    public SearchArtistsFragment_ViewBinding(SearchArtistsFragment target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
        target.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
        target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);

        View view;
        // DebouncingOnClickListener ignores repeat taps that come too quickly, so a double tap
        // does not start two queries.
        reConnectView = view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reConnect();
            }
        });

        feedbackView = view = Utils.findRequiredView(source, R.id.tv_feedback_click, "method 'goFeedBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFeedBack();
            }
        });

        // Dimensions are read as pixel sizes, and these ints are not cleared in unbind.
        Resources resources = source.getContext().getResources();
        target.mNoContentHeight = resources.getDimensionPixelSize(R.dimen.margin_normal_138);
        target.mSectionHeaderHeight = resources.getDimensionPixelSize(R.dimen.margin_normal_36);
    }

    @Override
    public void unbind() {
        SearchArtistsFragment target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.resultEmptyView = null;
        target.progressBar = null;
        target.layoutEmpty = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;
        target.tvName = null;
        target.tvMessage = null;

        // Removing the listeners stops the discarded fragment from being called through these
        // views.
        reConnectView.setOnClickListener(null);
        reConnectView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
