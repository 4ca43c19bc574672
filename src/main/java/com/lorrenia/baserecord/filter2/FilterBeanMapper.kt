/*
 * RxJava map step that turns filter beans into adapter models, one per bean and in the same order.
 * Icon and name come from FilterResources by filter type. A model is marked selected only when its
 * type equals selected.
 */
package com.lorrenia.baserecord.filter2

import com.lorrenia.baserecord.filter.FilterAdapter
import com.lorrenia.quasato.general.beauty.FilterResources
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.functions.Function

internal class FilterBeanMapper(val selected: Int) : Function<ArrayList<RecordFilterBean>, ArrayList<Any>> {

    override fun apply(t: ArrayList<RecordFilterBean>): ArrayList<Any> {
        return mapToFilterItems(t)
    }

    private fun mapToFilterItems(t: ArrayList<RecordFilterBean>): ArrayList<Any> {
        return arrayListOf<Any>().apply {
            t.forEach {
                add(FilterAdapter.Model(it.filterType,
                        FilterResources.getFilterIconRes(it.filterType),
                        FilterResources.getFilterName(it.filterType),
                        it.isVipOnly, isSelected = selected == it.filterType))
            }
        }
    }
}
