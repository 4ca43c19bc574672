/*
 * Shows a follow-recommendation list, driven by a FriendRecommendPresenter and rendered by a
 * FollowListAdapter that reports user actions back to that same presenter. The RecyclerView
 * binding is optional, so every use of it is null-safe and is skipped when the layout lacks it.
 * The presenter refreshes each time the fragment becomes visible, and loadData is called while the
 * view is being destroyed. Rows come in through showItems and appendItem and leave through
 * setUnreadCount.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.recyclerview.helper.VisibilityScrollListener
import com.lorrenia.common.view.recyclerview.helper.VisibilityUtils
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.bindOptionalView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.adapter.FollowListAdapter
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.contract.MessageListContractAlt
import com.lorrenia.quasato.message.list.FriendRecommendPresenter

class PymkFragment : MvpSupportFragment<MessageListContractAlt.MessageListPresenterAlt, MessageListContractAlt.MessageListViewAlt>(), MessageListContractAlt.MessageListViewAlt {
    /**
     * Null when the inflated layout has no recycler_view; every call on it below is then skipped.
     */
    val recyclerView: RecyclerView? by bindOptionalView(R.id.recycler_view)

    val adapter: FollowListAdapter by lazy {
        // The presenter must also implement MessageListAdapter.UserActionListener, or this cast
        // throws.
        FollowListAdapter(presenter as MessageListAdapter.UserActionListener)
    }

    override fun createPresenter(): MessageListContractAlt.MessageListPresenterAlt = FriendRecommendPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message_pymk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
    }

    override fun onDestroyView() {
        // Called before super.onDestroyView, so it runs while the view is still in place.
        presenter.loadData()
        super.onDestroyView()
    }

    /**
     * Every change to visible triggers a fresh refresh, not only the first one.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (isVisible) {
            presenter.refresh()
        }
    }

    private fun initRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(VisibilityScrollListener())
    }

    override fun appendItem(item: Any) {
        adapter.addFollowItems(item)
    }

    /**
     * Unlike the base list fragment, items are passed on as they come, including null. The 100 ms
     * delayed report checks recyclerView again when it runs.
     */
    override fun showItems(items: List<Any>?) {
        adapter.addMainItems(items)
        recyclerView?.postDelayed({
            recyclerView?.let { VisibilityUtils.reportVisibleItems(it) }
        }, 100)
    }

    fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Intentionally does nothing.
     */
    override fun showEmpty() {
    }

    /**
     * msg is used as the argument for the profile-info link.
     */
    override fun showToast(msg: String?) {
        DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.profileInfo(msg))
    }

    /**
     * Removes the row at position from items, then notifies the adapter; position must be within
     * items.
     */
    override fun setUnreadCount(position: Int) {
        adapter.run {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
