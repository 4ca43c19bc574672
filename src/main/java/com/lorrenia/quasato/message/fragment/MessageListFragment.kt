/*
 * Base fragment for presenter-driven message lists, shown in a RecyclerView inside a swipe-refresh
 * layout and a content container. Subclasses supply the presenter and isRefreshEnabled.
 * onViewCreated adds the ad item, wires the views and records the visit. The first refresh starts
 * from onPrimaryChanged or onResume, but only when the adapter is empty; the refresh spinner state
 * serves as a guard against duplicate requests. The presenter calls back into the view methods to
 * add or remove rows and to show warnings. Load-more fires when the last visible row is the
 * loading placeholder, checked on downward scrolls and 300 ms after showLoading.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibilityUtils
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.MessageActionDelegate
import com.lorrenia.quasato.message.UnReadManager
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.nativead.adapter.NativeAdAdapter
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

abstract class MessageListFragment : MvpSupportFragment<MessageListContract.MessageListPresenter, MessageListContract.MessageListView>(), LogRecordSource, MessageListContract.MessageListView {

    /**
     * Read only once, when mMessageInteraction is first created, so changing it after that has no
     * effect on the delegate.
     */
    var pageKey: String? = ""

    val mRefreshLayout: SwipeRefreshLayout by bindView(R.id.refresh_layout)

    val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)

    val mContainer: ContentContainer by bindView(R.id.container)

    /**
     * The host activity must be a BaseActivity2, or this cast throws on first access, which
     * happens when mTypeAdapter is built in onViewCreated.
     */
    private val mMessageInteraction: MessageActionDelegate by lazy {
        MessageActionDelegate(activity as BaseActivity2, pageKey)
    }

    /**
     * Created lazily with the presenter, so the presenter must already exist on first access.
     */
    val mTypeAdapter: MessageListAdapter by lazy {
        MessageListAdapter(mMessageInteraction, presenter)
    }

    abstract fun isRefreshEnabled(): Boolean

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_base_message, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ad item is added before initViews attaches the adapter to the RecyclerView.
        mTypeAdapter.addAdItem(createNativeAdPresenter())
        initViews()
        NotificationTracker.trackVisit(page)
    }

    /**
     * Closing an ad row forwards its adapter position to presenter.onAdClick. Subclasses may
     * extend the returned adapter.
     */
    open fun createNativeAdPresenter(): NativeAdAdapter = NativeAdAdapter(object : NativeAdAdapter.OnAdItemCloseListener {
        override fun onAdClosed(position: Int) {
            presenter.onAdClick(position)
        }
    })

    /**
     * Null page or source is stored as an empty string. A refresh is requested only when the list
     * is empty and no refresh is running, so repeated primary switches do not stack requests.
     */
    override fun onPrimaryChanged(isPrimary: Boolean) {
        super.onPrimaryChanged(isPrimary)
        NotificationTracker.source = source2 ?: ""
        NotificationTracker.category = page ?: ""
        if (mTypeAdapter.itemCount <= 0 && !mRefreshLayout.isRefreshing) {
            mRefreshLayout.isRefreshing = true
            presenter.requestRefresh(false)
        }
    }

    override fun showRetry() {
        if (mRefreshLayout.isRefreshing) {
            return
        }
        mRefreshLayout.isRefreshing = true
        presenter.requestRefresh(false)
    }

    private fun initViews() {
        mRefreshLayout.run {
            // Moves the spinner's start offset up by 10 pixels and keeps the end offset.
            setProgressViewOffset(false, getProgressViewStartOffset() - 10, getProgressViewEndOffset())
            setColorSchemeColors(ResourceUtils.getColor2(R.color.common_base_color))
            // A pull-to-refresh passes true, while the automatic loads in this class pass false.
            // It also refetches the unread total.
            setOnRefreshListener {
                presenter.requestRefresh(true)
                UnReadManager.unreadTotal.fetchUnReadNum()
            }
        }
        mRecyclerView.run {
            adapter = mTypeAdapter
            addOnScrollListener(VisibilityScrollListener())
            val manager = LinearLayoutManager(this@MessageListFragment.context)
            manager.recycleChildrenOnDetach = true
            layoutManager = manager
            itemAnimator = com.quavarex.lego.util.c()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Only downward scrolls (dy > 0) check for load-more; upward and zero-distance
                    // scrolls are ignored.
                    if (dy <= 0) return
                    loadMoreIfNeeded()
                }
            })
        }
        mContainer.run {
            // Inside run, showLoading resolves to the container's own method, not this fragment's
            // override.
            if (isRefreshEnabled()) {
                showContentDelayed()
            } else {
                showLoading()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Same empty-list and not-refreshing guard as onPrimaryChanged, plus the
        // shouldLoadOnResume hook.
        if (mTypeAdapter.itemCount <= 0 && shouldLoadOnResume() && !mRefreshLayout.isRefreshing) {
            mRefreshLayout.isRefreshing = true
            presenter.requestRefresh(false)
        }
    }

    /**
     * Subclasses return false to skip the automatic load on resume.
     */
    protected open fun shouldLoadOnResume() = true

    override fun setRefreshing4(refreshing: Boolean) {
        if (!refreshing) {
            mContainer.showLoading()
        }
    }

    override fun showContent() {
        mRefreshLayout.isEnabled = true
        mContainer.showContent()
    }

    /**
     * Only stops the refresh spinner; the container view is left as it is.
     */
    override fun showEmpty() {
        mRefreshLayout.isRefreshing = false
    }

    /**
     * A null or empty list changes nothing. Visible rows are reported 100 ms after the items are
     * added.
     */
    override fun showItems(items: List<Any>?) {
        if (items == null || items.isEmpty()) return
        mTypeAdapter.addMainItems(items)
        mRecyclerView.postDelayed({ VisibilityUtils.reportVisibleItems(mRecyclerView) }, 100)
    }

    /**
     * Appended items go through the adapter's ad-item path.
     */
    override fun appendItem(item: Any) {
        mTypeAdapter.addAdItem(item)
    }

    /**
     * With updateAllItem true, only a toast is shown; otherwise the full warning view replaces the
     * list.
     */
    override fun showResult(updateAllItem: Boolean, msg: String) {
        if (updateAllItem) {
            ToastUtils.showToast(R.string.network_error_toast)
        } else {
            showNetworkError2()
        }
    }

    override fun setHasMore(hasMore: Boolean) {
        if (hasMore) {
            ToastUtils.showToast(R.string.no_network_toast)
        } else {
            showNetworkError2()
        }
    }

    /**
     * The RECONNECT button requests a non-pull refresh. Pull-to-refresh stays disabled until
     * showContent enables it again.
     */
    open fun showNetworkError2() {
        mContainer.setWarningMessage(ResourceUtils.getString(R.string.network_error_tips))
        mContainer.setWarningButtonText(ResourceUtils.getString(R.string.RECONNECT))
        mContainer.setWarningClickListener { presenter.requestRefresh(false) }
        mContainer.showWarning()
        mRefreshLayout.run {
            isEnabled = false
        }
    }

    /**
     * Shows the empty-family tip with a button that opens the find-friend link, if the fragment is
     * still attached to an activity.
     */
    override fun showNetworkError() {
        mContainer.setWarningMessage(ResourceUtils.getString(R.string.content_family_message_empty_tip))
        mContainer.setWarningButtonText(ResourceUtils.getString(R.string.title_activity_find_friend))
        mContainer.setWarningClickListener {
            activity?.run {
                DeepLinkHandler.openUrl(this, SmLinks.findFriend())
            }
        }
        mContainer.showWarning()
        mRefreshLayout.run {
            isEnabled = false
        }
    }

    /**
     * msg is passed as the profile argument to MessageRouter.openProfile. Nothing happens when it
     * is null or empty, or when the fragment has no context.
     */
    override fun showToast(msg: String?) {
        val activity = context ?: return
        if (!msg.isNullOrEmpty()) {
            MessageRouter.openProfile(activity, msg)
        }
    }

    /**
     * Waits 300 ms, then checks load-more. The subscription is registered through addDisposable.
     */
    override fun showLoading() {
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    loadMoreIfNeeded()
                }))
    }

    override fun hideLoading() {
        // Stops scrolling when the last visible row is the last item, for example position 19 of
        // 20 items.
        if (getLastVisiblePosition() == mTypeAdapter.items.size - 1) {
            mRecyclerView.stopScroll()
        }
    }

    private fun loadMoreIfNeeded() {
        if (isLastItemLoading()) {
            presenter.loadMore()
        }
    }

    /**
     * True only when the row at the last visible position is a LoadingModel. A position of -1
     * returns false right away.
     */
    private fun isLastItemLoading(): Boolean {
        val lastPosition = getLastVisiblePosition()
        if (lastPosition >= 0 && CollectionUtils.getItemAt(mTypeAdapter.items, lastPosition) is LoadingItemBinder.LoadingModel) {
            return true
        }
        return false
    }

    /**
     * Returns -1 when no layout manager is set or when it is not a LinearLayoutManager.
     */
    private fun getLastVisiblePosition(): Int {
        val layoutManager = mRecyclerView.layoutManager ?: return -1
        if (layoutManager is LinearLayoutManager) {
            return layoutManager.findLastVisibleItemPosition()
        }
        return -1
    }

    /**
     * The row is removed from items before notifyItemRemoved, so the adapter's count and the
     * notification agree.
     */
    override fun removeItem(position: Int) {
        mTypeAdapter.run {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    override fun setLoadingMore(loading: Boolean) {
        mTypeAdapter.setLoadingMore(loading)
    }
}
