/*
 * Callbacks a paged list screen implements so ListPresenter can show items, paging, loading,
 * emptiness and errors.
 */
package com.lorrenia.quasato.general.list

import com.lorrenia.framework.base.mvp.Viewer

interface ListView2 : Viewer {
    fun showError(error: String)
    fun showMessage(message: String)
    fun showData(data: Any)
    fun showItems(items: List<Any>)
    fun showItemsWithMore(items: List<Any>, hasMore: Boolean)
    fun showEmpty()
    fun showLoading()
    fun hideLoading()
    fun showNetworkError()
}
