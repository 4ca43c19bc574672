/*
 * Drives a paged list of live rooms for one category. refresh asks for page 0 and replaces
 * dataList, and loadMore asks for the next page and appends to it. Both paths drop any room whose
 * live_id is already a key in LiveStaticData.timestamps. Subclasses supply the request through
 * createRequest and a page type through getPageType. Results arrive through ApiObserver callbacks,
 * which add their subscriptions to one CompositeDisposable that ON_DESTROY disposes; the RxBus
 * subscription exists only once ON_CREATE has run. LiveModelSeat events remove or update a room in
 * place and keep the banner index aligned. Every redraw goes through updateView, which first
 * recomputes each room's showPath.
 */
package com.lorrenia.livelib.presenter

import android.util.LongSparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDataBean.BannerData
import com.lorrenia.livelib.bean.LiveDataBean.LiveData
import com.lorrenia.livelib.bean.LiveHomeBannerBean
import com.lorrenia.livelib.cache.LiveStaticData
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.event.LiveModelSeat
import com.lorrenia.livelib.storage.LiveCategoryCache
import com.lorrenia.quasato.live.model.LiveModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * source is sent as the logging source on each show event.
 */
abstract class LiveHallBasePresenter(categoryId: String, view: LiveHallContract2.HallView,
                                     private val source: String) : LiveHallContract2.HallPresenter {

    private val tag = "LiveHallBasePresenter"

    protected val categoryId: String
    protected val view: LiveHallContract2.HallView
    /**
     * Mixed list given to the view: LiveModel rooms plus at most one LiveHomeBannerBean, which
     * only a refresh inserts.
     */
    protected val dataList: MutableList<Any> = mutableListOf()
    /**
     * refreshing and loadingMore each block a second request of the same kind. Each flag is set
     * before subscribing and cleared in the matching callback's onFinish.
     */
    protected var refreshing = false
    protected var loadingMore = false

    /**
     * Set by markNoMoreData whenever an update leaves the list empty. Only the start of refresh
     * resets it, and subclasses read it.
     */
    protected var isNoMoreData = false
        private set
    /**
     * Zero-based page index: refresh resets it to 0 and each successful loadMore adds one.
     */
    private var page = 0
    private var hasMore: Boolean = false
    private val disposables = CompositeDisposable()
    /**
     * Index of the banner in dataList, or -1 until a banner is first inserted. It is sent to the
     * view with every list.
     */
    private var bannerPosition = -1
    //列表数量不超过该值时不再加载更多
    private val preloadThreshold = 6

    init {
        this.categoryId = categoryId
        this.view = view
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private fun onCreate() {
        // Creates the shared timestamps map on first use so that filterCachedLives has a map to
        // check. Subscribing afterwards means model events are only handled from ON_CREATE onward.
        if (LiveStaticData.timestamps == null) {
            LiveStaticData.timestamps = LongSparseArray()
        }
        subscribeToRxBus()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        // Disposes the RxBus subscription and all tracked request subscriptions in one call. Per
        // RxJava, any Disposable added to a disposed CompositeDisposable is disposed at once.
        if (!disposables.isDisposed)
            disposables.dispose()
    }

    private fun subscribeToRxBus() {
        // Events are observed on the Android main thread before onModelEvent changes dataList.
        addDisposable(RxBus.getDefault().toObservable(LiveModelSeat::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    onModelEvent(it)
                })
    }

    /**
     * Rooms are matched by live_id. Position 1 removes the match, and position 2 copies the
     * event's guardian onto it. Any other position leaves the list as it is, but the list is still
     * redrawn. Events without a liveModel are ignored.
     */
    open fun onModelEvent(event: LiveModelSeat) {
        event.liveModel?.run {
            val item = dataList.find {
                it is LiveModel && it.live_id == this.live_id
            }
            // index keeps the room's slot from before removal so the banner check below can
            // compare with it. Example: with the banner at 5 and the room at 2 removed, the banner
            // moves to 4.
            var index = -1
            if (item != null) {
                index = dataList.indexOf(item)
                if (event.position == 1) {
                    dataList.remove(item)
                } else if (event.position == 2 && item is LiveModel) {
                    item.guardian = this.guardian
                }
            }

            //remove item时，如果banner在被移除的后面，它要向前面挪一个位置
            if (bannerPosition >= 0 && index >= 0 && bannerPosition > index && event.position == 1
                    && bannerPosition <= dataList.size) {
                // The removal already shifted the banner forward by one, so bannerPosition follows it.
                bannerPosition--
            }

            // For removals this also drops the room from LiveStaticData.mLiveModels. The redraw
            // happens even when no listed room matched.
            removeFromStaticCache(this, event.position)
            updateView(dataList)
        }
    }

    /**
     * Only pos 1 has an effect. It removes every cached entry with the same live_id, duplicates
     * included, through the iterator's remove so entries can be deleted during the loop.
     */
    open fun removeFromStaticCache(liveModel: LiveModel, pos: Int) {
        if (pos == 1) {
            val list = LiveStaticData.mLiveModels
            if (list != null && list.isNotEmpty()) {
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().live_id == liveModel.live_id) {
                        iterator.remove()
                    }
                }
            }
        }
    }


    override fun setUserVisible(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    override open fun onVisibleChanged(visible: Boolean) {
        // A show event is logged each time the page becomes visible; hiding the page logs nothing.
        if (visible) {
            logCategoryShow("category", source, null)
        }
    }

    private fun insertBanner(dataList: MutableList<Any>, banner: BannerData?) {
        // Nothing is inserted, and bannerPosition keeps its previous value, when the list is empty
        // or the banner has no entries.
        if (CollectionUtils2.isNullOrEmpty(dataList) || banner == null || CollectionUtils2.isNullOrEmpty(banner.banners)) {
            return
        }

        // A negative feedPos is clamped to 0. Example: feedPos -3 puts the banner first. A
        // position past the end appends the banner instead.
        val currentPos = if (banner.feedPos < 0) 0 else banner.feedPos
        bannerPosition = currentPos


        val maxPos = dataList.size

        val liveHomeBannerBean = LiveHomeBannerBean(banner.banners)
        if (currentPos >= maxPos) {
            dataList.add(liveHomeBannerBean)
        } else {
            dataList.add(currentPos, liveHomeBannerBean)
        }
    }

    /**
     * 返回true时跳过列表的刷新
     */
    open fun filterData(data: LiveData?): Boolean {
        // The default never skips. When a subclass returns true, RefreshCallback leaves dataList
        // untouched but still saves the response to the category cache.
        return false
    }

    override fun refresh() {
        // A refresh already in flight makes this call a no-op. Otherwise paging restarts at page 0
        // and the no-more flag is cleared before the request is sent.
        if (refreshing) {
            return
        }
        if (dataList.isEmpty()) {
            view.hideWarning()
        }
        isNoMoreData = false
        refreshing = true
        page = 0
        // RefreshCallback's onSubscribe adds the subscription to disposables, so ON_DESTROY
        // cancels the request.
        createRequest(page)?.subscribe(RefreshCallback())
    }

    open fun reload() {
        // Subclasses may override this. By default it is refresh, including refresh's in-flight
        // guard.
        refresh()
    }

    protected fun updateView(dataList: MutableList<Any>) {
        // showPath is recomputed before the view gets the list and banner index. An empty list
        // also shows status 2 and sets isNoMoreData.
        assignShowPaths()
        view.showList(dataList, bannerPosition)
        if (dataList.isEmpty()) {
            markNoMoreData()
        }
    }

    open fun canShowLives(): Boolean {
        return true
    }

    override fun loadMore() {
        if (loadingMore) {
            return
        }
        // Example: 5 rooms plus a banner is 6 items, which is at most the threshold of 6, so
        // paging is switched off and the indicator is stopped without a request.
        if (dataList.size <= preloadThreshold) {
            view.setLoadMoreEnabled(false)
            view.onRefreshComplete()
            return
        }
        loadingMore = true
        // page itself only advances in LoadMoreCallback.onSuccess, so a failed request asks for
        // the same page next time.
        createRequest(page + 1)?.subscribe(LoadMoreCallback())
    }

    /**
     * Removes in place any null entry and any room whose live_id is a key in
     * LiveStaticData.timestamps, then returns the same list. When the map is null or empty,
     * nothing is removed, nulls included.
     */
    fun filterCachedLives(lives: ArrayList<LiveModel>): ArrayList<LiveModel> {
        val timestamps = LiveStaticData.timestamps
        if (timestamps != null && timestamps.size() > 0) {
            val iterator = lives.iterator()

            while (iterator.hasNext()) {
                val model = iterator.next()
                if (model == null) {
                    iterator.remove()
                    continue
                }
                // LongSparseArray.indexOfKey returns a negative value for a missing key, so any
                // non-negative index means the room is already recorded.
                val index = timestamps.indexOfKey(model.live_id)
                if (index >= 0) {
                    iterator.remove()
                }
            }
        }

        return lives
    }

    private fun markNoMoreData() {
        // Shows status 2 and records that the list ran out. Only the next refresh clears the flag
        // again.
        view.showError(2)
        isNoMoreData = true
    }

    /**
     * Appends the next page to the list. Every successful response advances page before the base
     * handling runs, including a response with no rooms.
     */
    protected inner class LoadMoreCallback : LiveDataPageCallback() {
        override fun onSuccess(t: LiveData) {
            page++
            super.onSuccess(t)
        }

        override fun onFinish() {
            super.onFinish()
            // Cleared after super.onFinish has called onLoadMoreComplete on the view.
            loadingMore = false
        }

        override fun handleData(liveData: LiveData) {
            val lives = liveData.lives ?: return
            val list = dataList
            // The cast throws if lives is a List that is not an ArrayList. Filtering edits that
            // same list before it is appended.
            list.addAll(filterCachedLives(lives as ArrayList<LiveModel>))
            updateView(list)
        }
    }

    /**
     * Replaces the whole list with the page-0 rooms, inserts the banner and saves the response to
     * LiveCategoryCache under categoryId.
     */
    protected inner class RefreshCallback : LiveDataCallback() {
        override fun onFinish() {
            super.onFinish()
            refreshing = false
        }

        override fun handleData(liveData: LiveData) {
            // A missing lives list becomes empty. Then the list is cleared, insertBanner skips the
            // empty list, and updateView marks that there is no more data.
            val lives = liveData.lives ?: ArrayList()
            val liveList = filterCachedLives(lives as ArrayList<LiveModel>)

            if (!filterData(liveData)) {
                dataList.clear()
                dataList.addAll(liveList)
                insertBanner(dataList, liveData.bannerData)
                updateView(dataList)
            }

            // For page type 18 the lives in the cached response are replaced with livingList. This
            // runs after the list update, so the rooms shown are unaffected.
            if (getPageType() == 18.toShort()) {
                liveData.lives = liveData.livingList
            }

            LiveCategoryCache.saveCategoryCache(categoryId, liveData)
        }
    }

    private fun logCategoryShow(page: String, source: String, extra: HashMap<String, Any>?) {
        // When extra is passed, that map itself is modified. The caller's page argument goes into
        // logEvent's obj slot, while live_hall and show are fixed.
        val eventMap: HashMap<String, Any> = extra ?: HashMap()

        eventMap["category_id"] = categoryId
        logEvent("live_hall", "show", page, source, eventMap)
    }

    protected fun addDisposable(d: Disposable) {
        disposables.add(d)
    }

    /**
     * Observer for refresh requests. It handles the data, switches load-more on or off and ends
     * the refresh indicator on finish. Errors are turned into a view status that depends on
     * whether anything is already listed.
     */
    abstract inner class LiveDataCallback : ApiObserver<LiveData>() {
        override fun onSuccess(t: LiveData) {
            onDataLoaded(t)
        }

        override fun onSubscribe(s: Disposable) {
            super.onSubscribe(s)
            // Adding the subscription to disposables lets ON_DESTROY cancel a request that is
            // still running.
            addDisposable(s ?: return)
        }


        open fun onDataLoaded(data: LiveData?) {
            var hasMore = false
            if (data != null) {
                // Load-more is enabled only when this response had rooms and canShowLives allows
                // it. This is decided before handleData filters the rooms, so it stays enabled
                // even if every room is filtered out.
                hasMore = !CollectionUtils2.isNullOrEmpty(data.lives) && canShowLives()
                handleData(data)
            }

            view.setLoadMoreEnabled(hasMore)
        }

        abstract fun handleData(data: LiveData)
        override fun onFinish() {
            view.onRefreshComplete()
        }

        override fun showError(code: Int, message: String) {
            showStatus(code.toShort())
        }

        override fun onDestroy2() {
            showStatus(1)
        }

        /**
         * The error code becomes the status only while the list is empty; with rooms shown the
         * status is always 3. Example: code 500 with an empty list shows status 500. toShort
         * narrows the code, so values outside the Short range wrap around.
         */
        private fun showStatus(status: Short) {
            if (CollectionUtils2.isNullOrEmpty(dataList)) {
                view.showError(status)
            } else {
                view.showError(3)
            }
        }
    }

    /**
     * Within each run of consecutive rooms, rooms are counted from 1, and odd counts get showPath
     * 1 while even counts get 2. The count restarts after each non-room item. Example: room, room,
     * room, banner, room, room gives 1, 2, 1, then 1, 2.
     */
    private fun assignShowPaths() {
        val group = groupLiveModels(dataList)
        group?.run {
            forEach {
                var index = 0
                it.forEach {
                    if (it is LiveModel) {
                        index++
                        it.showPath = if (index % 2 == 0) 2 else 1
                    }
                }
            }
        }
    }

    /**
     * Returns null when the list holds no LiveModel. Each slice starts at a room and ends before
     * the next non-room item, and the scan resumes one item past that non-room item.
     */
    private fun groupLiveModels(list: List<Any>): MutableList<List<Any>>? {
        val group = mutableListOf<List<Any>>()
        var start = findFirstLiveIndex(list)
        if (start == -1) {
            return null
        }
        var end = findNonLiveEnd(list, start)
        // After the last slice end equals list.size, so the next start is larger than end, and
        // that ends the loop.
        while (end > start && end <= list.size) {
            group.add(subListOf(start, end, list))
            start = end + 1
            end = findNonLiveEnd(list, start)
        }
        return group
    }

    private fun subListOf(from: Int, to: Int, list: List<Any>): MutableList<Any> {
        // subList returns a view over the original list rather than a copy.
        return list.subList(from, to) as MutableList<Any>
    }

    private fun findNonLiveEnd(list: List<Any>, start: Int): Int {
        // Returns the first index after start whose item is not a LiveModel, or list.size if there
        // is none. The item at start itself is never checked.
        list.forEachIndexed { index, item ->
            if (index > start) {
                if (item !is LiveModel) {
                    return index
                }
            }
        }
        return list.size
    }

    private fun findFirstLiveIndex(list: List<Any>): Int {
        list.forEachIndexed { index, any ->
            if (any is LiveModel) {
                return index
            }
        }
        return -1
    }

    /**
     * Observer for load-more requests. A null page or a page with no rooms shows status 3 with the
     * no-more-data text and switches paging off. Failures and onDestroy2 also show status 3 and
     * leave the list as it is.
     */
    abstract inner class LiveDataPageCallback : ApiObserver<LiveData>() {
        override fun onSuccess(t: LiveData) {
            onDataLoaded(t)
        }

        override fun onSubscribe(s: Disposable) {
            super.onSubscribe(s)
            addDisposable(s ?: return)
        }


        open fun onDataLoaded(data: LiveData?) {
            var hasMore = false
            if (data != null) {
                if (CollectionUtils2.isNullOrEmpty(data.lives)) {
                    val message = ResourceUtils.getString(R.string.no_more_data)
                    view.showError(3, message)
                } else {
                    hasMore = true
                    handleData(data)
                }
            } else {
                val message = ResourceUtils.getString(R.string.no_more_data)
                view.showError(3, message)
            }

            view.setLoadMoreEnabled(hasMore)
        }

        abstract fun handleData(data: LiveData)
        override fun onFinish() {
            // Ends the load-more indicator, after which LoadMoreCallback clears loadingMore.
            view.onLoadMoreComplete()
        }

        override fun showError(code: Int, message: String) {
            view.showError(3)
        }

        override fun onDestroy2() {
            view.showError(3)
        }
    }

    open fun logEvent(page: String, event: String, obj: String,
                      source: String, eventParameter: Map<String, Any>?) {
        EventLogger.getInstance().log(page, event, obj, source, eventParameter)
    }
}
