/*
 * Comment list view contract. A presenter switches it between loading, content and empty states,
 * replaces or adds items, clears it and shows a count.
 */
package com.lorrenia.quasato.detail.presenter.view

import com.lorrenia.framework.base.mvp.Viewer

interface CommentView : Viewer {

    fun showContent()

    fun showEmpty()

    fun onClear()

    fun showItems(items:List<Any>)

    fun showItem(item:Any)

    fun showLoading(loading:Boolean)

    fun showCount(count:Int)

}
