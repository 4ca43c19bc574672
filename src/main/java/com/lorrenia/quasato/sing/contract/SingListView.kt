/*
 * View contract for a sing list: network error, empty state, refresh, list items and coded errors.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer

interface SingListView : Viewer {

    fun showNetworkError()

    fun showEmptyView()

    fun onRefresh()

    fun showList(data: List<Any>)

    fun showErrorMessage(code: Int, message: String)

}
