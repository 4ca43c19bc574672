/*
 * Base fragment for a paged list: it inflates a layout holding a ContentContainer, a
 * SwipeRefreshLayout and a RecyclerView, wires them once in onViewCreated, and sends every load to
 * the presenter's load(isFirstLoad). Pull-to-refresh, the warning retry click, becoming visible
 * and reloadList all ask for the first page (true), while the load-more footer asks for the next
 * page (false). The presenter answers through the ListView2 callbacks. Subclasses supply the
 * adapter and can turn features off through the open hooks at the end.
 */
package com.lorrenia.quasato.general.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.util.c
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setDivider
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.loadmore.LoadMoreHelper

abstract class BaseListFragment<DataModel : Any, PageViewer : ListView2, PagePresenter : ListPresenter<DataModel, PageViewer>> : MvpSupportFragment<PagePresenter, PageViewer>(), ListView2 {
    protected val mContentContainer: ContentContainer by ViewFinder.findView(this, R.id.cc_container_common_fragment_list)
    protected val mRvList: RecyclerView by ViewFinder.findView(this, R.id.content_lyt)
    protected val mLytRefresh: SwipeRefreshLayout by ViewFinder.findView(this, R.id.contentcontainer_content)
    /**
     * Built by the subclass's createAdapter on first use, normally when initViews attaches it to
     * the list.
     */
    protected val mAdapter: LegoAdapter by lazy { createAdapter() }
    protected val mRefreshHelper: LoadMoreHelper by lazy { LoadMoreHelper() }
    /** The list and its container under the names the billboard and detail pages read. */
    protected val rvList: RecyclerView get() = mRvList
    protected val contentContainer: ContentContainer get() = mContentContainer

    /** Whether the user sees this page now: added, not hidden, and its pager's current page. */
    fun isPageVisible() = isAdded && !isHidden && userVisibleHint

    open fun getLayoutId() = R.layout.common_fragment_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    /**
     * Stores the no-more text on the helper, then redraws every bound row.
     */
    open fun applyFilter(noMoreText: String?) {
        mRefreshHelper.setNoMoreText(noMoreText)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 重载数据
     */
    fun reloadList() {
        // Posted so it runs after pending layout: the spinner shows and the list returns to the
        // top before the first-page load starts.
        mLytRefresh.post {
            mLytRefresh.isRefreshing = true
            mRvList.scrollToPosition(0)
            loadData(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Reloads from the first page each time the page becomes visible, unless onResume2 returns
     * false; becoming hidden does nothing.
     */
    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        if (isVisibleToUser && onResume2()) {
            loadData(true)
        }
    }

    private fun initViews() {
        mRvList.layoutManager = createLayoutManager()
        mRvList.itemAnimator = c()
        val spacing = getItemSpacing()
        // A null spacing, the default, leaves the list without a divider.
        if (spacing != null) {
            mRvList.setDivider(mRvList.context, spacing)
        }
        mRvList.adapter = mAdapter
        if (isWarningEnabled()) {
            // When warnings are off, the content shows at once and no retry click is set.
            mContentContainer.post {
                mContentContainer.setWarningClickListener(View.OnClickListener { loadData(true) })
            }
        } else {
            mContentContainer.showContent()
        }
        mLytRefresh.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
        mRefreshHelper.setRecyclerView(mRvList)
        // When pull-to-refresh is off, the gesture is disabled and the layout is never passed to
        // the helper.
        mLytRefresh.isEnabled = isPullRefreshEnabled()
        if (isPullRefreshEnabled()) {
            mRefreshHelper.setRefreshLayout(mLytRefresh)
        }
        // isRefreshEnabled governs paging, not the swipe: when false, load-more is switched off
        // and hasMore is ignored in showItemsWithMore.
        if (!isRefreshEnabled()) {
            mRefreshHelper.setLoadMoreEnabled(false)
        }
        mRefreshHelper.setListener(object : LoadMoreHelper.LoadMoreListener {
            override fun onLoadMoreClick() {
                loadData(false)
            }

            override fun onRefresh() {
                loadData(true)
            }
        })
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun showItems(items: List<Any>) {
    }

    /**
     * Every load path ends here, so an override can add work before the presenter is called.
     */
    open fun loadData(isFirstLoad: Boolean) {
        presenter.load(isFirstLoad)
    }

    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        // Clears the spinner before handing items to the adapter.
        mContentContainer.showContent()
        mLytRefresh.isRefreshing = false
        mAdapter.c(items)
        if (isRefreshEnabled()) {
            mRefreshHelper.setHasMore(hasMore)
        }
    }

    override fun showData(item: Any) {
        mAdapter.f(item)
    }

    override fun showEmpty() {
        if (isWarningEnabled()) {
            mContentContainer.showEmpty()
        }
    }

    /**
     * This hook decides whether the full-page loading state appears; paging is governed by
     * isRefreshEnabled.
     */
    override fun showLoading() {
        if (isLoadMoreEnabled()) {
            mContentContainer.showLoading()
        }
    }

    override fun showNetworkError() {
        // The error replaces the page only when the presenter holds no rows; if rows are already
        // shown, it is dropped so the list stays visible.
        if (presenter.isListEmpty) {
            mContentContainer.showError(ResourceUtils.getString(R.string.network_error))
        }
    }

    override fun showMessage(error: String) {
        if (presenter.isListEmpty) {
            mContentContainer.showMessage(error)
        }
    }

    /**
     * Only ends the helper's load-more state; the error text is not displayed.
     */
    override fun showError(error: String) {
        mRefreshHelper.finishLoadMore()
    }

    override fun hideLoading() {
        // Clears both loading states: the swipe indicator and the helper's.
        mLytRefresh.isRefreshing = false
        mRefreshHelper.resetLoading()
    }

    abstract fun createAdapter(): LegoAdapter

    /**
     * on Resume状态是否需要加载
     */
    protected open fun onResume2() = true

    protected open fun isLoadMoreEnabled(): Boolean = true

    protected open fun isPullRefreshEnabled() = true

    /**
     * Returning false also hides the empty view.
     */
    protected open fun isWarningEnabled() = true

    protected open fun isRefreshEnabled(): Boolean = true

    protected open fun getItemSpacing(): Int? = null
}
