/*
 * Shows the chat inbox list and connects it to a presenter. The presenter delivers rows through
 * onItemsLoaded and onItemUpdated, and the fragment passes lifecycle moments (onPrimary,
 * onUserInvisible, onResume2, onDestroyView) back to it. Paging works by checking rather than by a
 * listener on the last row. When scrolling stops, a 300 ms timer runs the check, and it also runs
 * right after each load; if the last visible row is within three of the end and the list ends in a
 * loading model, it calls presenter.setRefreshing(true). Three CacheManager event streams edit the
 * family invite entry. Long-pressing a conversation opens a popup menu with delete and pin
 * actions.
 */
package com.lorrenia.chatlib.inbox

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.invite.FamilyInviteEntrance
import com.lorrenia.chatlib.event.EmptyMarkerEvent
import com.lorrenia.chatlib.event.EmptyPlaceholderEvent
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.view.popup.ItemPopupWindow
import com.lorrenia.common.view.popup.PopupItem
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.chatinterfacelib.BaseChatFragment
import com.lorrenia.quasato.chatinterfacelib.ChatInboxListener
import com.lorrenia.quasato.familyinterface.model.FamilyNamePair
import io.rong.imlib.model.Conversation
import java.util.concurrent.TimeUnit

/**
 * Also passed to InboxAdapter as its InboxListener, so the adapter can call back into methods such
 * as onConversationLongPress.
 */
class InboxFragment : BaseChatFragment<InboxContract.InboxPresenter, InboxContract.InboxContractView>(), InboxContract.InboxContractView, InboxListener {
    companion object {
    }

    /**
     * ========== Injected Views ==========
     */
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    /**
     * ========== Private Fields ==========
     */
    private var mListener: ChatInboxListener? = null

    /**
     * Built on first access; a missing from_page_source argument is passed as null.
     */
    private val adapterDelegate by lazy {
        InboxAdapter(this, arguments?.getString("from_page_source"))
    }
    /**
     * At most one menu is kept: showConversationMenu dismisses the previous one before building
     * another, and onDestroyView dismisses whatever remains.
     */
    private var popupMenu: ItemPopupWindow? = null

    override fun createPresenter(): InboxContract.InboxPresenter = if (ImChannelType.isRongChannel()) {
        InboxPresenter2()
    } else {
        InboxPresenter2()
    }

    fun setListener(listener: ChatInboxListener?) {
        mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.chatlib_fragment_inbox, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each EmptyMarkerEvent removes every FamilyInviteEntrance. Walking from the last index
        // down means removeAt never shifts an index still to be visited: with entries at 1 and 4
        // in six items, 4 goes first, then 1 is still correct. A full notifyDataSetChanged follows
        // because several positions may have moved.
        addDisposable(CacheManager.getInstance().observe(EmptyMarkerEvent::class.java)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    for (index in adapterDelegate.data.size - 1 downTo 0) {
                        val item = adapterDelegate.data[index]
                        if (item is FamilyInviteEntrance) {
                            adapterDelegate.data.removeAt(index)
                        }
                    }
                    adapterDelegate.notifyDataSetChanged()
                }
        )

        // A FamilyNamePair emission has the same effect as EmptyMarkerEvent: all invite entries
        // are removed in reverse order, then the whole list redraws.
        addDisposable(CacheManager.getInstance().observe(FamilyNamePair::class.java)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    for (index in adapterDelegate.data.size - 1 downTo 0) {
                        val item = adapterDelegate.data[index]
                        if (item is FamilyInviteEntrance) {
                            adapterDelegate.data.removeAt(index)
                        }
                    }
                    adapterDelegate.notifyDataSetChanged()
                }
        )
        // An EmptyPlaceholderEvent keeps the invite entries but sets their unread count to 0 and
        // hands each one to adapterDelegate.f. With a count of 0, the entry's delegate hides the
        // unread dot whenever that row is bound.
        addDisposable(CacheManager.getInstance().observe(EmptyPlaceholderEvent::class.java)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    for (index in adapterDelegate.data.size - 1 downTo 0) {
                        val item = adapterDelegate.data[index]
                        if (item is FamilyInviteEntrance) {
                            item.unread = 0
                            adapterDelegate.f(item)
                        }
                    }
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Setup RecyclerView
        recyclerView.itemAnimator = com.quavarex.lego.util.c()
        recyclerView.adapter = adapterDelegate
        recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // Only the change to SCROLL_STATE_IDLE starts a check, so one fling leads to one check
        // rather than one per scrolled frame.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        debounceLoadMore()
                    }
                }
            }
        })
    }

    /**
     * 防抖动执行
     */
    private fun debounceLoadMore() {
        // Each call adds a separate 300 ms timer, and pending timers are not cancelled, so several
        // quick scroll stops each run loadMoreIfNeeded once their own delay ends.
        addDisposable(io.reactivex.Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe { _ ->
                    loadMoreIfNeeded()
                })
    }

    /**
     * 接近列表底部且末项为加载项时加载更多
     */
    private fun loadMoreIfNeeded() {
        if (isNearEnd()) {
            presenter.setRefreshing(true)
        }
    }

    /**
     * 检查是否接近列表底部
     */
    private fun isNearEnd(): Boolean {
        // 检查最后可见位置
        val lastVisiblePosition = findLastVisiblePosition()
        // 如果最后可见位置接近列表末尾（距离<= 3）则加载更多
        if (lastVisiblePosition >= 0) {
            // With 20 items the threshold is 17, so last visible positions 17 to 19 qualify; with
            // 2 items it is -1, so any visible position qualifies.
            if (lastVisiblePosition >= adapterDelegate.data.size - 3) {
                // The loading model must be the final item. On an empty list getOrNull(-1) gives
                // null, so nothing loads, and once a list arrives without the model, scrolling
                // near the end no longer triggers loading.
                if (adapterDelegate.data?.getOrNull(adapterDelegate.data.lastIndex) is LoadingItemBinder.LoadingModel) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 找到最后一个可见位置
     */
    private fun findLastVisiblePosition(): Int {
        // 最后一个可见项的位置
        var lastVisiblePosition = -1
        // 不同的布局管理器
        when (val layoutManager = recyclerView.layoutManager) {
            is androidx.recyclerview.widget.LinearLayoutManager -> {
                // With nothing visible this returns RecyclerView.NO_POSITION (-1), which isNearEnd
                // treats as not near the end.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
            }
            is androidx.recyclerview.widget.StaggeredGridLayoutManager -> {
                val lastVisibleItems = layoutManager.findLastVisibleItemPositions(null)
                // Staggered grids report one last position per span, and the largest counts: spans
                // ending at 14 and 16 give 16. Layout managers of other types leave -1.
                lastVisiblePosition = lastVisibleItems.max() ?: -1
            }
        }
        return lastVisiblePosition
    }

    override fun onPrimary(isFirstTime: Boolean) {
        super.onPrimary(isFirstTime)
        // Auto-refresh is switched on every time the fragment becomes primary and off again in
        // onUserInvisible; the first loadMore and loadConversations(true) run only the first time.
        presenter.setAutoRefresh(true)
        if (isFirstTime) {
            presenter.loadMore()
            presenter.loadConversations(true)
        }
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        presenter.setAutoRefresh(false)
    }

    override fun onItemsLoaded(dataList: List<Any>) {
        // Checking straight after a load covers a list too short to scroll, where no scroll stop
        // would ever start a check.
        adapterDelegate.c(dataList)
        // 加载后检查是否需要加载更多
        loadMoreIfNeeded()
    }

    override fun onItemUpdated(model: Any) {
        adapterDelegate.f(model)
    }

    /**
     * Each view-state callback here only calls one method of the optional ChatInboxListener; with
     * no listener set, it does nothing.
     */
    override fun showRetry() {
        mListener?.onLoadMoreRequested()
    }

    override fun showLoading() {
        mListener?.onRequestsChanged()
    }

    override fun hideLoading() {
        mListener?.onConversationsChanged()
    }

    override fun showContent() {
        mListener?.onRetryRequested()
    }

    override fun showEmpty() {
        mListener?.onRefreshRequested()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        presenter.setLoadingMore(visible)
    }

    override fun onResume2() {
        presenter.refresh()
    }

    override fun loadData() {
        presenter.loadMore()
    }

    override fun releaseResources() {
        // A cache size of 0 keeps no offscreen item views for reuse by position.
        recyclerView.setItemViewCacheSize(0)
    }

    fun setLoading(loading: Boolean) {
        presenter.loadConversations(loading)
    }

    override fun onUnreadCountChanged(totalUnreadCount: Int) {
        setAdDisabled(true)
        if (totalUnreadCount >= 0) {
            adapterDelegate.data.removeAt(totalUnreadCount)
            adapterDelegate.notifyItemRemoved(totalUnreadCount)
        }
    }

    override fun onConversationLongPress(targetId: String?, conversationType: Conversation.ConversationType?, isPinned: Boolean, fingerDownPoint: Point) {
        showConversationMenu(targetId, conversationType, isPinned, fingerDownPoint)
    }

    /**
     * Item ids 0 and 1 are what onItemClick later receives: 0 deletes and 1 toggles pinning.
     */
    private fun showConversationMenu(targetId: String?, conversationType: Conversation.ConversationType?, isPinned: Boolean, fingerDownPoint: Point) {
        popupMenu?.dismiss()
        // Without an attached activity no menu is built, though the previous one has already been
        // dismissed.
        activity?.let { activity ->
            popupMenu = ItemPopupWindow(activity)
            val items = arrayListOf<PopupItem>()
            items.add(PopupItem(0, ResourceUtils.getString3(R.string.chatlib_delete)))
            // The entry with id lego_index_chat_request gets no pin item, so its menu offers only
            // delete.
            if (targetId != "lego_index_chat_request") {
                items.add(PopupItem(1, ResourceUtils.getString3(if (isPinned) R.string.chatlib_unpin else R.string.chatlib_pin)))
            }
            popupMenu?.setOnItemClickListener(object : ItemPopupWindow.OnItemClickListener {
                override fun onItemClick(view: View, item: Int) {
                    when (item) {
                        0 -> presenter.deleteConversation(targetId, conversationType)
                        // Pinning needs both id and type, so with either null choosing it does
                        // nothing, while delete passes nulls on to the presenter. The new state is
                        // the opposite of the one at press time: a pinned row gets false.
                        1 -> if (targetId != null && conversationType != null) presenter.setConversationTop(targetId, conversationType, !isPinned)
                    }
                }
            })
            popupMenu?.setItems(items)
            // Placed at the raw screen point the caller supplies.
            popupMenu?.showAt(fingerDownPoint)
        }
    }

    override fun onDestroyView() {
        popupMenu?.dismiss()
        // readAll runs each time the view is destroyed, not only when the fragment itself is.
        presenter.readAll()
        super.onDestroyView()
    }
}
