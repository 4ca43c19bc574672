/*
 * Binds the fragment's views: the constructor finds each id in the inflated layout, casts it and
 * assigns it to the fragment's field. It also wires debounced clicks on the back and retry views
 * to clickBack and clickRefresh. unbind reverses all of this and may run only once.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class BuildBlockListFragment_ViewBinding implements Unbinder {
    private BuildBlockListFragment target;

    /**
     * Kept so unbind can detach the two click listeners.
     */
    private View backView;
    private View refreshView;

    @UiThread
    public BuildBlockListFragment_ViewBinding(final BuildBlockListFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException quoting this description if the layout
        // lacks the id; castView does the same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.back_iv, "field 'mImgBackward' and method 'clickBack'");
        target.mImgBackward = Utils.castView(view, R.id.back_iv, "field 'mImgBackward'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still being
        // handled, so a quick double tap calls clickBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack(p0);
            }
        });
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTxtTitle'", TextView.class);
        target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
        // emptyView and noRefreshBtn are plain View fields, so no cast is needed.
        target.emptyView = Utils.findRequiredView(source, R.id.layout_empty, "field 'emptyView'");
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tvRefresh' and method 'clickRefresh'");
        target.tvRefresh = Utils.castView(view, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRefresh(p0);
            }
        });
        target.tvMessage2 = Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        target.noRefreshBtn = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'noRefreshBtn'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BuildBlockListFragment target = this.target;
        // A second call fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every bound field so the fragment keeps no references to the old views.
        target.mImgBackward = null;
        target.mImgSearch = null;
        target.mTxtTitle = null;
        target.mRccList = null;
        target.emptyView = null;
        target.lytLoading = null;
        target.tvRefresh = null;
        target.tvMessage2 = null;
        target.noRefreshBtn = null;

        // Dropping the listeners also drops their captured reference to the fragment.
        backView.setOnClickListener(null);
        backView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
