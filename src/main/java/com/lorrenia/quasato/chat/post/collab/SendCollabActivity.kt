/*
 * Hosts the collab list screen: a toolbar, a swipe-refresh list inside a content container, and a
 * presenter that fills it. onCreate hands the presenter its tab before initViews triggers the
 * first refresh. Pull-to-refresh, the warning view's click and the first load call refresh, while
 * scrolling near the end calls loadMore. The view callbacks switch the container between loading,
 * warning, empty and content states.
 */
package com.lorrenia.quasato.chat.post.collab

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class SendCollabActivity : MvpActivity<CollabContract.BasePresenter, CollabContract.CollabView>(), CollabContract.CollabView {
    private val mRvList by bindView<RecyclerView>(R.id.rv_list)
    private val mContentContainer by bindView<ContentContainer>(R.id.content_container)
    private val mRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private fun createTabInfo(): CollabInfo = DefaultCollabInfo()
    private val mAdapter by lazy { createAdapter() }

    private fun createAdapter(): LegoAdapter = CollabAdapter()

    override fun createPresenter(): CollabContract.BasePresenter = CollabPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_with_toolbar_and_refresh)
        // Must precede initViews, whose closing refresh reads the URL from this tab; without it
        // the presenter finds no URL and returns.
        bindTabInfo()
        initViews()
    }

    private fun bindTabInfo() {
        val tab = createTabInfo()
        presenter.setTabInfo(tab)
    }

    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Tapping the warning shown after a failed load with no rows retries from the first page.
        mContentContainer.setWarningClickListener(View.OnClickListener {
            presenter.refresh()
        })
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chat_send_post_no_content))

        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        mRvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = mRvList.layoutManager as LinearLayoutManager
                // load the next page once the list is scrolled close to its end
                if (layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 3) {
                    // With 20 items this fires once the last visible position reaches 17, since 20
                    // <= 17 + 3; the presenter ignores repeats while a page is loading.
                    presenter.loadMore()
                }
            }
        })

        mRefreshLayout.setColorSchemeResources(R.color.control_tray_control)
        mRefreshLayout.setOnRefreshListener {
            presenter.refresh()
        }

        // Starts the first load once the list and listeners exist.
        presenter.refresh()
    }

    override fun showList(models: List<Any>) {
        // Presenter callbacks may arrive off the main thread, so the state callbacks post their
        // work with runOnUiThread.
        runOnUiThread { mAdapter.c(models) }
    }

    /**
     * Stops the swipe spinner and puts the container in its loading state; the presenter calls
     * this when a refresh starts or is rejected during a load.
     */
    override fun finishRefresh() {
        runOnUiThread {
            mRefreshLayout.isRefreshing = false
            mContentContainer.showLoading()
        }
    }

    override fun showError() {
        runOnUiThread { mContentContainer.showWarning() }
    }

    override fun showEmpty() {
        runOnUiThread { mContentContainer.showEmpty() }
    }

    /**
     * Shows the list content; the presenter calls it whenever rows remain after a load or failure.
     */
    override fun showFailure() {
        runOnUiThread { mContentContainer.showContent() }
    }

    /**
     * Runs directly on the calling thread; it is reached from onCreate through setTabInfo.
     */
    override fun setTabTitle(tab: CollabInfo) {
        mToolbar.title = tab.getTitle()
    }

    companion object Launcher {
        /**
         * Opens this screen for a result under the caller's request code.
         */
        @JvmStatic
        fun start(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, SendCollabActivity::class.java), requestCode)
        }
    }

    /**
     * Rows are SendCollabComponent items plus a LoadMoreBinder row that the presenter appends
     * while a next page loads.
     */
    class CollabAdapter : LegoAdapter() {
        init {
            f(true)
            c(false)
            f(SendCollabComponent())
            f(LoadMoreBinder())
        }
    }
}
