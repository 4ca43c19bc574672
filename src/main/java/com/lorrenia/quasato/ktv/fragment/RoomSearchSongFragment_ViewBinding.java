/*
 * Binds the fragment's view fields, click handlers and dimensions from the inflated root, and
 * undoes this on unbind. The constructor looks up each required view by id and connects the
 * reconnect and feedback views to debounced listeners that call the fragment's methods. It also
 * converts two dimension resources to pixel sizes. unbind nulls the fragment's view fields and
 * detaches both click listeners, and a second call throws because target has already been cleared.
 */
package com.lorrenia.quasato.ktv.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class RoomSearchSongFragment_ViewBinding implements Unbinder {
    private RoomSearchSongFragment target;

    /**
     * Kept so that unbind can remove their click listeners.
     */
    private View reConnectView;
    private View goFeedBackView;

    public RoomSearchSongFragment_ViewBinding(final RoomSearchSongFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup fails when the id is missing from the layout, and the given field or
        // method name goes into the error message.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", XRecyclerView.class);
        target.resultEmptyView = Utils.findRequiredView(source, R.id.search_result_empty, "field 'resultEmptyView'");
        target.progressBar = Utils.findRequiredView(source, R.id.pb_loading, "field 'progressBar'");
        target.layoutEmpty = Utils.findRequiredView(source, R.id.ly_no_network, "field 'layoutEmpty'");
        target.tvMessage1 = Utils.findRequiredViewAsType(source, R.id.tv_message_1, "field 'tvMessage1'", TextView.class);
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        reConnectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reConnect();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback_click, "method 'goFeedBack'");
        goFeedBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFeedBack();
            }
        });

        // Dimensions resolve through the root view's context to whole pixel sizes.
        Resources res = source.getContext().getResources();
        target.mNoContentHeight = res.getDimensionPixelSize(R.dimen.margin_normal_138);
        target.mSectionHeaderHeight = res.getDimensionPixelSize(R.dimen.margin_normal_36);
    }

    @Override
    public void unbind() {
        RoomSearchSongFragment target = this.target;
        // target doubles as the bound flag: it is nulled here, so any repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.resultEmptyView = null;
        target.progressBar = null;
        target.layoutEmpty = null;
        target.tvMessage1 = null;
        target.tvMessage2 = null;

        reConnectView.setOnClickListener(null);
        reConnectView = null;
        goFeedBackView.setOnClickListener(null);
        goFeedBackView = null;
    }
}
