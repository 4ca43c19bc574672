/*
 * Binds the six views of SearchTagFragment from the given root and wires taps on ll_nodata_refresh
 * and tv_feedback_click to reConnect and goFeedBack through debouncing click listeners. The
 * clicked views are kept in fields so that unbind can detach their listeners. unbind clears every
 * bound field, removes both listeners and throws if the bindings were already cleared.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SearchTagFragment_ViewBinding implements Unbinder {
    private SearchTagFragment fragment;

    private View reConnectView;
    private View goFeedBackView;

    public SearchTagFragment_ViewBinding(final SearchTagFragment fragment, View source) {
        this.fragment = fragment;
        // Each findRequiredView call fails straight away if its id is missing from the inflated
        // layout, so a layout change surfaces when the fragment binds its views.
        fragment.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
        fragment.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        fragment.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
        fragment.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        fragment.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        fragment.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        // One local is reused for both click targets. Each target is also saved to its own field,
        // because unbind needs the exact views to remove their listeners.
        View view;
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        reConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.reConnect();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback_click, "method 'goFeedBack'");
        goFeedBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.goFeedBack();
            }
        });
    }

    @Override
    public void unbind() {
        SearchTagFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // The fragment reference is cleared before anything else, so a second unbind call hits the
        // check above and throws instead of clearing the fields twice.
        this.fragment = null;
        fragment.listView = null;
        fragment.progressBar = null;
        fragment.resultEmptyView = null;
        fragment.layoutEmpty = null;
        fragment.tvMessage1 = null;
        fragment.tvMessage2 = null;

        // The anonymous listeners capture the fragment, so they are removed to keep these views
        // from holding it after unbind.
        reConnectView.setOnClickListener(null);
        reConnectView = null;
        goFeedBackView.setOnClickListener(null);
        goFeedBackView = null;
    }
}
