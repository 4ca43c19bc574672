/*
 * Operations a ranking screen offers its presenter: showing rows, the empty, loading and load-more
 * states, errors, and disposal.
 */
package com.lorrenia.livelib.rank

import com.lorrenia.framework.base.mvp.Viewer

interface RankView : Viewer {

    fun hideEmpty()

    fun showRankList(list: List<Any>)

    fun setLoadMoreVisible(visible: Boolean)

    fun showError(code: Int, message: String?)

    fun hideLoading()

    fun disposeAll()

    fun dispose()
}
