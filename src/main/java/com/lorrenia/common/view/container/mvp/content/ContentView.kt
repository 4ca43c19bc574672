package com.lorrenia.common.view.container.mvp.content

import com.lorrenia.framework.base.mvp.Viewer

/**
 * The screen that ContentContainerActivity shows: content, loading, error or empty state, and the
 * progress dialog of a refresh.
 */
interface ContentView : Viewer {
    fun showContent()
    fun showLoading()
    fun showError()
    fun showEmptyMessage(msg: String)
    fun refreshData()
    fun cancelTasks()
}
