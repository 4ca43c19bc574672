/*
 * Finds the seven views of the ranking layout by id and stores them in the fragment's fields. It
 * attaches debouncing listeners that send refresh-view clicks to onRefresh and reason-icon clicks
 * to clickReason. unbind nulls every field and removes both listeners, and a second call throws.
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
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class PartyRankBaseFragment_ViewBinding implements Unbinder {
    private PartyRankBaseFragment target;
    /**
     * The two clickable views are kept here so that unbind can still reach them after the
     * fragment's fields are nulled.
     */
    private View refreshButton;
    private View reasonButton;

    public PartyRankBaseFragment_ViewBinding(PartyRankBaseFragment target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or the view has a different type, naming the
        // field in the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", TypeRecyclerView.class);
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        // One view fills both the mRefreshView field and the onRefresh click source.
        View refreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mRefreshView' and method 'onRefresh'");
        target.mRefreshView = refreshView;
        refreshButton = refreshView;
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRefresh(clickedView);
            }
        });
        target.ivStar = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStar'", ImageView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'mLoadingView'", STLoadingView.class);
        View reasonView = Utils.findRequiredView(source, R.id.rank_reason_iv, "field 'ivReason' and method 'clickReason'");
        target.ivReason = Utils.castView(reasonView, R.id.rank_reason_iv, "field 'ivReason'", ImageView.class);
        reasonButton = reasonView;
        reasonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // clickReason takes no parameter, so the clicked view is not passed on.
                target.clickReason();
            }
        });
    }

    public void unbind() {
        PartyRankBaseFragment target = this.target;
        // After the first unbind target is null, so any later call fails here before touching the
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.lytError = null;
        target.tvMessage2 = null;
        target.mRefreshView = null;
        target.ivStar = null;
        target.mLoadingView = null;
        target.ivReason = null;

        // Clearing the listeners releases the fragment, which each anonymous listener holds.
        refreshButton.setOnClickListener(null);
        refreshButton = null;
        reasonButton.setOnClickListener(null);
        reasonButton = null;
    }
}
