/*
 * Defines the presenter and view contracts for the trend feed screens. Presenter is bound to View2
 * through BasePresenter and reports its log source through LogRecordSource. Its getSource()
 * delegates to getSource2(), which delegates in turn to getSourceName(). View is a separate
 * contract with its own loading, error and refresh calls, while View2 is the one a Presenter
 * drives.
 */
package com.lorrenia.quasato.trend.following

import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.quasato.trend.publish.TrendFeedTabPresenter

interface TrendContract {
    /**
     * Every subclass must supply the title, refresh, paging and item-list calls. The publish
     * callbacks below are optional, but each throws unless a subclass overrides it.
     */
    abstract class Presenter : BasePresenter<View2>(), LogRecordSource {
        abstract fun getTitle(): String
        abstract fun onRefresh()
        abstract fun setLoadMore(loadMore: Boolean)
        /**
         * Callers that leave out the argument pass loadMore = true.
         */
        abstract fun notifyModelChanged(loadMore: Boolean = true)
        abstract fun getItems(): MutableList<Any>
        abstract fun isEnabled(): Boolean

        /**
         * The log source: feeds give it as getSourceName() or getSource2(), and the pages read
         * the page and source as currentPageName and sourceId.
         */
        open fun getSourceName(): String = ""
        /**
         * With no overrides, getSource() returns whatever getSourceName() gives. Overriding
         * getSource2() bypasses getSourceName() entirely, so overriding getSourceName() alone no
         * longer changes the reported source.
         */
        open fun getSource2(): String = getSourceName()
        override fun getSource(): String = getSource2()
        /**
         * Both getters read the inherited page and source properties on every access, so this
         * class keeps no copy of its own.
         */
        val currentPageName: String get() = page
        val sourceId: String get() = source
        /**
         * Each of the four publish callbacks throws UnsupportedOperationException, naming
         * TrendFeedTabPresenter, unless a subclass overrides it. Callers must only invoke them on
         * a presenter that does override them.
         */
        open fun onUploadFinished(draftId: Long, postId: Int) {
            throw UnsupportedOperationException("only ${TrendFeedTabPresenter::class.java.simpleName} can call this method")
        }

        open fun onUploadCancelled(id: Long, type: Int) {
            throw UnsupportedOperationException("only ${TrendFeedTabPresenter::class.java.simpleName} can call this method")
        }

        open fun retryPublish(id: Long) {
            throw UnsupportedOperationException("only ${TrendFeedTabPresenter::class.java.simpleName} can call this method")
        }

        open fun cancelPublish(id: Long) {
            throw UnsupportedOperationException("only ${TrendFeedTabPresenter::class.java.simpleName} can call this method")
        }
    }

    /**
     * Presenter is typed on View2, not on this interface. Note that fragment() here may return
     * null, unlike View2.getFragment().
     */
    interface View : Viewer {
        fun fragment(): Fragment?
        fun showData(data: Any)
        fun showModels(data: List<Any?>)
        fun showModels(data: List<Any?>, keepPosition: Boolean)
        fun showLoading(justPullDown: Boolean, lastRequestId: Int)
        /**
         * errorCode defaults to null and needLogin to false. Because needLogin is nullable,
         * implementations must also handle an explicit null.
         */
        fun showError(message: String?, errorCode: String? = null, needLogin: Boolean? = false)
        fun showNetWorkError(message: String?, errorCode: String? = null, needLogin: Boolean? = false)
        fun showMessage(message: String)
        fun showEmptyView()
        fun showContent()
        fun stopRefresh()
        fun hideRefresh()
        fun finishLoading()
        fun finishRefresh()
        fun refreshPublishBar()
    }

    /**
     * The feed screen as the trend presenters drive it: rows, paging rows, loading and error
     * states.
     */
    interface View2 : Viewer {
        fun getFragment(): Fragment
        fun showModels(models: List<Any>, isRefresh: Boolean)
        fun appendModel(model: Any)
        fun updateItem(model: Any)
        fun updateModels(models: List<Any>)
        fun notifyModelsChanged()
        fun showContent()
        fun showLoadTips(message: String)
        fun checkLoadMoreDelayed()
        fun stopScrollAtBottom()
        fun scrollToTop()
        fun offsetRefreshLayout(isOffset: Boolean, offset: Int)
        fun showLoading()
        fun showLoadingTips()
        /**
         * needLoadTips defaults to null rather than false, so implementations see three states:
         * true, false and null.
         */
        fun showError(error: String, message: String?, needLoadTips: Boolean? = null)
        fun showNetWorkError(err: String, message: String?, needLoadTips: Boolean? = null)
        fun onFragmentCreated()
        /** Only the following tab shows a tip when the first tweet is the one seen last time. */
        fun showNewContentTips() {}
    }
}
