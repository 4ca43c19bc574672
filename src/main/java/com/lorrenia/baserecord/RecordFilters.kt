/*
 * Builds the recording filter list from an id array resource, one RecordFilterBean per id. Each
 * bean takes its special and applied flags from FilterResources and a fixed 0.7 value. A missing
 * array gives an empty list.
 */
package com.lorrenia.baserecord

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.beauty.FilterResources
import com.lorrenia.quasato.video.model.RecordFilterBean

private val filterIds = mutableMapOf<String, Int>()

fun createFilterList(): ArrayList<RecordFilterBean> {
    val list = ArrayList<RecordFilterBean>()
    val ids = ResourceUtils.getIntArray2(R.array.baserecord_video_filters_id)
    if (ids != null) {
        for (id in ids) {
            val bean = RecordFilterBean(id, FilterResources.isSpecialFilter(id), FilterResources.isFilterApplied(id), 0.7f)
            list.add(bean)
        }
    }
    return list
}
