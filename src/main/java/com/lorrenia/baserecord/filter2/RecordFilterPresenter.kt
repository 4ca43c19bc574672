/*
 * Loads the filter and face-theme lists on an IO thread, turns them into adapter models and hands
 * them to the view on the main thread. Both loads share the single list in filterList. The chosen
 * beans are held in filter and subFilter. onFilterChanged edits their levels, and releaseFilters
 * and resetFilters copy filter into SMRecordDataUtils. Levels start from what SMRecordDataUtils
 * holds, so a saved selection gets its strength back. Face-lift sub items are built only for the
 * special face theme, and selectSubFilter lists them after showFilterList once that theme is the
 * current filter.
 */
package com.lorrenia.baserecord.filter2

import com.lorrenia.baserecord.R
import com.lorrenia.baserecord.filter.FilterAdapter
import com.lorrenia.baserecord.mvp.RecordFilterPresenter as BaseRecordFilterPresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.beauty.BeautyMapper
import com.lorrenia.quasato.general.beauty.FilterResources
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class RecordFilterPresenter : BaseRecordFilterPresenter() {
    /**
     * Keeps the given list object itself, not a copy, so later edits through getFilterList2 or
     * getFilterList reach the caller's list too.
     */
    fun setFilterList(list: ArrayList<RecordFilterBean>) {
        filterList = list
    }
    /**
     * Whichever of loadFilters or loadSubFilters ran last decides what selectSubFilter,
     * showFilterList and getFilterList search.
     */
    private var filterList = ArrayList<RecordFilterBean>()

    fun getFilterList2(): ArrayList<RecordFilterBean> {
        return filterList
    }
    /**
     * A non-empty incoming list is adopted as is; otherwise the list is rebuilt from the filter id
     * array. Either way, every level is then reset. For example, selectedId 5 with a saved
     * subFilter of type 5 at 0.4 gives bean 5 level 0.4 and every other bean 0.7.
     */
    override fun loadFilters(filterList: ArrayList<RecordFilterBean>?, selectedId: Int) {
        addDisposable(Observable.fromCallable {
            if (!filterList.isNullOrEmpty()) {
                setFilterList(filterList)
            } else {
                getFilterList2().clear()
                // A null id array leaves the list empty, so the view receives no models and filter
                // becomes null.
                ResourceUtils.getIntArray2(R.array.baserecord_video_filters_id)?.forEach {
                    getFilterList2().add(RecordFilterBean(
                            it,
                            FilterResources.isSpecialFilter(it),
                            FilterResources.isFilterApplied(it),
                            level = if (it == selectedId) {
                                loadLevel(it)
                            } else 0.7f))
                }
            }

            // This pass also overrides levels in a caller-supplied list, not only in the rebuilt
            // one.
            getFilterList2().forEach {bean ->
                bean.level = if (bean.filterType == selectedId) {
                    loadLevel(bean.filterType)
                } else 0.7f
            }
            // Null when selectedId is not in the list, which later makes onFilterChanged and
            // releaseFilters act on nothing.
            filter = getFilterList2().firstOrNull { selectedId == it.filterType }

            getFilterList2()
        }.map(FilterBeanMapper(selectedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showFilters(result, true)
                }, { error ->
                    view?.showError(error)
                }))
    }

    /**
     * Unlike loadFilters, levels are not reset afterward: rebuilt themes start at 1.0, and a
     * caller-supplied list keeps its own levels. Only the special theme is given a face-lift list;
     * every other theme gets null.
     */
    override fun loadSubFilters(filterList: ArrayList<RecordFilterBean>?, selectedId: Int) {
        addDisposable(Observable.fromCallable {
            if (!filterList.isNullOrEmpty()) {
                setFilterList(filterList)
            } else {
                getFilterList2().clear()
                ResourceUtils.getIntArray2(R.array.baserecord_video_facetheme_id)?.forEach {
                    getFilterList2().add(RecordFilterBean(
                            it,
                            BeautyMapper.isEnabled(it),
                            false,
                            1.0F,
                            if (isSpecialType(it)) {
                                buildFaceLiftList()
                            } else {
                                null
                            }))
                }
            }

            filter = getFilterList2().firstOrNull { selectedId == it.filterType }

            getFilterList2()
        }.map(FaceThemeMapper(selectedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showFilters(result, true)
                }, { error ->
                    view?.showError(error)
                }))
    }

    /**
     * Returns early unless itemId is the special theme and that theme, found in the current
     * filterList, has a non-empty face-lift list.
     */
    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES_WARNING")
    fun selectSubFilter(itemId: Int) {
        if (!isSpecialType(itemId)) {
            return
        }
        filterList.firstOrNull { itemId == it.filterType }?.apply {
            if (!subFilterList.isNullOrEmpty()) {
                addDisposable(Observable.fromCallable {
                    val result = ArrayList<Any>()
                    // While subFilter is still null, the first face-lift item becomes it, so on
                    // first display that item shows as selected.
                    subFilterList?.forEachIndexed { index, bean ->
                        if (subFilter == null && index == 0) subFilter = bean
                        result.add(FilterAdapter.Model(
                                bean.filterType,
                                BeautyMapper.getFaceliftIcon(bean.filterType),
                                BeautyMapper.getFaceliftName(bean.filterType),
                                bean.isVipOnly,
                                bean == subFilter))
                    }
                    result
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            view?.showSubFilters(result, true)
                        }, { error ->
                            view?.showError(error)
                        }))
            }
        }
    }

    /**
     * Mutates the given models in place so that only the one whose id equals selectedId is
     * selected. Once the view has them, the new filter's face-lift items are requested, and only
     * the special theme yields any.
     */
    override fun showFilterList(data: List<Any>, selectedId: Int) {
        addDisposable(Observable.fromCallable {
            data.forEach {
                if (it is FilterAdapter.Model) {
                    it.isSelected = it.id == selectedId
                }
            }
            // Null when selectedId is not in filterList; the face-lift request below is then
            // skipped.
            filter = filterList.firstOrNull { selectedId == it.filterType }
            data
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showFilters(result)
                    filter?.let {
                        selectSubFilter(it.filterType)
                    }
                }, { error ->
                    view?.showError(error)
                }))
    }

    /**
     * subFilter is looked up only in the current filter's face-lift list, so it becomes null when
     * filter is null or has no item with selectedId.
     */
    override fun showSubFilterList(data: List<Any>, selectedId: Int) {
        addDisposable(Observable.fromCallable {
            data.forEach {
                if (it is FilterAdapter.Model) {
                    it.isSelected = it.id == selectedId
                }
            }
            subFilter = filter?.subFilterList?.firstOrNull { selectedId == it.filterType }
            data
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    view?.showSubFilters(result)
                }, { error ->
                    view?.showError(error)
                }))
    }

    /**
     * Returns the live list, so callers' changes alter this presenter's state.
     */
    override fun getFilterList(): MutableList<RecordFilterBean> {
        return filterList
    }

    /**
     * This saved bean is what getDefaultLevel reads back for face-lift levels.
     */
    override fun releaseFilters() {
        SMRecordDataUtils.get().filter = filter
    }

    /**
     * Stores the main filter in the subFilter slot, which is what loadLevel checks when
     * loadFilters restores the selected filter's level.
     */
    override fun resetFilters() {
        SMRecordDataUtils.get().subFilter = filter
    }

    /**
     * Each item is adjustable and starts at its saved or default level from getDefaultLevel. A
     * null id array yields an empty list.
     */
    private fun buildFaceLiftList(): MutableList<RecordFilterBean> {
        val result = arrayListOf<RecordFilterBean>()
        ResourceUtils.getIntArray2(R.array.baserecord_video_facelift_id)?.forEach {
            result.add(RecordFilterBean(
                    filterType = it,
                    isVipOnly = false,
                    isSupportAdjustLevel = true,
                    level = getDefaultLevel(it)))
        }
        return result
    }

    /**
     * Changes the level on the bean held in filterList or in the filter's face-lift list itself,
     * so releaseFilters later saves it. It does nothing when that bean is null.
     */
    override fun onFilterChanged(filterType: Int, level: Float, isSub: Boolean) {
        if (isSub) {
            subFilter?.let {
                it.level = level
            }
        } else {
            filter?.let {
                it.level = level
            }
        }
    }

    /**
     * 尝试查找是否在 sub filter 中存在
     */
    private fun loadLevel(itemId: Int): Float {
        // Only a saved bean of the same type supplies a level: a saved type 3 at 0.4 gives 0.4 for
        // itemId 3 and 0.7 for any other id.
        SMRecordDataUtils.get().subFilter?.let {
            if (it.filterType == itemId) return it.level
        }

        return 0.7f
    }

    /**
     * Saved level of the face-lift item, or its default strength when none is saved.
     */
    private fun getDefaultLevel(itemId: Int): Float {
        // -1 marks "nothing saved"; any negative saved level also falls through to the defaults.
        var level = -1F
        // Searches the face-lift list of the filter saved by releaseFilters.
        SMRecordDataUtils.get().filter?.let {
            if (!it.subFilterList.isNullOrEmpty()) {
                level = it.subFilterList?.firstOrNull {
                    itemId == it.filterType
                }?.level ?: -1F
            }
        }
        if (level < 0) {
            // With nothing saved, itemId 10002 gives 0.3 and 10001 gives 0.5; a saved level of 0.8
            // is returned instead of either.
            return when (itemId) {
                10001 -> {
                    0.5F
                }
                10002 -> {
                    0.3F
                }
                10005, 10009, 10011 -> {
                    0.5F
                }
                else -> {
                    1F
                }
            }
        }
        return level
    }

    // Only this face theme carries face-lift sub items.
    private fun isSpecialType(itemId: Int): Boolean {
        return when (itemId) {
            20204 -> true
        else -> false
        }
    }

    companion object
}
