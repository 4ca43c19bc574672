/*
 * Loads filter and face-theme entries off the main thread, turns them into
 * FilterAdapter.FilterModel rows and hands them to the view on the main thread. The filters list,
 * the current filter and subFilter are shared state. The ArrayList overloads of loadFilters and
 * setFilterList fill filters and resolve filter, and the List<Any> overloads then mark a
 * selection. applyLevel writes a level into filter or subFilter and saves it through
 * LiveFilterStore. Only the face-lift entry, id 20300, gets sub-filter rows.
 */
package com.lorrenia.livelib.filter.presenter

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveFilterBean
import com.lorrenia.livelib.filter.FilterPresenter
import com.lorrenia.livelib.filter.LiveFilterStore
import com.lorrenia.livelib.filter2.FilterAdapter
import com.lorrenia.quasato.general.beauty.BeautyMapper
import com.lorrenia.quasato.general.beauty.FilterResources
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

/**
 * Live Filter Presenter.
 */
class LiveFilterPresenter(val mode: Int) : FilterPresenter() {

    /**
     * A non-empty caller list replaces this list, while an empty or null one makes the loaders
     * rebuild it in place from resources.
     */
    var filters = arrayListOf<LiveFilterBean>()

    override fun loadFilters(data: ArrayList<LiveFilterBean>?, filterType: Int) {
        addDisposable(
            Observable.fromCallable(Callable {
                // The fallback refills from the live filter id array, flagging each entry by
                // FilterResources.isFilterApplied and giving it its stored level.
                if (!data.isNullOrEmpty()) {
                    filters = data
                } else {
                    filters.clear()
                    ResourceUtils.getIntArray2(R.array.live_filters_id)?.forEach {
                        filters.add(LiveFilterBean(it, FilterResources.isFilterApplied(it), getFilterLevel(it)))
                    }
                }
                // filter stays null when no entry has filterType, and applyFilter then hands null
                // to LiveFilterStore.
                filter = filters.firstOrNull { filterType == it.filterType }
                filters
            })
                .map(FacetItemMapper(filterType))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // These rows come from FacetItemMapper, so their icons and names come from
                    // FilterResources.
                    view?.showFilters(it, true)
                }, {
                    view?.showError(it)
                })
        )
    }

    override fun setFilterList(data: ArrayList<LiveFilterBean>?, filterType: Int) {
        addDisposable(
            Observable.fromCallable(Callable {
                if (!data.isNullOrEmpty()) {
                    filters = data
                } else {
                    filters.clear()
                    ResourceUtils.getIntArray2(R.array.live_facetheme_id)?.forEach {
                        // Face-theme entries start unapplied at level 1, and only id 20300 gets a
                        // sub-filter list.
                        filters.add(LiveFilterBean(it, false, 1f, if (isFaceLiftId(it)) buildFaceLiftFilters() else null))
                    }
                }
                filter = filters.firstOrNull { filterType == it.filterType }
                filters
            })
                .map(FilterItemMapper(filterType))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // These rows come from FilterItemMapper, so their icons and names come from
                    // BeautyMapper.
                    view?.showFilters(it, true)
                }, {
                    view?.showError(it)
                })
        )
    }

    override fun loadFilters(data: List<Any>, filterType: Int) {
        addDisposable(
            Observable.fromCallable(Callable {
                data.filterIsInstance<FilterAdapter.FilterModel>().forEach {
                    // Mutates the caller's models in place so that only the one whose id equals
                    // filterType is selected.
                    it.isSelected = it.id == filterType
                }
                // Resolves against filters, so an ArrayList overload must have filled it first or
                // filter ends null.
                filter = filters.firstOrNull { filterType == it.filterType }
                data
            })
                .subscribeOn(io.reactivex.schedulers.Schedulers.single())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showFilters(it)
                    filter?.let {
                        selectFilter(it.filterType)
                    }
                    // Mode 0 saves the filter and mode 1 saves it as beauty, while any other mode
                    // saves nothing.
                    when (mode) {
                        0 -> applyFilter()
                        1 -> applyFaceTheme()
                    }
                }, {
                    view?.showError(it)
                })
        )
    }

    fun selectFilter(filterType: Int) {
        // Nothing is emitted unless the entry is 20300 and its sub-filter list is non-empty.
        if (!isFaceLiftId(filterType)) return
        val filter = filters.firstOrNull { it.filterType == filterType }
        filter?.subFilterList?.let { faceLifts ->
            if (faceLifts.isNotEmpty())
                addDisposable(
                    Observable.fromCallable(Callable {
                        val items = mutableListOf<Any>()
                        filter.subFilterList?.forEachIndexed { i, it ->
                            if (subFilter == null && i == 0) {
                                subFilter = it
                            }
                            items.add(FilterAdapter.FilterModel(it.filterType, BeautyMapper.getFaceliftIcon(it.filterType), BeautyMapper.getFaceliftName(it.filterType), it == subFilter))
                        }
                        items
                    })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.showSubFilters(it, true)
                        }, {
                            view?.showError(it)
                        })
                )
        }
    }

    override fun getSelectedFilters(): List<LiveFilterBean> {
        // Returns the list object itself, so in-place refills show through to callers.
        return filters
    }

    override fun applyFilter() {
        LiveFilterStore.saveFilter(filter)
    }

    override fun applyFaceTheme() {
        LiveFilterStore.saveBeauty(filter)
    }

    override fun applyLevel(filterType: Int, level: Float, isSubFilter: Boolean) {
        // subFilter is an element of filter's subFilterList, so saving the parent through
        // applyFaceTheme stores the new sub-level. When no such object exists, the level is
        // dropped but the save still runs.
        if (isSubFilter) {
            subFilter?.level = level
            applyFaceTheme()
        } else {
            filter?.level = level
            applyFilter()
        }
    }

    override fun setFilterList(data: List<Any>, filterType: Int) {
        addDisposable(
            Observable.fromCallable(Callable {
                data.filterIsInstance<FilterAdapter.FilterModel>().forEach {
                    it.isSelected = it.id == filterType
                }
                // subFilter becomes null when filter has no sub-filter list or none matches
                // filterType.
                subFilter = filter?.subFilterList?.firstOrNull { filterType == it.filterType }
                data
            })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    view?.showSubFilters(it)
                }, {
                    view?.showError(it)
                })
        )
    }

    private fun getFilterLevel(filterType: Int): Float {
        val filter = LiveFilterStore.loadFilter(filterType.toString())
        // A stored entry counts only if its type matches, and otherwise the level is 0.35.
        if (filter != null && filter.filterType == filterType) {
            return filter.level
        }
        return 0.35f
    }

    private fun buildFaceLiftFilters(): List<LiveFilterBean> {
        val faceLiftFilters = mutableListOf<LiveFilterBean>()
        ResourceUtils.getIntArray2(R.array.live_facelift_id)?.forEach {
            // Each face-lift entry starts applied, with its saved or default level.
            faceLiftFilters.add(LiveFilterBean(it, true, getDefaultLevel(it)))
        }
        return faceLiftFilters
    }

    private fun getDefaultLevel(id: Int): Float {
        var level = -1f
        // 20300 is the face-lift filter type
        val filter = LiveFilterStore.loadBeauty(20300.toString())
        if (filter != null) {
            if (!filter.subFilterList.isNullOrEmpty()) {
                // Reads this id's level inside the stored face-lift entry, with -1 marking not
                // found.
                level = filter.subFilterList?.firstOrNull { it.filterType == id }?.level ?: -1f
            }
        }
        // A missing or stored negative level falls back to the table, so 10002 gives 0.1 and an
        // unlisted id gives 1.
        if (level < 0) {
            // default level per face-lift type
            level = when (id) {
                10001 -> 0.3f
                10002 -> 0.1f
                10005 -> 0.4f
                10009 -> 0.2f
                10011 -> 0.15f
                else -> 1f
            }
        }
        return level
    }

    private fun isFaceLiftId(id: Int) = id == 20300

    /**
     * Mapper for FilterModel.
     */
    class FilterItemMapper(private val selectedType: Int) : Function<ArrayList<LiveFilterBean>, ArrayList<Any>> {

        override fun apply(it: ArrayList<LiveFilterBean>): ArrayList<Any> {
            return toFilterItems(it)
        }

        private fun toFilterItems(beans: ArrayList<LiveFilterBean>): ArrayList<Any> {
            val filters = arrayListOf<Any>()
            beans.forEach {
                // One row per bean in input order, selected only where filterType equals
                // selectedType.
                filters.add(FilterAdapter.FilterModel(
                    it.filterType,
                    BeautyMapper.getBeautyIcon(it.filterType),
                    BeautyMapper.getBeautyName(it.filterType),
                    selectedType == it.filterType
                ))
            }
            return filters
        }
    }

    /**
     * Mapper for FilterModel.
     */
    class FacetItemMapper(private val selectedType: Int) : Function<ArrayList<LiveFilterBean>, ArrayList<Any>> {

        override fun apply(it: ArrayList<LiveFilterBean>): ArrayList<Any> {
            return toFilterItems(it)
        }

        private fun toFilterItems(beans: ArrayList<LiveFilterBean>): ArrayList<Any> {
            val filters = arrayListOf<Any>()
            beans.forEach {
                // Builds rows like FilterItemMapper does, but takes the icon and name from
                // FilterResources.
                filters.add(FilterAdapter.FilterModel(
                    it.filterType,
                    FilterResources.getFilterIconRes(it.filterType),
                    FilterResources.getFilterName(it.filterType),
                    selectedType == it.filterType
                ))
            }
            return filters
        }
    }
}
