/*
 * Abstract presenter for the picture detail screen, bound to PictureDetailView through
 * BasePresenter. It declares lifecycle hooks, loading by URL or by author and pair ids, paging,
 * retry, and the detail model plus comment and tag adapters that the screen reads.
 */
package com.lorrenia.quasato.lofter.detail.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.general.view.recyclerview.multitype.GroupedItemPool
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel

abstract class PictureDetailPresenter : BasePresenter<PictureDetailView>() {

    abstract fun onStart()

    abstract fun loadUrl(url: String)

    abstract fun loadPair(authorId: String, pairId: String)

    abstract val detailModel: PictureDetailModel?

    abstract fun onResume()

    abstract fun onLoadMore()

    abstract val commentAdapter: CommentPresenter?

    abstract val tagAdapter: GroupedItemPool<String>?

    abstract fun onRefreshData()

    abstract fun setPosition(position: Int)

    abstract val pageIndex: Int

    abstract fun retry()

}
