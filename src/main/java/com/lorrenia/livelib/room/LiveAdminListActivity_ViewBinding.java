/*
 * Connects LiveAdminListActivity's @BindView fields and @OnClick methods to views in its layout.
 * The constructor looks up each required view by id and assigns it to the matching field. It also
 * gives ll_nodata_refresh and imb_backward debouncing click listeners that call onRefresh and
 * onQuit, and keeps references to those two views. unbind nulls every bound field on the activity
 * and removes both listeners; a second call throws IllegalStateException.
 */
package com.lorrenia.livelib.room;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.livelib.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class LiveAdminListActivity_ViewBinding implements Unbinder {
    private LiveAdminListActivity target;

    private View refreshView;

    private View backView;

    public LiveAdminListActivity_ViewBinding(LiveAdminListActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set, as it is when onCreate binds after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public LiveAdminListActivity_ViewBinding(final LiveAdminListActivity target, View source) {
        this.target = target;

        View view;
        // The findRequiredView helpers throw when an id is missing, so a layout lacking any of
        // these views fails here rather than at first use.
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", XRecyclerView.class);
        target.lytError = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.tvMessage2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_message_2, "field 'tvMessage2'", TextView.class);
        // This view serves both a field and a click method, which is why the error description
        // names both.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mRefreshView' and method 'onRefresh'");
        target.mRefreshView = view;
        refreshView = view;
        // The debouncing listener ignores clicks that arrive right after one it has just handled,
        // so a quick double tap calls onRefresh once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRefresh(p0);
            }
        });
        target.mLoadingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'mLoadingView'", STLoadingView.class);
        target.titleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTv'", TextView.class);
        target.mDeleteHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_delete_hint, "field 'mDeleteHintTv'", TextView.class);
        target.mTvAdminCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_admin_count, "field 'mTvAdminCount'", TextView.class);
        target.mLytAdminContent = butterknife.internal.Utils.findRequiredView(source, R.id.admin_content_container, "field 'mLytAdminContent'");
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imb_backward, "method 'onQuit'");
        backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuit(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied into a local and the field is cleared first, so a repeated unbind
        // hits the null check and throws.
        LiveAdminListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.lytError = null;
        target.tvMessage2 = null;
        target.mRefreshView = null;
        target.mLoadingView = null;
        target.titleTv = null;
        target.mDeleteHintTv = null;
        target.mTvAdminCount = null;
        target.mLytAdminContent = null;

        // The listeners are removed through the kept references. The activity's mRefreshView has
        // already been nulled above, and backView has no field on the activity at all.
        refreshView.setOnClickListener(null);
        refreshView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
