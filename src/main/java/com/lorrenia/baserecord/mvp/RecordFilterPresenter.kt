/*
 * Base presenter bound to FilterView that holds the current main and sub filters. Subclasses
 * supply how filters are listed, loaded, shown, changed, released and reset.
 */
package com.lorrenia.baserecord.mvp

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.video.model.RecordFilterBean

abstract class RecordFilterPresenter : BasePresenter<FilterView>() {

    /**
     * Both selections start as null, and nothing in this class assigns them.
     */
    var filter: RecordFilterBean? = null
    var subFilter: RecordFilterBean? = null

    abstract fun getFilterList(): List<RecordFilterBean>

    override fun getViewClass(): Class<*> = FilterView::class.java

    abstract fun loadFilters(list: ArrayList<RecordFilterBean>?, selectIndex: Int)

    abstract fun loadSubFilters(list: ArrayList<RecordFilterBean>?, selectIndex: Int)

    abstract fun onFilterChanged(mainIndex: Int, subIndex: Float, ply: Boolean)
    abstract fun showFilterList(list: List<Any>, selectIndex: Int)
    abstract fun showSubFilterList(list: List<Any>, selectIndex: Int)

    abstract fun releaseFilters()
    abstract fun resetFilters()

}
