/*
 * Keeps an ordered list of live rooms for vertical swiping, moves the current room forward or
 * backward, and pages in more rooms as the user nears either end. A loader chosen at construction
 * fills the first list, either from the category cache or from page 0 with timed retries. loadPage
 * then prefetches the next page into nextPageList, which stays outside liveList until a switch or
 * the id window consumes it: appended at the end, or prepended reversed at the start. liveIds
 * records every id ever placed in liveList, so later pages drop repeats. A task on switchHandler,
 * like each switch, sends a window of up to 20 nearby ids to a status check and removes every
 * returned id from liveList in place.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.lorrenia.common.utils.LiveActionTracker
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.bean.LiveDataBean
import com.lorrenia.livelib.bean.MultiLiveIdRep
import com.lorrenia.livelib.bean.MultiLiveIdReq
import com.lorrenia.livelib.storage.LiveCategoryCache
import com.lorrenia.livelib.event.LiveTagInfo
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.holder2.RoomTaskHolder
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.livelib.room.sdk.LiveCallModel
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import kotlin.math.max
import kotlin.math.min

class LiveRoomVerticalSwitchDelegate(activity: Activity, provider: LiveRoomInfoProvider?, private var categoryId: String?) : LiveRoomPage(activity, provider) {

    /**
     * Current rooms, null until a loader succeeds. The same object is grown by insertLives and
     * filtered in place by filterOnlineLives, so local references taken in the select methods see
     * those changes.
     */
    private var liveList: MutableList<LiveModel>? = null

    /**
     * Only grows: ids are never removed, even when filterOnlineLives drops a room, so a dropped
     * room is also kept out of later pages.
     */
    private var liveIds = HashSet<Long>()

    /**
     * Last page requested by loadPage, which increments it before fetching and rolls it back on
     * error; RetryLoader fetches page 0 itself.
     */
    private var page = 0

    private var retryHandler: Handler? = null
    /**
     * Direction of the last switch; AutoSwitchTask uses it to pick the neighbour index for
     * filterOnlineLives.
     */
    var forward = false
    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * delegate.
     */
    private val switchHandler = Handler()
    /**
     * True while a loadPage request is in flight, so a second request is not started; it is
     * cleared on error or completion.
     */
    private var loading = false

    override fun release2() {
        super.release2()
        categoryId = null
        liveList = null
        page = 0
        // Cancels any pending RetryLoader retry; the switchHandler call below stops the repeating
        // AutoSwitchTask.
        retryHandler?.removeCallbacksAndMessages(null)
        retryHandler = null
        forward = false
        switchHandler.removeCallbacksAndMessages(null)
    }

    fun switchLive(isRight: Boolean) {
        forward = isRight
        // Null when the list is missing or has at most one room; that case only emits a diagnostic
        // tag.
        val liveData = if (isRight) {
            selectNextLive()
        } else {
            selectPrevLive()
        }
        liveData?.apply {
            LiveLogReporter.reportWatchResult(liveModel, source, 3)
            // send a call to the host while on stage
            if (LiveRoomState.isOnStage || LiveRoomState.isGuestOnStage) {
                val callModel = LiveCallModel.Builder()
                        .setSubtype(16)
                        .setToUid(hostId.toString())
                        .setFromUid(UserManager.currentUserId)
                        .build()
                RoomTaskHolder.task?.sendCall(callModel);
            }
            LiveLogReporter.reportWatchStats()
            setLiveModel(this)
            liveModel?.resetLiveStaticData()
            liveModel?.recordEnterRoomTime(7)
            LiveActionTracker.INSTANCE.startTrack(UserPreferences.currentUserId, "liveId=" + liveModel?.live_id + "&broadcastId=" + LiveRoomState.creatorUid);
            sendLiveMessage(18, this)
        } ?: CacheManager.getInstance().emit(LiveTagInfo("switch_delegate_live_data_null"))
    }

    private inner class CategoryLoader : Loader {
        override fun load() {
            // The cache fills liveList independently of the page-1 fetch below, so onLoaded checks
            // whatever liveList holds when that page arrives.
            categoryId?.let {
                LiveCategoryCache.loadCategoryCache(it).subscribe { data ->
                    replaceLiveList(data.lives)
                    if (liveList != null) {
                        sendLiveMessage(87)
                    }
                }
            }
            loadPage(object : PageCallback {
                override fun onLoaded() {
                    if (indexOfLiveId(liveId.toString()) == 0 && !CollectionUtils2.isNullOrEmpty(nextPageList)) {
                        sendLiveMessage(94)
                    }
                }
            })
        }

    }

    private inner class RetryLoader : Loader {

        private var retryCount: Int = 0
        private val maxRetry = 5

        override fun load() {
            requestPage()
        }

        private fun requestPage() {
            val subscription = loadPageData(page, categoryId).subscribe({
                replaceLiveList(it.lives)
                // If the watched room is missing from the fetched page, it is inserted at index 0
                // so it is in the list before message 87 is sent.
                var index = indexOfLiveId(liveId.toString())
                if (liveList != null) {
                    if (index < 0) {
                        index = 0
                        insertLive(liveModel, index)
                    }
                    sendLiveMessage(87)
                }
                loadPage(object : PageCallback {
                    override fun onLoaded() {
                        // index is captured from the first page, so message 94 is sent only when
                        // the watched room was first, whether found there or inserted.
                        if (index == 0) {
                            sendLiveMessage(94)
                        }
                    }
                })
            }, {
                retryCount += 1
                // Retries up to five times after delays of 3000 * retryCount ms: 3, 6, 9, 12 and
                // 15 seconds. retryCount is never reset.
                if (retryCount <= maxRetry) {
                    if (retryHandler == null) {
                        retryHandler = Handler()
                    }
                    retryHandler?.postDelayed(object : Runnable {
                        override fun run() {
                            requestPage()
                        }
                    }, (3000 * retryCount).toLong())
                }

            })
            addDisposable(subscription)
        }

    }

    private inner class AutoSwitchTask : Runnable {
        override fun run() {
            // When the watched room is first and the direction is backward, this is -1; when it is
            // last and the direction is forward, it equals the list size. In either case
            // buildLiveIdWindow merges the pending page.
            val netIndex = if (forward) {
                indexOfLiveId(liveId.toString()) + 1
            } else {
                indexOfLiveId(liveId.toString()) - 1
            }
            filterOnlineLives(netIndex)
            // Reposts itself, so it runs every SWITCH_LIVE_REFRESH_TIME until release2 removes it.
            switchHandler.postDelayed(this, SWITCH_LIVE_REFRESH_TIME)
        }
    }

    //更新了房间名称
    fun notifyRoomNameChanged(isUpdate: Boolean) {
        LogUtils.warn("LiveRoomVerticalSwitchDelegate", "room_name:" + liveModel?.name)
        sendLiveMessage(7)
    }

    private fun selectNextLive(): LiveModel? {
        // Elvis binds tighter than <=, so this reads (size ?: 0) <= 1.
        if (liveList?.size ?: 0 <= 1) return null
        val lives = liveList ?: return null
        val size = lives.size
        var curIndex = indexOfLiveId(liveId.toString()) + 1
        // Prefetch threshold for the last three slots. With 10 rooms it is 7, so moving onto index
        // 7, 8 or 9 starts loadPage when nothing is pending.
        val nextIndex = (size - 3).let { if (it > 0) it else 0 }
        if (curIndex >= size) {
            // Past the end: with nothing pending, the selection wraps to 0 while the next page
            // loads; otherwise the page is appended and curIndex, the old size, lands on its first
            // item.
            if (CollectionUtils2.isNullOrEmpty(nextPageList)) {
                loadPage()
                curIndex = 0
            } else {
                insertLives(nextPageList)
                nextPageList = null
            }
        } else if (nextIndex <= curIndex && size >= curIndex && nextPageList == null) {
            loadPage()
        }
        filterOnlineLives(curIndex)
        if (curIndex < 0) curIndex = 0
        return lives[curIndex]
    }

    private fun buildLiveIdWindow(netIndex: Int): List<String>? {
        if (CollectionUtils2.isNullOrEmpty(liveList)) return null
        var list = liveList ?: mutableListOf()
        if (list.size == 0) return null
        val preList = nextPageList
        if (netIndex == -1 && preList != null) {
            // Prepending in reverse puts the page's first item directly before the old first room,
            // matching getPrevLive's preview. The window is centred on the old first room, now at
            // preList.size.
            insertLives(preList.reversed(), 0)
            nextPageList = null
            val index = preList.size
            list = list.subList(max(0, index - 10), min(index + 10, list.size))
        } else if (netIndex == list.size && preList != null) {
            insertLives(preList)
            nextPageList = null
            list = list.subList(max(0, netIndex - 10), min(netIndex + 10, list.size))
        } else {
            // For example, netIndex 15 in 30 rooms gives subList(5, 25): 20 ids.
            if (netIndex < 0 || netIndex >= 10) list = list.subList(max(0, netIndex - 10), min(netIndex + 10, list.size))
            else list = list.subList(0, min(netIndex + 10, list.size))
        }
        // subList is a view over liveList; mapping copies the ids out, so the result no longer
        // tracks liveList.
        return list.map {
            it.live_id.toString()
        }
    }

    private fun selectPrevLive(): LiveModel? {
        if (liveList?.size ?: 0 <= 1) return null
        var list = liveList ?: return null
        var curInddex = indexOfLiveId(liveId.toString()) - 1
        // The watched room is first or missing here. If the page is prepended and the room is
        // found, the index is recomputed: with 5 pending rooms the room moves to 5, so curInddex
        // becomes 4, the page's first item.
        if (curInddex < 0) {
            if (CollectionUtils2.isNullOrEmpty(nextPageList)) {
                loadPage()
                curInddex = list.size - 1
            } else {
                insertLives(nextPageList!!.reversed(), 0)
                curInddex = indexOfLiveId(liveId.toString()) - 1
                nextPageList = null
            }
        } else if (1 <= curInddex && 4 >= curInddex && nextPageList == null) {
            loadPage()
        }
        filterOnlineLives(curInddex)
        // list is liveList itself, so after a prepend list.size already includes the pending
        // rooms.
        if (curInddex < 0) curInddex = list.size - 1
        return list[curInddex]
    }

    /**
     * Preview only: it never changes liveList, nextPageList or paging state.
     */
    fun getNextLive(): LiveModel? {
        if (CollectionUtils2.isNullOrEmpty(liveList)) return null
        var curIndex = indexOfLiveId(liveId.toString())
        var nextData: LiveModel? = null
        val list = liveList!!
        // From the last slot, the preview shows the first item of the pending page. Entries are
        // only added to liveList later, when a switch inserts the page.
        if (curIndex == list.size - 1 && !CollectionUtils2.isNullOrEmpty(nextPageList)) {
            nextData = nextPageList?.get(0)
        } else {
            // A missing current room (-1) gives index 0, and stepping past the end also wraps to
            // 0.
            curIndex += 1
            if (curIndex >= 0) {
                if (curIndex >= list.size) {
                    curIndex = 0
                }
            } else {
                curIndex = 0
            }
            nextData = list[curIndex]
            LogUtils.warn("LiveRoomVerticalSwitchDelegate", "nextLiveData:" + nextData?.name)
        }
        return nextData
    }

    fun getPrevLive(): LiveModel? {
        if (CollectionUtils2.isNullOrEmpty(liveList)) return null
        var curIndex = indexOfLiveId(liveId.toString())
        var prevData: LiveModel? = null
        // Mirrors getNextLive: the pending page's first item is where selectPrevLive lands after
        // prepending it reversed.
        if (curIndex == 0 && !CollectionUtils2.isNullOrEmpty(nextPageList)) {
            prevData = nextPageList?.get(0)
        } else {
            if (CollectionUtils2.isNullOrEmpty(liveList)) return null
            curIndex -= 1
            val list = liveList!!
            val size = list.size
            // A missing current room gives -2 here and also wraps to the last room; the range
            // check covers an empty list.
            if (curIndex < 0) {
                curIndex = size - 1
            }
            if (curIndex in 0..(size - 1)) {
                prevData = list[curIndex]
                LogUtils.warn("LiveRoomVerticalSwitchDelegate", "prevLiveData:" + prevData?.name)
            }
        }
        return prevData
    }

    private fun indexOfLiveId(liveId: String?): Int {
        // forEachIndexed is inline, so return index exits indexOfLiveId directly; ids are compared
        // as strings.
        liveList?.forEachIndexed { index, liveData ->
            if (liveData.live_id.toString() == liveId) {
                return index
            }
        }
        return -1
    }

    private fun loadPageData(page: Int, categoryId: String?): Observable<LiveDataBean.LiveData> {
        return LiveApiRepository.fetchLiveCategoryData(categoryId ?: "0", page).compose(RxCache.applyNetworkSchedulers())
    }

    private fun filterOnlineLives(netIndex: Int) {
        // lastRefreshTime is set only in onFinish, so a check still in flight does not block
        // another, and the first call always proceeds.
        if (System.currentTimeMillis() - lastRefreshTime < SWITCH_LIVE_REFRESH_TIME) return
        val sb = StringBuilder()
        val list = buildLiveIdWindow(netIndex)
        if (CollectionUtils2.isNullOrEmpty(list)) return
        list?.forEachIndexed { index, s ->
            sb.append(s)
            if (index < list.size - 1) {
                sb.append(",")
            }
        }
        LiveApiRepository.checkMultiLiveStatus2(MultiLiveIdReq(sb.toString()), object : ApiObserver<MultiLiveIdRep>() {
            override fun onSuccess(bean: MultiLiveIdRep?) {
                run {
                    val list = bean?.data
                    if (list != null && !CollectionUtils2.isNullOrEmpty(list)) {
                        val liveList = liveList
                        if (liveList != null) {
                            // Every entry whose id appears in the response is dropped. Clear plus
                            // addAll keeps the same list object that other code holds.
                            val remaining = liveList.filter {
                                !list.contains(it.live_id.toString())
                            }
                            liveList.clear()
                            liveList.addAll(remaining)
                        }
                    } else {
                        return
                    }

                }
            }

            override fun onDestroy2() {

            }

            override fun onFinish() {
                // Set on completion, successful or not, which starts the next throttle interval.
                lastRefreshTime = System.currentTimeMillis()
            }

            override fun showError(errorCode: Int, errorMsg: String?) {

            }

        })
    }

    private fun loadPage(callback: PageCallback? = null) {
        // enabled turns false for good once a page comes back empty; release2 does not reset it.
        if (!enabled || loading) return
        loading = true
        LogUtils.warn("LiveRoomVerticalSwitchDelegate", "page:${page + 1}," + "curLiveSize:${liveList?.size}," + "mNextPageData:${nextPageList?.size}," + "curIndex:${indexOfLiveId(liveId.toString())}")
        page += 1
        val subscribe = loadPageData(page, categoryId).subscribe({
            if (CollectionUtils2.isNullOrEmpty(it.lives)) {
                enabled = false
                return@subscribe
            }
            // Known ids are dropped, so the pending page can be empty but non-null.
            val list = it.lives?.filter {data ->
                !liveIds.contains(data.live_id)
            }
            // Replaces any earlier pending page; its ids join liveIds only when it is inserted
            // into liveList.
            nextPageList = list
            callback?.onLoaded()
        }, {
            // Rolls page back so the same page is requested again next time.
            page--
            loading = false
        }, { loading = false })
        addDisposable(subscribe)
    }

    fun hasMultipleLives(): Boolean {
        return liveList?.size?: 0 > 1
    }

    private interface Loader {
        fun load()
    }

    private interface PageCallback {
        fun onLoaded()
    }

    private fun createLoader(): Loader {
        return if (!TextUtils.isEmpty(categoryId)) {
            CategoryLoader()
        } else {
            RetryLoader()
        }
    }

    /**
     * Fetched page held outside liveList until a switch or buildLiveIdWindow inserts it; it is
     * then reset to null.
     */
    private var nextPageList: List<LiveModel>? = null

    private var enabled = true
    private var lastRefreshTime = 0L

    /**
     * This block sits after nextPageList, enabled and lastRefreshTime so their initializers have
     * run. Placed earlier, enabled would still be false and loadPage would return at once.
     */
    init {
        createLoader().load()
        switchHandler.postDelayed(AutoSwitchTask(), SWITCH_LIVE_REFRESH_TIME)
    }

    override fun handleMessage2(msg: Message?) {

    }


    private fun collectLiveIds() {
        liveList?.forEach {
            liveIds.add(it.live_id)
        }
    }

    private fun replaceLiveList(list: MutableList<LiveModel>?) {
        liveList = list
        // Keeps the passed list object itself, so later inserts and filters modify that list.
        collectLiveIds()
    }

    /**
     * The default index of -1 appends; the call does nothing when list or liveList is null.
     */
    private fun insertLives(list: List<LiveModel>?, index: Int = -1) {
        if (list == null) return
        if (index >= 0) {
            liveList?.addAll(index, list)
        } else {
            liveList?.addAll(list)
        }
        collectLiveIds()
    }

    private fun insertLive(liveData: LiveModel?, index: Int) {
        if (liveData == null) return
        if (index >= 0) {
            liveList?.add(index, liveData)
        } else {
            liveList?.add(liveData)
        }
        collectLiveIds()
    }


    companion object {
        /**
         * 60 000 ms, used both as the AutoSwitchTask period and as the filterOnlineLives throttle.
         */
        const val SWITCH_LIVE_REFRESH_TIME = 1 * 60 * 1000L
    }
}
