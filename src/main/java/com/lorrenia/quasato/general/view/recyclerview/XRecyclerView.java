package com.lorrenia.quasato.general.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header views, a footer shown while more items load, pull to refresh at the
 * top and load more at the bottom, both reported to a {@link LoadingListener}.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER = -20000;

    private final List<View> headerViews = new ArrayList<>();
    private View footView;
    private View emptyView;
    private LoadingListener loadingListener;
    private ObservableRecyclerViewCallback scrollCallback;
    private Adapter<?> innerAdapter;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean refreshing;
    private boolean noMore;
    private float downY = -1;
    private final float refreshDistance;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition + headerViews.size(), toPosition + headerViews.size());
        }
    };

    public XRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Reports the list's vertical scroll offset, in pixels, after each scroll. */
    public void setObservableRecyclerViewCallback(ObservableRecyclerViewCallback callback) {
        scrollCallback = callback;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(computeVerticalScrollOffset());
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) loadingData = false;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setFootView(@NonNull View view) {
        footView = view;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** The position in the wrapped adapter of a list position, which counts the header rows first. */
    public int getRealPosition(int position) {
        return position - headerViews.size();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        updateEmptyView();
    }

    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    /** Starts a refresh as if the list had been pulled down. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    /** Marks the list as refreshing (as a pull does), or completes the refresh. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            this.refreshing = true;
        } else {
            refreshComplete();
        }
    }

    /** Marks a load of the next page as running, or as done. */
    public void setLoadingMore(boolean loadingMore) {
        loadingData = loadingMore;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        loadingData = false;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    public void destroy() {
        headerViews.clear();
        footView = null;
        loadingListener = null;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (innerAdapter != null) innerAdapter.unregisterAdapterDataObserver(dataObserver);
        innerAdapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter();
        super.setAdapter(wrapAdapter);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        updateEmptyView();
    }

    /** Header rows are inflated against the list before its layout manager is set (SearchPeopleFragment). */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return getLayoutManager() == null ? new LayoutParams(getContext(), attrs) : super.generateLayoutParams(attrs);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return wrapAdapter != null && wrapAdapter.isFullRow(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingData
                || refreshing || noMore || innerAdapter == null || innerAdapter.getItemCount() == 0) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisible = 0;
            for (int position : last) lastVisible = Math.max(lastVisible, position);
        } else {
            return;
        }
        if (lastVisible >= wrapAdapter.getItemCount() - 1) {
            loadingData = true;
            if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && e.getRawY() - downY > refreshDistance && !canScrollVertically(-1)) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void updateEmptyView() {
        if (emptyView == null) return;
        boolean empty = innerAdapter == null || innerAdapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    private boolean footerShown() {
        return footView != null && loadingMoreEnabled && loadingData;
    }

    private static final class FixedHolder extends ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private final class WrapAdapter extends Adapter<ViewHolder> {

        boolean isFullRow(int position) {
            return position < headerViews.size() || position >= headerViews.size() + innerAdapter.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) return TYPE_HEADER_BASE + position;
            int inner = position - headerViews.size();
            if (inner < innerAdapter.getItemCount()) return innerAdapter.getItemViewType(inner);
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) return new FixedHolder(detach(footView));
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new FixedHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            return view;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof FixedHolder) return;
            ((Adapter) innerAdapter).onBindViewHolder(holder, position - headerViews.size());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FixedHolder) return;
            ((Adapter) innerAdapter).onBindViewHolder(holder, position - headerViews.size(), payloads);
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + innerAdapter.getItemCount() + (footerShown() ? 1 : 0);
        }

        @Override
        public long getItemId(int position) {
            int inner = position - headerViews.size();
            return inner >= 0 && inner < innerAdapter.getItemCount() ? innerAdapter.getItemId(inner) : NO_ID;
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) ((Adapter) innerAdapter).onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) ((Adapter) innerAdapter).onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) ((Adapter) innerAdapter).onViewDetachedFromWindow(holder);
        }
    }
}
