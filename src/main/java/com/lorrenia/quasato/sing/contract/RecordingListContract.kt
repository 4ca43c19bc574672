/*
 * Groups the recording list view and presenter. The presenter supports loading more and keyword
 * search, and the view shows loading, lists and whether more items remain.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class RecordingListContract {

    interface View2 : Viewer {

        fun showLoading(refresh: Boolean)

        fun hideLoading()

        fun showList(data: MutableList<Any>)

        fun showMore(hasMore: Boolean)

    }

    abstract class Presenter : BasePresenter<View2>() {

        abstract fun loadMore()

        abstract fun search(keyword: String)

    }

}
