/*
 * Extends the container activity with a vertical RecyclerView list and optional paging. initViews
 * sets the layout manager and item animator. If paging is enabled, it registers the loading row
 * component and a scroll listener, then lets the subclass register its own components in
 * setupContent, and attaches the adapter last. When paging is on, setData appends a loading model
 * to each list, so the final row is the loading row. Scrolling that row into view calls
 * presenter.loadMore, and setLoadingVisibility hides or shows it.
 */
package com.lorrenia.common.view.container.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.R
import com.lorrenia.common.view.list.component.RecyclerViewContainerAdapter
import com.lorrenia.common.view.container.component.LoadingMoreComponent
import com.lorrenia.common.view.container.mvp.recycler.ContainerPresenter
import com.lorrenia.common.view.container.mvp.recycler.ContainerView
import com.lorrenia.framework.utils.ResourceUtils

abstract class RecyclerContainerActivity<P : ContainerPresenter<V>, V : ContainerView> : ContentContainerActivity<P, V>(), ContainerView {

    override fun getContainerLayout(): Int {
        return R.layout.common_recyclerview_container
    }

    override fun getTitleLayout(): Int {
        return R.layout.common_container_title_layout
    }

    override fun initViews() {
        super.initViews()
        defaultContainerContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        defaultContainerContent.itemAnimator = com.quavarex.lego.util.c()
        setupLoadMore()
        setupContent()
        // Attached last so every component registered above is in place before the list first
        // binds.
        defaultContainerContent.adapter = adapter
    }

    private fun setupLoadMore() {
        if (isLoadMoreEnabled()) {
            adapter.register(LoadingMoreComponent())
            defaultContainerContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    checkLoadMore(recyclerView)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Upward or zero scrolls skip the check, while state changes check in either
                    // direction.
                    if (dy <= 0) return
                    checkLoadMore(recyclerView)
                }
            })
        }
    }

    // Asks the presenter for more items once the loading row has been scrolled into view.
    private fun checkLoadMore(view: RecyclerView?) {
        val manager = view?.layoutManager
        if (manager != null && manager is LinearLayoutManager) {
            val last = manager.findLastVisibleItemPosition()
            // last is -1 when nothing is visible. With ten items plus the loading model, last
            // reaching 10 means the end is in view.
            if (last >= 0 && adapter.data[last] is LoadingMoreComponent.Model) {
                presenter.loadMore()
            }
        }
    }

    abstract fun isLoadMoreEnabled(): Boolean


    abstract fun setupContent()

    @Suppress("unchecked_cast")
    override fun setData(data: MutableList<Any>?) {
        data?.let {
            if (isLoadMoreEnabled()) {
                // Appends to the caller's list itself, so each call needs a list without an
                // earlier loading model, or the row appears twice.
                data.add(loadingModel)
            }
            adapter.data = data
            adapter.notifyDataSetChanged()
        }
    }

    override fun setLoadingVisibility(visibility: Int) {
        // Targets the final row, which is the loading row when paging is on. If that row is off
        // screen, no holder is found and nothing changes.
        val lastPosition = adapter.data.size - 1
        defaultContainerContent.findViewHolderForAdapterPosition(lastPosition)?.itemView?.visibility = visibility
    }

    /**
     * Public so subclasses can register their components in setupContent.
     */
    val adapter by lazy { RecyclerViewContainerAdapter() }
    private val defaultContainerContent by lazy { findViewById<RecyclerView>(R.id.defaultContainerContent) }
    /**
     * One shared instance, appended to every list given to setData.
     */
    private val loadingModel by lazy { LoadingMoreComponent.Model(ResourceUtils.getString(R.string.common_loading)) }
}
