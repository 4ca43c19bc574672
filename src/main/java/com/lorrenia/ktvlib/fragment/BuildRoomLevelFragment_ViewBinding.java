/*
 * Binds the back icon, search icon, title, list, loading view and error view of a
 * BuildRoomLevelFragment by id; unbind nulls the same six fields once and throws if called again.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class BuildRoomLevelFragment_ViewBinding implements Unbinder {
    private BuildRoomLevelFragment target;

    public BuildRoomLevelFragment_ViewBinding(BuildRoomLevelFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or, for typed lookups, if the view
        // is of another class. No listeners are set here; the fragment wires its own clicks.
        target.mImgBackward = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
    }

    @Override
    public void unbind() {
        BuildRoomLevelFragment target = this.target;
        // A null target means unbind has already run for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtTitle = null;
        target.mRecyclerView = null;
        target.lytLoading = null;
        target.lytError = null;
    }
}
