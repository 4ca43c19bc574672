/*
 * Callbacks a picture detail presenter drives on its screen: page count and index, detail
 * rendering, loading and empty states, the comment menu, like state, comment count and closing the
 * view.
 */
package com.lorrenia.quasato.lofter.detail.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.lofter.detail.activity.PictureDetailActivity
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

interface PictureDetailView : Viewer {

    fun setPageCount(pageCount: Int)

    fun setPageIndex(currentIndex: Int)

    fun showDetail(model: PictureDetailModel)

    fun showLoading()

    fun onRefresh()

    fun showEmpty()

    fun isLoading() : Boolean

    fun showMenu(type: PictureDetailActivity.CommentMenuType)

    fun setLiked(liked: Boolean)

    fun setCommentCount2(count: Int)

    fun finishView()
}
