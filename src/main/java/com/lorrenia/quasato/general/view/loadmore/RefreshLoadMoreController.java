/*
 * Connects a SwipeRefreshLayout and a RecyclerView so that a pull-to-refresh and reaching the end
 * of the list both reach one OnLoadListener. When the list reaches its end while no load is
 * running and load-more is enabled, the controller appends a single loading row to the adapter's
 * list and calls onLoadMore. hideLoadMore removes that row and clears the loading flag, so callers
 * must call it after each load finishes, or no further load will start.
 */
package com.lorrenia.quasato.general.view.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavarex.lego.LegoAdapter;
import com.lorrenia.common.items.LoadingItemBinder;
import com.lorrenia.common.items.LoadingItemBinder.LoadingModel;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

import java.util.List;

/**
 * 可加载更多的RecyclerView 刷新控制器。
 */
public class RefreshLoadMoreController implements SwipeRefreshLayout.OnRefreshListener {

    private OnLoadListener listener;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Set by loadMore and cleared only by hideLoadMore; while it is true, the scroll listener will
     * not start another load.
     */
    private boolean loading = false;
    /**
     * One shared instance, found by contains and indexOf, so the list holds at most one loading
     * row.
     */
    private LoadingModel loadMoreItem = new LoadingModel(ResourceUtils.getString(R.string.load_more));
    private boolean loadMoreEnabled = true;

    public RefreshLoadMoreController() {
        scrollListener = new LoadMoreScrollListener();
    }

    private LoadMoreScrollListener scrollListener;

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Detaches the previous layout so it no longer calls this controller.
        if (this.refreshLayout != null) {
            this.refreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
        }
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
        // The RecyclerView must already have a LegoAdapter before this call.
        if (this.recyclerView.getAdapter() == null || !(this.recyclerView.getAdapter() instanceof LegoAdapter)) {
            throw new IllegalStateException("recycler must have a lego adapter");
        }
        ((LegoAdapter) this.recyclerView.getAdapter()).f(new LoadingItemBinder());
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Repeating the current value does nothing, so the row is not hidden twice.
        if (loadMoreEnabled == enabled) {
            return;
        }
        loadMoreEnabled = enabled;
        // Disabling also removes a visible loading row and clears the loading flag.
        if (!enabled) {
            hideLoadMore();
        }
    }

    public void loadMore() {
        if (!loadMoreEnabled) {
            return;
        }
        if (recyclerView == null) {
            return;
        }
        loading = true;
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        List<Object> dataList = adapter.f();
        // Prevents a second row if loadMore runs again before hideLoadMore. With 10 items, the row
        // goes in at index 10 and notifyItemInserted(10) is sent.
        if (!dataList.contains(loadMoreItem)) {
            dataList.add(loadMoreItem);
            adapter.notifyItemInserted(dataList.size() - 1);
        }
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void hideLoadMore() {
        loading = false;
        if (recyclerView == null) {
            return;
        }
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        List<Object> data = adapter.f();
        // The position is read before removal so notifyItemRemoved gets the row's old index.
        int position = data.indexOf(loadMoreItem);
        if (position >= 0) {
            data.remove(loadMoreItem);
            adapter.notifyItemRemoved(position);
        }
    }

    public void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Checks the controller's own RecyclerView and skips layouts that are not linear.
            if (RefreshLoadMoreController.this.recyclerView == null || !(RefreshLoadMoreController.this.recyclerView.getLayoutManager() instanceof LinearLayoutManager) || !(RefreshLoadMoreController.this.recyclerView.getAdapter() instanceof LegoAdapter)) {
                return;
            }
            LinearLayoutManager layoutManger = (LinearLayoutManager) RefreshLoadMoreController.this.recyclerView.getLayoutManager();
            // With 20 items and last position 19, 19 + 1 equals 20, so a load starts.
            int itemCount = layoutManger.getItemCount();
            int lastVisibleItem = layoutManger.findLastCompletelyVisibleItemPosition();
            // If no item is fully visible, for example one item taller than the screen, the last
            // partly visible position is used instead.
            if (lastVisibleItem == -1) {
                lastVisibleItem = layoutManger.findLastVisibleItemPosition();
            }
            // the last item has been reached
            if (itemCount == lastVisibleItem + 1 && !loading) {
                AppLog.info("load more");
                RefreshLoadMoreController.this.loadMore();
            }
        }

    }

    /**
     * onRefresh comes from the swipe gesture and onLoadMore from reaching the end of the list.
     */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }
}
