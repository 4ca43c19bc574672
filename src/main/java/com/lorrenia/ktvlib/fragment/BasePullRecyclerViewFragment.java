/*
 * Base screen for a pull-to-refresh list whose data comes from a presenter that the subclass
 * supplies through getPresenter31. After the view is created, the fields are bound and the list
 * gets a linear layout and refresh/load-more listeners that forward to the presenter. The subclass
 * then sets up its views and the adapter is attached. From there the presenter drives the
 * list-view callbacks, which switch between the list, an empty state, a loading view and a
 * reconnect message.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

import java.util.List;

public abstract class BasePullRecyclerViewFragment<T> extends PresenterFragment implements ListContract.ListView2<T> {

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
    @BindView(R.id.lyt_loading)
    protected STLoadingView lytLoading;
    @BindView(R.id.tv_start_sing)
    protected TextView tvStartSing;
    @BindView(R.id.ll_nodata_refresh)
    protected View layoutRefresh;

    /**
     * Looked up again on every use. A null result makes the guarded forwarding calls below do
     * nothing.
     */
    protected abstract ListContract.ListCallback getPresenter31();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_pull_recycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: every @BindView field is null until this call, and all the
        // steps below use them.
        ButterKnife.bind(this, view);
        initRecyclerView();
        initViews();
        if (recyclerView != null) {
            // The adapter is created only after initViews has run, so it can rely on whatever
            // initViews set up.
            recyclerView.setAdapter(createAdapter());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getPresenter31() != null) {
            // Releases the presenter together with the fragment, not with its view.
            getPresenter31().destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initRecyclerView() {
        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setPullRefreshEnabled(true);
            recyclerView.setLoadingMoreEnabled(true);
            recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
                @Override
                public void onRefresh() {//下拉刷新
                    // A pull-down maps to the presenter's onRetry, the same call the reconnect and
                    // refresh buttons make.
                    if (getPresenter31() != null) {
                        getPresenter31().onRetry();
                    }
                }

                @Override
                public void onLoadMore() {//可以加载
                    // Scrolling to the end of the list is forwarded as the presenter's onRefresh.
                    if (getPresenter31() != null) {
                        getPresenter31().onRefresh();
                    }
                }
            });
        }
    }

    protected abstract void initViews();

    protected abstract BaseListAdapter<T> createAdapter();

    @Override
    public void showList(List<T> data) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // Only stops the pull-down spinner; the separate loading view is hidden by hideLoading4.
        if (recyclerView != null) {
            recyclerView.setRefreshing(false);
        }
    }

    @Override
    public void showEmpty() {

        // Ends the pull-down state and hides the loading view. The empty layout's visibility is
        // left unchanged here.
        if (recyclerView != null) {
            recyclerView.refreshComplete();
        }
        hideLoading4();
    }

    @Override
    public void setRefreshing5(boolean isLoading) {
        if (recyclerView != null) {
            // Despite the method's name, this toggles the load-more footer, not the pull-down
            // spinner.
            recyclerView.setLoadingMore(isLoading);
        }
    }

    @Override
    public void showPage(List<T> data) {
        if (createAdapter() != null) {
            createAdapter().setItems(data);
            // Only an empty, non-null page switches to the empty state: the list is hidden, the
            // start-singing prompt is shown and the retry row is hidden. A null list skips this
            // block, and a non-empty list leaves visibility as it is.
            if (data != null && data.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                tvStartSing.setVisibility(View.VISIBLE);
                layoutRefresh.setVisibility(View.INVISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void showMessage(String msg) {
        // Error state: the same empty layout, but with the retry row visible, its text set to the
        // reconnect string, and the start-singing prompt hidden.
        emptyView.setVisibility(View.VISIBLE);
        layoutRefresh.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        tvRefresh.setText(R.string.common_reconnect);
        tvStartSing.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick
    public void reConnect() {
        if (getPresenter31() != null) {
            getPresenter31().onRetry();
        }
    }

    @OnClick
    public void clickRefresh(View view) {
        showLoading2();
        getPresenter31().onRetry();
    }

    private void showLoading2() {
        // GONE removes the empty layout from the layout entirely, while INVISIBLE on the list
        // keeps its space.
        emptyView.setVisibility(View.GONE);
        lytLoading.setVisibility(View.VISIBLE);
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideLoading4() {
        lytLoading.setVisibility(View.INVISIBLE);
    }
}
