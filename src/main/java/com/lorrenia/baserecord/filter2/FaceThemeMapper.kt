/*
 * RxJava map step that turns face-theme beans into adapter models, one per bean and in the same
 * order, taking icon and name from BeautyMapper by filter type. Only beans whose type equals
 * selected are marked; with no match none is.
 */
package com.lorrenia.baserecord.filter2

import com.lorrenia.baserecord.filter.FilterAdapter
import com.lorrenia.quasato.general.beauty.BeautyMapper
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.functions.Function

internal class FaceThemeMapper(val selected: Int) : Function<ArrayList<RecordFilterBean>, ArrayList<Any>> {
    override fun apply(t: ArrayList<RecordFilterBean>): ArrayList<Any> {
        return mapToFaceThemes(t)
    }

    private fun mapToFaceThemes(filterList: ArrayList<RecordFilterBean>): ArrayList<Any> {
        return arrayListOf<Any>().apply {
            filterList.forEach {
                // The vip flag is copied from the bean unchanged.
                add(FilterAdapter.Model(it.filterType,
                        BeautyMapper.getBeautyIcon(it.filterType),
                        BeautyMapper.getBeautyName(it.filterType),
                        it.isVipOnly,
                        isSelected = selected == it.filterType))
            }
        }
    }

}
