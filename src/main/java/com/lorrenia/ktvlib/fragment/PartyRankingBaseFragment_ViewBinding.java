/*
 * Looks up the recycler view, the swipe-refresh layout and the content container by id and stores
 * them in the fragment. No listeners are set here, because the fragment wires its own in
 * onViewCreated. unbind nulls the three fields and throws if called a second time.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.ContentContainer;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class PartyRankingBaseFragment_ViewBinding implements Unbinder {
    private PartyRankingBaseFragment target;

    public PartyRankingBaseFragment_ViewBinding(PartyRankingBaseFragment target, View source) {
        this.target = target;
        // Each lookup throws if the view is missing or has a different type, naming the field in
        // the message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.ranking_list, "field 'mRecyclerView'", TypeRecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ContentContainer.class);
    }

    public void unbind() {
        PartyRankingBaseFragment target = this.target;
        // The first unbind nulls target, so a repeated call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.contentContainer = null;
    }
}
