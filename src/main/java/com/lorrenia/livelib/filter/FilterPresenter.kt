/*
 * Sets the contract the filter dialog drives: the current filter and subFilter beans, which the
 * dialog reads for callbacks and for canAdjust, list loading in two overload pairs, level changes
 * and the final apply calls. The List<Any> overloads take adapter data back from taps, and the
 * nullable ArrayList overloads take the dialog's argument list.
 */
package com.lorrenia.livelib.filter

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FilterPresenter : BasePresenter<com.lorrenia.livelib.filter.FilterView>() {
    var filter: com.lorrenia.livelib.bean.LiveFilterBean? = null

    var subFilter: com.lorrenia.livelib.bean.LiveFilterBean? = null
    abstract fun setFilterList(list: List<Any>, selectedId: Int)
    abstract fun loadFilters(list: List<Any>, selectedId: Int)
    abstract fun getSelectedFilters(): List<com.lorrenia.livelib.bean.LiveFilterBean>
    abstract fun setFilterList(list: ArrayList<com.lorrenia.livelib.bean.LiveFilterBean>?, selectedId: Int)
    abstract fun loadFilters(list: ArrayList<com.lorrenia.livelib.bean.LiveFilterBean>?, selectedId: Int)
    abstract fun applyLevel(id: Int, value: Float, isSub: Boolean)
    abstract fun applyFilter()
    abstract fun applyFaceTheme()

    override fun getViewClass(): Class<*> {
        return com.lorrenia.livelib.filter.FilterView::class.java
    }
}
