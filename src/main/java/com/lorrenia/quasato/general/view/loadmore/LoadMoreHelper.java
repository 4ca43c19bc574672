/*
 * Manages the footer rows of a RecyclerView backed by a LegoAdapter, and forwards pull-to-refresh
 * and load-more taps to a LoadMoreListener. setRecyclerView must run after the adapter is
 * attached, because it registers the footer binders and throws otherwise; until it runs, the other
 * methods do nothing. There are three footer models: loadMoreItem (tap to load), loadingItem (in
 * progress) and noMoreItem (end of data). onLoadMoreClick swaps loadMoreItem for loadingItem,
 * finishLoadMore swaps it back, and setHasMore shows loadingItem or noMoreItem. The loadingMore
 * flag blocks repeated taps until finishLoadMore or resetLoading clears it.
 */
package com.lorrenia.quasato.general.view.loadmore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavarex.lego.LegoAdapter;
import com.lorrenia.common.items.LoadMoreBinder;
import com.lorrenia.common.items.LoadingItemBinder;
import com.lorrenia.common.items.NoMoreDataItemBinder;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;

public class LoadMoreHelper implements SwipeRefreshLayout.OnRefreshListener, LoadMoreBinder.LoadMoreListener {
    private RecyclerView        recyclerView;
    private SwipeRefreshLayout  refreshLayout;

    private LoadMoreListener    listener;
    /**
     * Set by onLoadMoreClick and cleared by finishLoadMore or resetLoading; while true, further
     * load-more taps are ignored.
     */
    private boolean             loadingMore      = false;

    /**
     * 加载更多对象
     */
    private final LoadingItemBinder.LoadingModel loadingItem = new LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more));

    /**
     * 底部无更多内容对象
     */
    private final NoMoreDataItemBinder.NoMoreDataModel noMoreItem = new NoMoreDataItemBinder.NoMoreDataModel(ResourceUtils.getString(R.string.no_more_data));

    /**
     * 加载更多item
     */
    private final LoadMoreBinder.LoadMoreModel loadMoreItem = new LoadMoreBinder.LoadMoreModel(ResourceUtils.getString(R.string.load_more));


    /**
     * 是否支持加载更多
     */
    private boolean loadMoreEnabled = true;

    /**
     * 是否还有下一页
     */
    private boolean hasMore = false;

    public void setListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Detaches from the previous layout so it stops calling into this helper.
        if (this.refreshLayout != null) this.refreshLayout.setOnRefreshListener(null);
        this.refreshLayout = refreshLayout;
        this.refreshLayout.setOnRefreshListener(this);
    }

    public void setNoMoreText(String text) {
        this.noMoreItem.content = text;
    }

    /*
     *  这里要强要求必须在之前已经设好Adapter
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Registers a binder for each footer model, passing this helper to the loading and
        // load-more binders; a missing or non-Lego adapter is rejected.
        if (this.recyclerView.getAdapter() != null && this.recyclerView.getAdapter() instanceof LegoAdapter) {
            ((LegoAdapter) this.recyclerView.getAdapter()).f(new LoadingItemBinder(this));
            ((LegoAdapter) this.recyclerView.getAdapter()).f(new NoMoreDataItemBinder());
            ((LegoAdapter) this.recyclerView.getAdapter()).f(new LoadMoreBinder(this));
        } else {
            // recyclerView 必须设定好adapter
            throw new IllegalStateException("recycler must have a lego adapter");
        }
    }


    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * 说明是否允许加载更多功能
     *
     * @param enabled true说明这个recyclerView还需要进行加载更多
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Returns before storing the flag, so calls made before setRecyclerView are lost.
        if (recyclerView == null) return;

        loadMoreEnabled = enabled;
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        if (adapter == null) return;
        // Disabling strips every footer and redraws; enabling only sets the flag, so footers come
        // back on the next setHasMore call.
        if (!loadMoreEnabled) {
            adapter.f().remove(loadingItem);
            adapter.f().remove(noMoreItem);
            adapter.f().remove(loadMoreItem);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多被点击
     */
    @Override
    public void onLoadMoreClick() {
        // Ignores taps while a load is running, while disabled, or before a RecyclerView is
        // attached.
        if (loadingMore || !loadMoreEnabled || recyclerView == null) return;

        loadingMore = true;
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        // The footer swap happens only if the tap-to-load footer is present, but the listener
        // below is still notified either way.
        if (adapter != null && adapter.f().contains(loadMoreItem)) {
            // 移除加载更多按钮
            adapter.f().remove(loadMoreItem);
            adapter.f().add(loadingItem);
            // Notifying inside a layout pass makes RecyclerView throw, so the refresh is posted
            // unless the list is idle and not laying out.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.post(adapter::notifyDataSetChanged);
            }
        }
        if (listener != null) listener.onLoadMoreClick();
    }

    /**
     * 移除所有加载更多相关的item
     */
    public void removeLoadMoreItems() {
        if (recyclerView == null) return;

        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        if (adapter == null) return;

        // Re-posts itself to run after the current layout pass instead of changing the data
        // mid-layout.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(this::removeLoadMoreItems);
            return;
        }

        adapter.f().remove(loadingItem);
        adapter.f().remove(noMoreItem);
        adapter.f().remove(loadMoreItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * 结束加载更多
     */
    public void finishLoadMore() {
        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        if (adapter == null) return;
        // Cleared even when no loading footer is shown, so a new tap is accepted again.
        loadingMore = false;
        // After a page arrives, the loading footer becomes the tap-to-load footer again.
        if (adapter.f().contains(loadingItem)) {
            adapter.f().remove(loadingItem);
            adapter.f().add(loadMoreItem);
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && !recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                recyclerView.post(adapter::notifyDataSetChanged);
            }
        }
    }

    /**
     * 设置是否有更多内容来显示加载更多或者显示无更多
     */
    public void setHasMore(boolean more) {
        if (recyclerView == null) return;

        // hasMore is stored even when load more is disabled, but the footers are left untouched
        // then.
        this.hasMore = more;
        if (!loadMoreEnabled) return;

        LegoAdapter adapter = (LegoAdapter) recyclerView.getAdapter();
        if (adapter == null) return;

        if (adapter.f().contains(loadingItem)) {
            // The index is read before the removal, because indexOf returns -1 once the item is
            // gone.
            adapter.notifyItemRemoved(adapter.f().indexOf(loadingItem));
            adapter.f().remove(loadingItem);
        }
        adapter.f().remove(noMoreItem);
        adapter.f().remove(loadMoreItem);
        // The three footers are removed first so the new one replaces the old one; for example,
        // setHasMore(false) after a loading footer leaves only noMoreItem.
        if (hasMore) {
            adapter.f().add(loadingItem);
        } else {
            adapter.f().add(noMoreItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置加载更多状态
     */
    public void resetLoading() {
        // Only clears the flag and leaves the footers as they are, for example after a failed
        // load.
        loadingMore = false;
    }

    public interface LoadMoreListener {
        void onRefresh();

        void onLoadMoreClick();
    }
}
