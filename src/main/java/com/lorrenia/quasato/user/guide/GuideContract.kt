/*
 * Declares the view and presenter pair for a guide screen: the presenter loads items and handles a
 * typed code, a skip and a selection, and the view renders items, a result, a loading state or an
 * empty state.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

abstract class GuideContract {
    interface GuideView : Viewer {
        fun showItems(items: List<Any>, canLoadMore: Boolean)
        fun showResult(result: Any?)
        fun showLoading()
        fun showEmptyState()
    }

    abstract class GuidePresenter : BasePresenter<GuideView>() {
        abstract fun loadData()
        abstract fun onCodeInput(code: String)
        abstract fun onSkip()
        abstract fun onSelect(selected: String)
    }
}
