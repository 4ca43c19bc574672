/*
 * View contract for sing ranks: loading, empty state, rank items and coded errors.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer

interface SingRankView : Viewer {

    fun showLoading()

    fun hideLoading()

    fun showEmpty()

    fun showRanks(ranks: List<Any>)

    fun showErrorMessage(code: Int, message: String)

}
