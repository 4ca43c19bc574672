/*
 * Shows a pull-to-refresh, auto-paging list of posts inside a content container and leaves all
 * loading to a presenter. setupViews wires the toolbar, retry, scroll and refresh listeners, then
 * starts the first refresh, so the layout must be set before it runs. The presenter reports back
 * through the View2 methods, each of which wraps its work in runOnUiThread so it may be called
 * from any thread. Subclasses can swap the presenter through newPresenter, and launch starts this
 * class for a result.
 */
package com.lorrenia.quasato.chat.post

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

open class SendPostActivity : MvpActivity<BasePresenter<SendPostContract.View2>, SendPostContract.View2>(), SendPostContract.View2 {

    private val mRvList: RecyclerView by bindView(R.id.rv_list)

    private val mContentContainer: ContentContainer by bindView(R.id.content_container)

    private val mRefreshLayout: SwipeRefreshLayout by bindView(R.id.contentcontainer_content)

    private val mToolbar: Toolbar by bindView(R.id.toolbar)


    /**
     * Built lazily on first access, which is the adapter assignment in setupViews.
     */
    private val mAdapter: LegoAdapter by lazy { newAdapter() }

    class PostAdapter : LegoAdapter() {
        init {
            f(true)
            c(false)
            f(ChatPostAdapter())
            f(LoadMoreBinder())
        }
    }

    /**
     * Because newPresenter returns a SendPostContract.Presenter, the casts of presenter elsewhere
     * in this class hold for any override.
     */
    override fun createPresenter(): BasePresenter<SendPostContract.View2> = newPresenter()
    open fun newPresenter(): SendPostContract.Presenter = ChatPostPresenter()
    private fun newAdapter(): LegoAdapter = PostAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_with_toolbar_and_refresh)

        setupViews()
    }

    private fun setupViews() {
        setSupportActionBar(mToolbar)
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // A click on the warning view retries by refreshing.
        mContentContainer.setWarningClickListener {
            (presenter as SendPostContract.Presenter).refresh()
        }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chat_send_post_no_content))

        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val layoutManager = mRvList.layoutManager as LinearLayoutManager
                // Loads more once the last visible position is within three of the end: with 20
                // items, position 17 gives 20 <= 20 and calls loadMore, while position 16 does
                // not. The check runs on every scroll event near the end, so loadMore can be
                // called repeatedly.
                if (layoutManager.itemCount <= layoutManager.findLastVisibleItemPosition() + 3) {
                    (presenter as SendPostContract.Presenter).loadMore()
                }
            }
        })

        mRefreshLayout.setColorSchemeResources(R.color.control_tray_control)
        mRefreshLayout.setOnRefreshListener { (presenter as SendPostContract.Presenter).refresh() }

        (presenter as SendPostContract.Presenter).refresh()

    }

    // UI

    /**
     * 更新feed流
     */
    override fun showPosts(models: List<Any>) {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread {
            mAdapter.c(models)
        }
    }

    /**
     * Clears both the swipe spinner and the container's loading view, covering whichever indicator
     * the refresh showed.
     */
    override fun finishRefresh() {
        runOnUiThread {
            mRefreshLayout.isRefreshing = false
            mContentContainer.hideLoading()
        }
    }

    override fun showLoading() {
        runOnUiThread {
            mContentContainer.showLoading()
        }
    }

    override fun showContent() {
        runOnUiThread {
            mContentContainer.showContent()
        }
    }

    override fun showNetworkError() {
        runOnUiThread {
            mContentContainer.showNetworkError()
        }
    }

    companion object {

        @JvmStatic
        fun launch(activity: Activity, requestCode: Int) {
            // The intent names SendPostActivity itself, so a subclass is not started by this
            // method.
            val intent = Intent(activity, SendPostActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
