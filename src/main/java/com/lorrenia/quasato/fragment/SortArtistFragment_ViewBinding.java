/*
 * Binds SortArtistFragment's annotated views and its refresh click without reflection. The
 * constructor looks up each required view by id under the root view and assigns it to the
 * fragment's package-private field, then wires ll_nodata_refresh to reConnect. unbind nulls those
 * fields and removes the click listener, and it may be called only once.
 */
package com.lorrenia.quasato.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarTipsView;
import com.lorrenia.quasato.view.quicksidebar.QuickSideBarView;

public class SortArtistFragment_ViewBinding implements Unbinder {
    private SortArtistFragment target;

    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View refreshButton;

    public SortArtistFragment_ViewBinding(SortArtistFragment target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is absent or, for typed
        // lookups, if the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'",
                XRecyclerView.class);
        target.quickSideBarView = Utils.findRequiredViewAsType(source, R.id.quickSideBarView, "field 'quickSideBarView'",
                QuickSideBarView.class);
        target.quickSideBarTipsView = Utils.findRequiredViewAsType(source, R.id.quickSideBarTipsView, "field 'quickSideBarTipsView'",
                QuickSideBarTipsView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
        target.contentView = Utils.findRequiredView(source, R.id.layout_content, "field 'contentView'");

        refreshButton = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double
        // tap calls reConnect only once.
        refreshButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reConnect();
            }
        });
    }

    @Override
    public void unbind() {
        SortArtistFragment target = this.target;
        // Calling unbind a second time throws, because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.quickSideBarView = null;
        target.quickSideBarTipsView = null;
        target.emptyView = null;
        target.contentView = null;

        // Removing the listener stops the view from keeping the binding and its fragment reachable
        // through it.
        refreshButton.setOnClickListener(null);
        refreshButton = null;
    }
}
