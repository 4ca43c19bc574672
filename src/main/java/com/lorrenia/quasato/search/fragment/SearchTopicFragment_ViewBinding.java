/*
 * Binds a SearchTopicFragment to its inflated layout. The constructor looks up each required view
 * under the source root and stores it in the fragment's fields. It also attaches debounced click
 * handlers that call the fragment's reConnect and goFeedBack. unbind undoes this by nulling those
 * fields and detaching both listeners. It works once only: a second call finds target cleared and
 * throws.
 */
package com.lorrenia.quasato.search.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class SearchTopicFragment_ViewBinding implements Unbinder {
    private SearchTopicFragment target;
    /**
     * The two clickable views are kept so that unbind can remove their listeners later.
     */
    private View goFeedBackView;
    private View reConnectView;

    /**
     * Each findRequiredView call fails immediately if its id is absent under source; the quoted
     * text names the field or method in that failure message.
     */
    public SearchTopicFragment_ViewBinding(final SearchTopicFragment target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
        target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        target.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        this.reConnectView = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap calls
        // reConnect once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reConnect();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback_click, "method 'goFeedBack'");
        this.goFeedBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goFeedBack();
            }
        });
    }

    @Override
    public void unbind() {
        SearchTopicFragment target = this.target;
        // A null target means unbind already ran on this binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing target is what makes any later unbind call fail the check above.
        this.target = null;

        target.listView = null;
        target.progressBar = null;
        target.resultEmptyView = null;
        target.tvName = null;
        target.tvMessage = null;
        target.layoutEmpty = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;

        // Detaching the listeners stops the retained views from reaching target through the
        // anonymous handlers.
        reConnectView.setOnClickListener(null);
        this.reConnectView = null;
        goFeedBackView.setOnClickListener(null);
        this.goFeedBackView = null;
    }
}
