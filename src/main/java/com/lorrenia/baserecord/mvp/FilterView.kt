/*
 * View contract for showing the main and sub filter lists, each optionally as a reload, and for
 * showing errors.
 */
package com.lorrenia.baserecord.mvp

import com.lorrenia.framework.base.mvp.Viewer

interface FilterView : Viewer {
    fun showFilters(filterList: List<Any>, reload: Boolean = false)

    fun showSubFilters(subFilterList: List<Any>, reload: Boolean = false)

    fun showError(throwable: Throwable)

}
