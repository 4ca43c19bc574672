/*
 * Wires PlaylistActivity's views and click handlers to a view tree, and undoes that wiring when
 * asked. The constructor looks up each required view by id in the source tree, stores typed
 * references in the activity's fields, and attaches listeners that forward clicks on the back,
 * search and no-data refresh views to back, search and reConnect. The three clicked views are also
 * kept here, so unbind can detach their listeners after it clears the activity fields. unbind can
 * run only once per binding.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class PlaylistActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; a null value there marks the bindings as already cleared.
     */
    private PlaylistActivity target;

    /**
     * Kept only so unbind can remove the listener; the same view is also stored in playlistBackIv.
     */
    private View backIvClickView;

    private View searchIvClickView;

    private View nodataRefreshClickView;

    /**
     * Searches from the window's decor view, so every id must appear somewhere in the activity's
     * whole view tree.
     */
    public PlaylistActivity_ViewBinding(PlaylistActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PlaylistActivity_ViewBinding(final PlaylistActivity target, View source) {
        this.target = target;

        View view;
        // Looked up as a plain View first because it serves both the field and the click handler;
        // the description string only feeds the error thrown when the id is absent.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'playlistBackIv' and method 'back'");
        target.playlistBackIv = Utils.castView(view, R.id.back_iv, "field 'playlistBackIv'", ImageView.class);
        backIvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_iv, "field 'playlistSearchIv' and method 'search'");
        target.playlistSearchIv = Utils.castView(view, R.id.search_iv, "field 'playlistSearchIv'", ImageView.class);
        searchIvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.customPullRecycleView = Utils.findRequiredViewAsType(source, R.id.playlistPullRecycleView, "field 'customPullRecycleView'", XRecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
        target.ivStarIcon = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'ivStarIcon'", ImageView.class);
        // Only a click handler is bound for this id; no activity field receives the view.
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'reConnect'");
        nodataRefreshClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reConnect();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local before this.target is cleared, so the activity's fields can still be
        // reset; a second call finds null and throws.
        PlaylistActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.playlistBackIv = null;
        target.playlistSearchIv = null;
        target.titleTv = null;
        target.customPullRecycleView = null;
        target.emptyView = null;
        target.ivStarIcon = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so these
        // views no longer keep it reachable.
        backIvClickView.setOnClickListener(null);
        backIvClickView = null;
        searchIvClickView.setOnClickListener(null);
        searchIvClickView = null;
        nodataRefreshClickView.setOnClickListener(null);
        nodataRefreshClickView = null;
    }
}
