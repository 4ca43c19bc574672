/*
 * Abstract list fragment that inflates a pull-to-refresh XRecyclerView with an empty-state layout,
 * binds its views with ButterKnife and routes list gestures to a presenter. Subclasses supply the
 * presenter through getPresenter23, the adapter through getAdapter and extra setup through
 * setupViews, and onViewCreated calls these after binding. The presenter then drives the screen
 * through the ListView2 callbacks, which pass data to the adapter and update the list's refresh
 * and no-more state.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

import java.util.List;

/**
 * @Description 带下拉加载更多的 RecyclerView
 */

public abstract class BasePullRecyclerViewFragment<T> extends PresenterFragment
        implements ListContract.ListView2<T> {
    /**
     * These fields are assigned by the generated binding in onViewCreated, so they are null before
     * that point.
     */
    @BindView(R.id.fragmentBasePullRecyclerView)
    protected XRecyclerView recyclerView;
    @BindView(R.id.layout_empty)
    protected View emptyView;
    @BindView(R.id.iv_star)
    protected ImageView ivStarIcon;
    @BindView(R.id.tv_message_1)
    protected TextView tvMessage1;
    @BindView(R.id.tv_message_2)
    protected TextView tvMessage2;
    @BindView(R.id.tv_refresh)
    protected TextView tvRefresh;
    @BindView(R.id.ll_nodata_refresh)
    protected View layoutRefresh;
    @BindView(R.id.ll_nodata_content)
    protected View layoutNoDataContent;

    /**
     * Tapping the no-data retry area asks the presenter to retry; without a presenter the tap does
     * nothing.
     */
    @OnClick(R.id.ll_nodata_refresh)
    public void reConnect() {
        if (getPresenter23() != null) {
            getPresenter23().onRetry();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_pull_recycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupRecyclerView and setupViews use them.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        setupViews();
        if (recyclerView != null) {
            recyclerView.setAdapter(getAdapter());
        }

    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The presenter is destroyed before the fragment's own teardown runs.
     */
    @Override
    public void onDestroy() {
        if (getPresenter23() != null) {
            getPresenter23().destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setupRecyclerView() {
        if (null != recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.setLoadingMoreEnabled(true);
            // Pulling down calls the presenter's onRetry, and scrolling to the end calls its
            // onRefresh.
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {
                    if (getPresenter23() != null) {
                        getPresenter23().onRetry();
                    }
                }

                @Override
                public void onLoadMore() {
                    if (getPresenter23() != null) {
                        getPresenter23().onRefresh();
                    }
                }
            });
            recyclerView.setEmptyView(emptyView);
        }
    }

    protected abstract void setupViews();

    protected abstract ListContract.ListCallback getPresenter23();

    /**
     * Should return the same adapter on every call: onViewCreated attaches one result to the list,
     * while showPage and showMessage change whatever a later call returns.
     */
    protected abstract BaseListAdapter<T> getAdapter();


    @Override
    public void showLoading() {

    }

    /**
     * emptyView is used without a null check, so this must only run while the views are bound.
     */
    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.refreshComplete();
        }
    }

    @Override
    public void showList(List<T> data) {
        showPage(data);
    }

    /**
     * Only stops the list's refresh indicator; no view visibility changes here.
     */
    @Override
    public void showEmpty() {
        if (null != recyclerView) {
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * The flag goes to the list's setNoMore rather than to any refresh indicator.
     */
    @Override
    public void setRefreshing5(boolean refresh) {
        if (null != recyclerView) {
            recyclerView.setNoMore(refresh);
        }
    }

    /**
     * Replaces the adapter's items with this page; showList routes here too.
     */
    @Override
    public void showPage(List<T> page) {
        if (getAdapter() != null) {
            getAdapter().setItems(page);
        }
    }

    /**
     * The message text is not shown; the call only empties the adapter.
     */
    @Override
    public void showMessage(String message) {
        if (getAdapter() != null) {
            getAdapter().clearItems();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
