/*
 * Fills the task fragment's seven annotated view fields from its inflated root view and clears
 * them again on unbind. ButterKnife.bind in onViewCreated creates this binder with the fragment
 * and that view, so the fields are set before the rest of onViewCreated uses them.
 */
package com.lorrenia.livelib.level;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BroadcasterLevelTaskFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled. unbind sets it to null to mark the bindings as cleared.
     */
    private BroadcasterLevelTaskFragment target;


    public BroadcasterLevelTaskFragment_ViewBinding(BroadcasterLevelTaskFragment target, View source) {
        this.target = target;

        // Each typed lookup throws an exception naming the field if the id is missing or the view
        // has another type. A layout change therefore shows up as soon as binding runs.
        target.mImgBackward = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
        // These two fields are plain View, so the lookup checks only that the view exists, not its
        // type.
        target.mContentView = Utils.findRequiredView(source, R.id.ns_view, "field 'mContentView'");
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
    }

    @Override
    public void unbind() {
        BroadcasterLevelTaskFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtTitle = null;
        target.mRecyclerView = null;
        target.mContentView = null;
        target.lytLoading = null;
        target.lytError = null;
    }
}
