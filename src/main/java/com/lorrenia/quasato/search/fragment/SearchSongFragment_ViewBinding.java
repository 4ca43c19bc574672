/*
 * Binds SearchSongFragment's annotated views, its two click handlers and one dimension to a view
 * tree, and clears the views and listeners in unbind. The constructor runs inside ButterKnife.bind
 * in the fragment's onViewCreated, so every field is set before the list and header are built
 * there.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SearchSongFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private SearchSongFragment target;

    private View refreshView;
    /**
     * Separate from the fragment's own feedbackView field; this one is the tv_feedback_click view
     * that triggers goFeedBack.
     */
    private View feedbackView;

    public SearchSongFragment_ViewBinding(final SearchSongFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent, so the inflated list layout must contain every
        // one of these views.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
        target.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
        target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        // Looked up across the whole tree at bind time, before the fragment adds the suggestion
        // label whose tv_name it finds separately.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);

        refreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        // Both click listeners drop taps that follow too quickly before calling into the fragment.
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reConnect();
            }
        });
        feedbackView = Utils.findRequiredView(source, R.id.tv_feedback_click, "method 'goFeedBack'");
        feedbackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFeedBack();
            }
        });

        // Read as whole pixels once at bind time; unbind leaves this int unchanged.
        target.mSectionHeaderHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.margin_normal_36);
    }

    @Override
    public void unbind() {
        SearchSongFragment target = this.target;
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

        // Listeners are removed so these views no longer call into the fragment after unbind.
        refreshView.setOnClickListener(null);
        refreshView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
    }
}
