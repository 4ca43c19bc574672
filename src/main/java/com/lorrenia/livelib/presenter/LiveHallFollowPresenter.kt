/*
 * Builds one live-hall list from three sections fetched in parallel, removes duplicates across
 * them, and shows the result with section headers. createRequest zips the three requests into
 * mergeSections. mergeSections stores the deduplicated lists in fields and records where the
 * second and third sections start. filterData then uses those fields and indices to insert headers
 * and an empty-state tip before passing the rows to updateView. Because filterData shifts the
 * indices in place, each render depends on mergeSections having reset them just before.
 */
package com.lorrenia.livelib.presenter

import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveCommentTitleBean
import com.lorrenia.livelib.bean.LiveDataBean.LiveData
import com.lorrenia.livelib.bean.LiveListEmptyBean
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.event.LiveModelSeat
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.live.model.LiveModel
import io.reactivex.Observable
import io.reactivex.functions.Function3

class LiveHallFollowPresenter(
    categoryID: String,
    view: LiveHallContract2.HallView,
    source: String
) : LiveHallBasePresenter(categoryID, view, source) {

    private var followLives: List<LiveModel>? = null

    private var familyLives: List<LiveModel>? = null

    private var hotRecLives: List<LiveModel>? = null

    /**
     * Start position of the second section in the merged list, or -1 when that section is absent.
     * filterData shifts it to allow for the rows it inserts.
     */
    private var familyIndex = -1

    private var hotRecIndex = -1

    override fun createRequest(page: Int): Observable<LiveData> {
        // Each request falls back to an empty LiveData on error, so one failing section still lets
        // zip emit and the other sections are shown.
        return Observable.zip(
            LiveApiRepository.fetchPopularLives().onErrorReturn { LiveData() },
            LiveApiRepository.fetchNewLives().onErrorReturn { LiveData() },
            LiveApiRepository.fetchRecommendedLives().onErrorReturn { LiveData() },
            Function3 { followData: LiveData, familyData: LiveData, hotRecData: LiveData ->
                mergeSections(followData.lives, familyData.lives, hotRecData.lives)
            }
        ).compose(RxUtils.applyNetworkSchedulers())
    }

    override fun loadMore() {}

    private fun mergeSections(
        follow: List<LiveModel>?,
        family: List<LiveModel>?,
        hot: List<LiveModel>?
    ): LiveData {
        val mergeLives = mutableListOf<LiveModel>()
        followLives = follow
        familyLives = family
        hotRecLives = hot
        // Indices are reset on every merge because filterData adjusts them in place.
        familyIndex = -1
        hotRecIndex = -1

        // Duplicates are matched by live_id in priority order follow, family, hot. A live in the
        // first list is removed from the other two, and a live in the second list is removed from
        // the third.
        if (!CollectionUtils2.isNullOrEmpty(followLives)) {
            familyLives = familyLives?.filterNot { containsLive(followLives, it.live_id) }
            hotRecLives = hotRecLives?.filterNot { containsLive(followLives, it.live_id) }
        }
        if (!CollectionUtils2.isNullOrEmpty(familyLives)) {
            hotRecLives = hotRecLives?.filterNot { containsLive(familyLives, it.live_id) }
        }
        // Emptiness is checked after filterCachedLives runs. Each start index is the merged size
        // just before that section is appended, so 3 follow, 2 family and 4 hot lives give
        // familyIndex 3 and hotRecIndex 5.
        followLives?.let {
            filterCachedLives(it as ArrayList<LiveModel>)
            if (it.isNotEmpty()) {
                mergeLives.addAll(it)
            }
        }
        familyLives?.let {
            filterCachedLives(it as ArrayList<LiveModel>)
            if (it.isNotEmpty()) {
                familyIndex = mergeLives.size
                mergeLives.addAll(it)
            }
        }
        hotRecLives?.let {
            filterCachedLives(it as ArrayList<LiveModel>)
            if (it.isNotEmpty()) {
                hotRecIndex = mergeLives.size
                mergeLives.addAll(it)
            }
        }
        return LiveData().apply {
            this.lives = mergeLives
        }
    }

    /**
     * Linear scan by live_id; a null list contains nothing and returns false.
     */
    private fun containsLive(lives: List<LiveModel>?, liveId: Long): Boolean {
        lives?.forEach {
            if (it.live_id == liveId) {
                return true
            }
        }
        return false
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        if (visible) {
            reload()
        } else {
            if (isNoMoreData) {
                view.reload()
            }
        }
    }

    override fun canShowLives(): Boolean = false

    /**
     * Events without a model are ignored. Otherwise the stored, already deduplicated lists are
     * merged and rendered again without a network request, and then the model is passed to
     * removeFromStaticCache.
     */
    override fun onModelEvent(event: LiveModelSeat) {
        val model = event.liveModel ?: return
        filterData(mergeSections(followLives, familyLives, hotRecLives))
        removeFromStaticCache(model, event.position)
    }

    private fun subscribeToRxBus() = CollectionUtils2.isNullOrEmpty(followLives)

    /**
     * True only when all three stored lists are null or empty; filterData then leaves dataList
     * empty.
     */
    private fun markNoMoreData() =
        CollectionUtils2.isNullOrEmpty(followLives) && CollectionUtils2.isNullOrEmpty(familyLives) && CollectionUtils2.isNullOrEmpty(
            hotRecLives
        )

    override fun filterData(data: LiveData?): Boolean {
        if (data == null) {
            return false
        }
        dataList.clear()
        // Row 0 is always the first-section header. When the first list is empty, an empty-state
        // tip takes row 1, so both section start indices move down by one.
        if (!markNoMoreData()) {
            val string = ResourceUtils.getString(R.string.live_follow_my_follow_new)
            dataList.add(LiveCommentTitleBean(string))
            if (subscribeToRxBus()) {
                val text = ResourceUtils.getFormattedString(R.string.live_follow_not_follow_tip_new, "")
                dataList.add(LiveListEmptyBean(text))
                if (familyIndex != -1) {
                    familyIndex++
                }
                if (hotRecIndex != -1) {
                    hotRecIndex++
                }
            }
            dataList.addAll(data.lives)
            // number of headers inserted before the hot section
            var recHeaderOffset: Int
            val addToIndex = hotRecIndex
            // The +1 allows for the header at row 0. The hot header moves down one row for each
            // header placed before it: two when the family header was inserted, otherwise one.
            // With 3 follow, 2 family and 4 hot lives, the family header goes to row 4 and the hot
            // header to 5 + 2 = 7, right after the family rows at 5 and 6.
            if (familyIndex != -1 && !CollectionUtils2.isNullOrEmpty(familyLives)) {
                dataList.add(familyIndex + 1, LiveCommentTitleBean(ResourceUtils.getString(R.string.live_follow_my_family_new)))
                recHeaderOffset = if (CollectionUtils2.isNullOrEmpty(hotRecLives)) 0 else 2
            } else {
                recHeaderOffset = if (CollectionUtils2.isNullOrEmpty(hotRecLives)) 0 else 1
            }
            // With no hot lives, hotRecIndex stays -1 and the offset is 0, so no hot header is
            // added.
            hotRecIndex = addToIndex + recHeaderOffset
            if (hotRecIndex != -1) {
                dataList.add(hotRecIndex, LiveCommentTitleBean(ResourceUtils.getString(R.string.live_follow_hot_rec_new)))
            }
        }
        updateView(dataList)
        return true
    }

    override fun getPageType(): Short = 4
}
