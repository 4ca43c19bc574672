/*
 * Callbacks a filter presenter uses to push list data or an error into its view.
 */
package com.lorrenia.livelib.filter

import com.lorrenia.framework.base.mvp.Viewer

interface FilterView : Viewer {
    fun showError(throwable: Throwable)

    fun showFilters(data: List<Any>, scrollToSelected: Boolean = false)

    fun showSubFilters(subData: List<Any>, scrollToSelected: Boolean = false)
}
