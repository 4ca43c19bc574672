/*
 * Shows the genres playlist grid: ButterKnife binds the views, a two-column adapter holds the
 * items, and a PlaylistPresenter built with this view loads data and reports back through the
 * ListView2 methods. Pull-to-refresh and the reconnect button both call presenter.onRetry, and
 * load-more is disabled. The presenter is created last in onCreate, after the list and adapter are
 * ready, and is destroyed in onDestroy.
 */
package com.lorrenia.quasato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.PlaylistAdapter;
import com.lorrenia.quasato.analytics.AppEventTracker;
import com.lorrenia.quasato.discover2.PlaylistPresenter;
import com.lorrenia.quasato.general.collab.ListContract;
import com.lorrenia.quasato.general.view.recyclerview.SpaceItemDecoration;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;
import com.lorrenia.quasato.view.CustomGridLayoutManager;

import java.util.List;

public class PlaylistActivity extends BaseActivity2 implements ListContract.ListView2 {

    @BindView(R.id.iv_star_icon)
    ImageView ivStarIcon;

    @BindView(R.id.custom_pull_recycle_view)
    XRecyclerView customPullRecycleView;

    @BindView(R.id.empty_view)
    View emptyView;

    @BindView(R.id.playlist_back_iv)
    ImageView playlistBackIv;

    @BindView(R.id.playlist_search_iv)
    ImageView playlistSearchIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    private PlaylistAdapter adapter;

    private PlaylistPresenter presenter;

    @OnClick(R.id.btn_reconnection)
    public void reConnect() {
        // Uses the same retry path as pull-to-refresh.
        presenter.onRetry();
    }

    @OnClick(R.id.playlist_back_iv)
    public void back() {
        finish();
    }

    @OnClick(R.id.playlist_search_iv)
    public void search() {
        // Opens search with source 4, which marks searches started from this screen.
        SearchActivity.startFromSource(this, 4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        ButterKnife.bind(this);

        titleTv.setText(R.string.genres);
        // Set before the adapter so the list can switch to the empty view as soon as data is
        // missing.
        customPullRecycleView.setEmptyView(emptyView);

        adapter = new PlaylistAdapter(this);
        customPullRecycleView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        customPullRecycleView.setAdapter(adapter);
        customPullRecycleView.setPullRefreshEnabled(true);
        customPullRecycleView.setLoadingMoreEnabled(false);
        // Adds spacing of the margin_normal_1 size between grid cells.
        customPullRecycleView.addItemDecoration(new SpaceItemDecoration(getBaseContext(), R.dimen.margin_normal_1));

        // 下拉刷新监听
        customPullRecycleView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.onRetry();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Created after the adapter and list are configured, because start4 can call showLoading
        // or showPage, which use the adapter.
        presenter = new PlaylistPresenter(this);
        presenter.start4();

        AppEventTracker.getInstance(this).logEvent("sing", "open_sing_playlist");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed together with this screen.
        presenter.destroy();
    }

    @Override
    public void hideLoading() {
        emptyView.setVisibility(View.GONE);
        customPullRecycleView.setVisibility(View.VISIBLE);
        // Hiding loading shows the list and sets the refresh indicator off.
        customPullRecycleView.setRefreshing(false);
    }

    @Override
    public void setPresenter(Object presenter) {
        // The presenter is cast to ListCallback, but bindPresenter ignores it, so the presenter
        // field stays the one created in onCreate.
        bindPresenter((ListContract.ListCallback) presenter);
    }

    public void bindPresenter(ListContract.ListCallback presenter) {

    }

    @Override
    public void showEmpty() {
        // Only shows the empty view; hideLoading is what hides it again and shows the list.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList(List list) {
        showPage(list);
    }

    @Override
    public void showPage(List playlists) {
        // Replaces the adapter's items with the new page instead of adding to them, since
        // load-more is disabled.
        adapter.setItems(playlists);
    }

    @Override
    public void showMessage(String message) {
        // The message text is not displayed; the list is only cleared.
        adapter.clearItems();
    }

    @Override
    public void showLoading() {
        // Clears the old items while new data loads, so no stale entries remain in the grid.
        adapter.clearItems();
    }

    @Override
    public void setRefreshing5(boolean refreshing) {

    }

    @Override
    public String getPage() {
        // Fixed page name that identifies this screen.
        return "playlist";
    }
}
