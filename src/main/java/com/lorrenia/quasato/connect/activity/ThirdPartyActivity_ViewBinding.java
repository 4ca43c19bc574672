/*
 * Wires ThirdPartyActivity's views. The constructor looks up the four annotated fields by id in
 * the source view and attaches debounced click listeners that call back and noNetRefresh. It keeps
 * those two views so unbind can detach them. unbind clears the fields and listeners and may run
 * only once, and a missing id or wrong view type fails inside the Utils.findRequired calls at bind
 * time.
 */
package com.lorrenia.quasato.connect.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ThirdPartyActivity_ViewBinding implements Unbinder {
    private ThirdPartyActivity target;

    private View backView;
    private View refreshView;

    public ThirdPartyActivity_ViewBinding(ThirdPartyActivity target) {
        // The one-argument form binds against the window's decor view, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ThirdPartyActivity_ViewBinding(final ThirdPartyActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.connect_account_list, "field 'mRecyclerView'", RecyclerView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTvTitle'", TextView.class);
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mImgSearch'", ImageView.class);
        target.mLayoutNoNetwork = Utils.findRequiredViewAsType(source, R.id.ly_no_network, "field 'mLayoutNoNetwork'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
        backView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls back only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'noNetRefresh'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.noNetRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        ThirdPartyActivity target = this.target;
        // A second unbind throws, because the first call nulls target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTvTitle = null;
        target.mImgSearch = null;
        target.mLayoutNoNetwork = null;

        // Removing the listeners drops their captured reference to the activity before the views
        // are released.
        backView.setOnClickListener(null);
        backView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
