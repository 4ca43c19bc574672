/*
 * Extends RecyclerView with pull-to-refresh and load-more, driven by a MultiTypeAdapter.
 * setAdapter registers binders for the refresh header and footer items, and the views those
 * binders expose become the header and footer this class drives. Touch moves at the top of the
 * list feed the header, and releasing it may call LoadingListener.onRefresh. Each scroll state
 * change checks whether the last visible item is near the end and, if so, calls onLoadMore.
 * loadingMore and noMoreData block further load-more until the caller reports back through
 * finishLoadMore, setLoadMoreResult or resetLoadMore.
 */
package com.lorrenia.quasato.general.view.recyclerview.multitype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrenia.quasato.general.view.recyclerview.LoadMoreFooter;
import com.lorrenia.quasato.general.view.recyclerview.RefreshHeader;
import com.lorrenia.quasato.general.view.recyclerview.multitype.do_.FooterBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.do_.FooterItem;
import com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.refresh.RefreshHeaderItem;

import java.util.ArrayList;

@Deprecated
public class TypeRecyclerView extends RecyclerView {

    private static final String TAG = TypeRecyclerView.class.getSimpleName();
    /**
     * Set when onLoadMore fires and cleared by setLoadMoreResult or resetLoadMore; while true,
     * checkLoadMore returns at once.
     */
    private boolean loadingMore = false;
    /**
     * Set once the caller reports no further data, and blocks checkLoadMore until resetLoadMore.
     */
    private boolean noMoreData = false;
    private ArrayList<View> pendingViews = new ArrayList<>();
    /**
     * -1 means there is no baseline yet, so onTouchEvent takes the current raw Y as the baseline.
     */
    private float lastTouchY = -1;
    /**
     * Sets how close to the end the last visible item must be to trigger load-more. With 20 items
     * and the default 4, a last visible position of 15 or more triggers it.
     */
    private int loadMoreBesideNum = 4;

    // 开启下拉刷新功能，默认开启
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Pull handling in onTouchEvent runs only while this is 1.
     */
    private int refreshMode = 1;

    private MultiTypeAdapter adapter;
    private MultiTypeAdapter fallbackAdapter = null;
    public RefreshHeaderBinder refreshHeaderBinder = null;
    private FooterBinder footerBinder = null;

    private boolean canShowRefresh = false;
    private TypeRecyclerView.LoadingListener loadingListener;
    private int scrollDistance = 0;

    private boolean needLoading = true;

    /**
     * Posted by autoRefresh, it starts the header refresh only if needLoading is still true when
     * it runs.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (needLoading) {
                triggerRefresh();
            }
        }
    };

    /**
     * Each scroll state change, including idle, re-checks the load-more trigger.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        checkLoadMore();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is halved before it reaches the header, so a 40 px finger move drags
                // the header 20 px.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (isAtTop() && pullRefreshEnabled && refreshMode == 1) {
                    if (getRefreshHeader() != null)
                        getRefreshHeader().onMove(deltaY / 2f);
                }
                break;
            // Any action other than down or move, such as up or cancel, ends the gesture and
            // resets the baseline. If the header was pulled to state 1 or higher, releaseAction
            // decides whether onRefresh fires.
            default:
                lastTouchY = -1; // reset
                if (getRefreshHeader() != null && getRefreshHeader().getState() >= 1 && pullRefreshEnabled && refreshMode == 1) {
                    if (getRefreshHeader() != null) {
                        if (getRefreshHeader().releaseAction()) {
                            if (loadingListener != null) {
                                loadingListener.onRefresh();
                            }
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollDistance += dy;
    }

    /**
     * Returns the largest of the per-span last visible positions; the array needs at least one
     * element.
     */
    private int findMaxValue(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so grids count here too. A staggered grid
     * never counts as at top, so pulling does nothing there.
     */
    private boolean isAtTop() {
        return getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
    }

    public void setLoadingListener(TypeRecyclerView.LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Returns early when there is no listener, while a load is pending, or when load-more is
     * disabled.
     */
    public void checkLoadMore() {
        if (loadingListener == null || loadingMore || !loadingMoreEnabled) return;

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        int lastVisiblePosition = -1;

        if (layoutManager instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisiblePosition = findMaxValue(into);
        } else {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // Needs at least one laid-out child and no end-of-data flag.
        if (layoutManager.getChildCount() > 0 && !noMoreData) {
            // Triggers when the adapter holds at least as many items as are laid out, the last
            // visible position is within loadMoreBesideNum + 1 of the end, and the header is
            // absent or in a state below 3.
            if (layoutManager.getItemCount() >= layoutManager.getChildCount() && lastVisiblePosition >= layoutManager.getItemCount() - loadMoreBesideNum - 1
                    && (getRefreshHeader() == null
                    || (getRefreshHeader() != null && getRefreshHeader().getState() < 3))
            ) {
                // The flag is set before the listener is called, so a scroll check re-entered from
                // onLoadMore cannot fire a second request.
                loadingMore = true;
                if (getFooter() != null) {
                    if (getFooter() instanceof LoadMoreFooter) {
                        ((LoadMoreFooter) getFooter()).setState(0);
                    } else {
                        getFooter().setVisibility(VISIBLE);
                    }
                }

                loadingListener.onLoadMore();
            }
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Passing true leaves more data possible; false stops load-more and puts the footer into a
     * no-more state.
     */
    public void finishLoadMore(boolean finished) {
        setLoadMoreResult(finished, false);
    }

    /**
     * When no more data remains, hide picks footer state 1 instead of 2. A footer that is not a
     * LoadMoreFooter is simply hidden.
     */
    public void setLoadMoreResult(boolean finished, boolean hide) {
        loadingMore = false;
        noMoreData = !finished;
        if (getFooter() != null) {
            if (getFooter() instanceof LoadMoreFooter) {
                if (noMoreData) {
                    ((LoadMoreFooter) getFooter()).setState(hide ? 1 : 2);
                } else {
                    ((LoadMoreFooter) getFooter()).setState(0);
                }
            } else {
                getFooter().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears both flags so that checkLoadMore can fire again.
     */
    public void resetLoadMore() {
        loadingMore = false;
        noMoreData = false;
        if (getFooter() != null) {
            getFooter().setVisibility(View.GONE);
        }
    }

    private void showNoMoreFooter() {
        if (getFooter() == null) return;
        if (getFooter() instanceof LoadMoreFooter) {
            ((LoadMoreFooter) getFooter()).setState(3);
        } else {
            getFooter().setVisibility(View.GONE);
        }
    }

    private void triggerRefresh() {
        if (getRefreshHeader() != null) {
            getRefreshHeader().startRefresh();
        }
    }

    /**
     * Cancels any pending auto refresh, completes the header, then sets the footer to state 3 or
     * hides it.
     */
    public void stopRefresh() {
        removeCallbacks(refreshRunnable);
        if (getRefreshHeader() != null) {
            getRefreshHeader().refreshComplete();
        }
        showNoMoreFooter();
    }

    public void setRefreshViewBg(int bg) {
        if (refreshHeaderBinder != null) refreshHeaderBinder.setBackgroundColor(bg);
    }

    public void setFooterBg(int bg) {
        if (footerBinder != null) footerBinder.setBackgroundColor(bg);
    }

    public void setPullRefreshEnabled(boolean pullEnabled) {
        pullRefreshEnabled = pullEnabled;
    }

    public void setCanShowRefresh(boolean canShowRefresh) {
        this.canShowRefresh = canShowRefresh;
    }

    public void setLoadingMoreEnabled(boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
    }

    /**
     * The binder gets the flag at once, while the footer view gets it in a posted runnable rather
     * than right away.
     */
    public void setLoadingMoreShowBottom(final boolean showBottom) {
        if (footerBinder != null) {
            footerBinder.setShowBottom(showBottom);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (getFooter() != null) {
                    if (getFooter() instanceof LoadMoreFooter) {
                        ((LoadMoreFooter) getFooter()).setShowBottom(showBottom);
                    }
                }
            }
        });
    }

    /**
     * Only a MultiTypeAdapter is accepted. The header and footer binders are registered before
     * super.setAdapter, so the adapter can resolve those item types from its first bind.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof MultiTypeAdapter)) {
            throw new IllegalArgumentException("adapter must be MultiTypeAdapter");
        }
        this.adapter = (MultiTypeAdapter) adapter;
        if (this.adapter.getHeadersAllowed()) {
            refreshHeaderBinder = new RefreshHeaderBinder();
            this.adapter.register(RefreshHeaderItem.class, refreshHeaderBinder);
        }
        if (this.adapter.getFootersAllowed()) {
            footerBinder = new FooterBinder();
            this.adapter.register(FooterItem.class, footerBinder);
        }

        super.setAdapter(this.adapter);
    }

    /**
     * This needs setAdapter to have run first, since adapter is null until then.
     */
    public void disablePullRefresh() {
        adapter.setHeadersEnabled(false);
        setPullRefreshEnabled(false);
    }

    public void showFooter() {
        adapter.setFootersEnabled(true);
    }

    /**
     * Unlike showFooter, this also notifies the adapter of a full data change.
     */
    public void hideFooter() {
        adapter.setFootersEnabled(false);
        adapter.notifyDataSetChanged();
    }

    public void setLoadMoreBesideNum(int loadMoreBesideNum) {
        this.loadMoreBesideNum = loadMoreBesideNum;
    }

    /**
     * Returns null until setAdapter registers a header binder, which is why every caller checks
     * for null.
     */
    public RefreshHeader getRefreshHeader() {
        return refreshHeaderBinder == null ? null : refreshHeaderBinder.getProgressView();
    }

    public View getFooter() {
        return footerBinder == null ? null : footerBinder.getProgressView();
    }

    /**
     * The work is deferred with post, and it is skipped unless pull refresh or canShowRefresh is
     * enabled when it runs.
     */
    public void setRefreshing(final boolean refresh) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pullRefreshEnabled || canShowRefresh) {
                    if (refresh) {
                        triggerRefresh();
                    } else {
                        stopRefresh();
                    }
                }
            }
        });
    }

    /**
     * Removing the runnable before posting keeps a single pending refresh, so repeated calls
     * within 700 ms restart the delay.
     */
    public void autoRefresh() {
        if (pullRefreshEnabled || canShowRefresh) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 700);
        }
    }

    public TypeRecyclerView(Context context) {
        this(context, null);
    }

    public TypeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * Drops a pending auto refresh so that it cannot run on a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshRunnable);
    }

    /**
     * The auto-refresh runnable reads this when it fires, so setting it false within the delay
     * suppresses that refresh.
     */
    public void setIsNeedLoading(boolean needLoading) {
        this.needLoading = needLoading;
    }
}
