/*
 * Defines the loading, empty, content and error states a list screen can show, plus a presenter
 * base whose reload and retry both show loading and then call the subclass's resetPage to fetch
 * data again.
 */
package com.lorrenia.common.view.list.presenter

import android.view.View
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface LoadContract {

    interface ContentView : Viewer {

        fun showLoading()

        fun hideLoading()

        fun showEmpty()

        fun showContent()

        fun showError(message: String)

        fun showNetworkError()

    }

    abstract class ContentPresenter<V : ContentView> : BasePresenter<V>() {

        abstract fun resetPage()

        fun reload() {
            view?.showLoading()
            resetPage()
        }

        fun onRetryClick(view: View) {
            this.view?.showLoading()
            resetPage()
        }

    }

}
