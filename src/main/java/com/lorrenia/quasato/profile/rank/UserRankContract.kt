/*
 * Declares the contract for the user-rank list screen: the presenter loads a first page and
 * further pages, and the view shows loading, errors, the rank header and the combined item list.
 */
package com.lorrenia.quasato.profile.rank

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.profile.bean.UserRankRspBean

class UserRankContract {

    abstract class UserRankPresenterBase : BasePresenter<UserRankView>() {
        override fun getViewClass(): Class<*> = UserRankView::class.java

        abstract fun loadFirstPage()

        // 加载更多
        abstract fun loadMore()
    }

    interface UserRankView : Viewer {
        fun showLoading()
        fun hideLoadingMore()
        fun showInvalidUser()
        fun showError(errorMessage: String, showEmpty: Boolean? = false)
        fun showRankData(rankData: UserRankRspBean?)
        fun showRecordings(list: List<Any>)
    }
}
