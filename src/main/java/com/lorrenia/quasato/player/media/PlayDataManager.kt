/*
 * Keeps the player's list of items and a separate playback order built from it. dataList is the
 * list as added and saved, playQueue holds the same items in the order the current repeat mode
 * plays them, and playPosition indexes playQueue. Every change to the list rebuilds the queue,
 * which keeps the current item where it still exists, then saves the list through PlayListStore
 * and emits a PlayerStateEvent. Next and previous walk the queue and wrap around at its ends.
 * Creating the object restores the saved list and starts syncing like flags, and it also passes
 * trend log beans between callers.
 */
package com.lorrenia.quasato.player.media

import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerListFilter
import com.lorrenia.quasato.player.QuasaToPlayerController.PlayStopReason
import com.lorrenia.quasato.player.event.PlayerStateEvent
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import java.util.ArrayList
import java.util.Collections
import java.util.Vector

object PlayDataManager : PlayerController {
    // 播放列表
    private val dataList = Vector<PlayerItem>()
    // 播放队列, 当切换了repeatMode时候重新构建
    private val playQueue = Vector<PlayerItem>()

    /**
     * Index into playQueue, not dataList, and it reads -1 while the queue is empty. Writes outside
     * -1..dataSize-1 are ignored but still copy the old value into previousPosition, so after a
     * rejected write both hold the same value.
     */
    var playPosition = -1
        get() {
            if (playQueue.isEmpty()) {
                return -1
            }
            return field
        }
        set(value) {
            previousPosition = field

            if (value in (-1..(dataSize - 1))) {
                field = value
            }
        }

    /**
     * Holds the value playPosition had before its latest write; a stored -1 reads as 0.
     */
    var previousPosition = 0
        get() = if (field < 0) 0 else field
        private set

    @Synchronized
    fun getCurrentItem(): PlayerItem? {
        LogUtils.warn("PlayDataManager", "get current play item playPos=$playPosition")
        return playQueue.getOrNull(playPosition)
    }

    /**
     * Turns the queue position back into a dataList index by looking up the current item, so in
     * SHUFFLE a playPosition of 0 can map to any list index.
     */
    fun getCurrentIndex(): Int {
        val index = if (dataList.isEmpty()) {
            -1
        } else {
            dataList.indexOf(getCurrentItem())
        }
        LogUtils.warn("PlayDataManager", "get current play data position=$index")
        return index
    }

    /**
     * 设置当前要播放的位置, 指定了数据列表的位置索引
     */
    fun setDataPosition(position: Int) {
        // Takes a dataList index and stores the matching queue index. A position of -1 passes this
        // check, finds no item and so clears the current position.
        if (position !in (-1..(dataSize - 1))) {
            return
        }

        val item = getItemAt(position)
        // 新列表播放列表在PlayQueue中的位置也变了
        playPosition = playQueue.indexOf(item)
        LogUtils.warn("PlayDataManager", "set current play data position=$position payPos=${playPosition}")
    }

    val dataSize: Int
        get() = dataList.size

    override var sourceName: String? = null
    override var sourceId: String? = null
    // 列表页面的页面id，用于对比
    var listPageTag: String = ""
        private set
    // 记录当前状态
    var playState = 0

    /**
     * 控制循环模式
     */
    var repeatModeValue = RepeatMode.valueOf(PlayListStore.playMode)
        set(value) {
            // The initial mode comes from the name saved in PlayListStore. Setting the mode it
            // already has does nothing; a new mode is saved and the queue is reordered.
            if (value != field) {
                field = value
                // 切换Mode需要重新构建PlayQueue并且获取新的index
                PlayListStore.playMode = value.name
                rebuildPlayQueue()
            }
        }

    fun getRepeatMode(): RepeatMode = repeatModeValue

    fun setPlayMode(mode: RepeatMode) {
        repeatModeValue = mode
    }

    /**
     * 从本地加载需要播放的数据, 并且初始化Manager
     */
    init {
        // This block runs after the properties declared above it, so repeatModeValue is already
        // restored when the queue is first built. Each TextFlagPair event updates the like flag on
        // every queued item whose smId equals the event text.
        CacheManager.getInstance()
            .observe(TextFlagPair::class.java)
            .subscribe {
                if (it.text != null) {
                    playQueue.forEach { play ->
                        if (play != null && play.smId == it.text) {
                            play.recordings?.updateLike(it.flag)
                        }
                    }
                }
            }
        PlayListStore.loadPlayList()?.let {
            dataList.addAll(it)
        }
        // No position is set here, so after loading nothing is current until a caller picks an
        // item.
        rebuildPlayQueue()
    }

    val isDataEmpty: Boolean
        get() = dataList.isEmpty()

    /**
     * 检查列表中是否至少有一项带有媒体资源
     */
    @Synchronized
    fun isAnyItemFlagged(): Boolean {
        for (item in dataList) {
            if (item.hasMediaUrl()) {
                return true
            }
        }
        return false
    }

    override var playMode: PlayOptions.PlayType? = PlayOptions.PlayType.NORMAL
    var loading: Boolean = false
    var autoPlay: Boolean = true

    override fun iterator(): MutableIterator<PlayerItem> {
        return dataList.iterator()
    }

    /**
     * Returns the backing Vector itself, not a copy, so later edits made through this object show
     * up in the returned list.
     */
    fun getDataList(): List<PlayerItem> {
        return dataList
    }

    @Synchronized
    fun getItemAt(position: Int): PlayerItem? {
        return dataList.getOrNull(position)
    }

    /**
     * Returns the first list index whose recordings has an equal recording value. A null argument
     * or no match gives -1.
     */
    @Synchronized
    fun indexOfRecording(recordings: Recordings?): Int {
        if (recordings == null) {
            return -1
        }
        for (i in dataList.indices) {
            val recording = dataList[i].recordings?.recording
            if (recording == recordings.recording) {
                return i
            }
        }
        return -1
    }

    @Synchronized
    fun addMedia(media: PlayerItem) {
        dataList.add(media)
        // Only the first item added to an empty list becomes current. This runs after the
        // rebuild, so the position is looked up in the new queue.
        rebuildPlayQueue()
        if (dataSize == 1) {
            setDataPosition(0)
        }

        saveDataList()

        postStateEvent(1)
    }

    @Synchronized
    fun addMedias(medias: Collection<PlayerItem>) {
        dataList.addAll(medias)
        rebuildPlayQueue()
        // A current item is set only when the list ends up with exactly one entry. For example,
        // one item added to an empty list becomes current, but two added at once do not.
        if (dataSize == 1) {
            setDataPosition(0)
        }

        saveDataList()

        postStateEvent(1)
    }

    @Synchronized
    fun replaceMedias(medias: Collection<PlayerItem>) {
        dataList.clear()
        val recordingIds = ArrayList<String?>()
        // Keeps the first item for each recordingId and drops later ones, so ids a, b, a become a,
        // b. Items with a null id also collapse to the first of them.
        val distinctMedias = medias.filter { item ->
            if (recordingIds.contains(item.recordingId)) {
                false
            } else {
                recordingIds.add(item.recordingId)
                true
            }
        }
        dataList.addAll(distinctMedias)

        // The queue is rebuilt around the item that was current before. It stays current only if
        // an equal item is in the new list.
        rebuildPlayQueue()
        saveDataList()

        postStateEvent(1)
    }

    @Synchronized
    fun removeMedia(media: PlayerItem) {
        // Only the first equal entry is removed. If it was current, the rebuild finds no match and
        // the position becomes -1, unless another equal entry remains.
        dataList.remove(media)

        rebuildPlayQueue()
        saveDataList()

        postStateEvent(2)
    }

    /**
     * Unlike replaceMedias, this keeps duplicate recordings. It picks the first item before the
     * queue is rebuilt.
     */
    fun setMedias(medias: MutableCollection<PlayerItem>) {
        dataList.clear()
        dataList.addAll(medias)
        if (dataSize > 0) {
            setDataPosition(0)
        }

        rebuildPlayQueue()
        saveDataList()

        postStateEvent(1)
    }

    @Synchronized
    fun clearAll() {
        dataList.clear()
        // pos 设置为 -1
        setDataPosition(-1)

        rebuildPlayQueue()
        // Saves null instead of the emptied list.
        clearSavedData()

        postStateEvent(2)
    }

    @Synchronized
    fun hasItems(): Boolean {
        return !isDataEmpty
    }

    @Synchronized
    fun hasPlayableItems(): Boolean {
        return !isDataEmpty
    }

    @Synchronized
    fun moveToPrevious(stop: PlayStopReason): PlayerItem? {
        // SEQUENCE and SHUFFLE share one path because the queue already holds the shuffled order.
        // In SINGLE_REPEAT, only a SWITCH stop with two or more items moves; any other reason
        // replays the current item.
        return when (repeatModeValue) {
            RepeatMode.SINGLE_REPEAT -> {
                if (stop != PlayStopReason.SWITCH || dataSize <= 1) {
                    // 单曲循环在非SWITCH情况, 直接取当前数据, 而不是上一个
                    getCurrentItem()
                } else movePrevious()
            }
            RepeatMode.SEQUENCE, RepeatMode.SHUFFLE -> {
                movePrevious()
            }
        }
    }

    private fun movePrevious(): PlayerItem? {
        // Wraps from the first item (or from no current item) to the last, e.g. with 5 items
        // position 0 goes to 4.
        if (playPosition <= 0) {
            playPosition = dataSize - 1
        } else {
            playPosition--
        }
        LogUtils.warn("PlayDataManager", "doMovePrev playPos=${playPosition}")
        return playQueue.getOrNull(playPosition)
    }

    @Synchronized
    fun moveToNext(stop: PlayStopReason): PlayerItem? {
        return when (repeatModeValue) {
            RepeatMode.SINGLE_REPEAT -> {
                if (stop != PlayStopReason.SWITCH || dataSize <= 1) {
                    getCurrentItem()
                } else
                    moveNext()
            }
            RepeatMode.SEQUENCE, RepeatMode.SHUFFLE -> {
                moveNext()
            }
        }
    }

    private fun moveNext(): PlayerItem? {
        // Wraps from the last index to 0, and from -1 (no current item) steps to 0. On an empty
        // list both sides read -1, so it tries 0, the setter rejects that, and null is returned.
        if (playPosition == dataSize - 1) {
            playPosition = 0
        } else {
            playPosition++
        }
        LogUtils.warn("PlayDataManager", "doMoveNext playPos=${playPosition}")
        return playQueue.getOrNull(playPosition)
    }

    /**
     * state: 1 表示数据添加, 2 表示数据移除
     */
    private fun postStateEvent(state: Int) {
        CacheManager.getInstance().emit(PlayerStateEvent(state))
    }

    private fun rebuildPlayQueue() {
        // This must be read before clearing, because getCurrentItem looks the item up in
        // playQueue.
        val current = getCurrentItem()
        playQueue.clear()
        // Each branch fills the queue from dataList, so its size always equals dataSize, which the
        // wrapping in movePrevious and moveNext relies on. SINGLE_REPEAT and SEQUENCE build the
        // same list order.
        when (repeatModeValue) {
            RepeatMode.SINGLE_REPEAT -> {
                // 切换为单曲模式, 直接同步数据并且切换位置到当前window
                playQueue.addAll(dataList)
                // indexOf gives -1 when the previous current item is gone. The setter accepts -1,
                // leaving nothing current.
                playPosition = playQueue.indexOf(current)
            }
            RepeatMode.SEQUENCE -> {
                // 切换为顺序播放, 直接同步数据并且切换位置到当前window
                playQueue.addAll(dataList)
                playPosition = playQueue.indexOf(current)
            }
            RepeatMode.SHUFFLE -> {
                // 切换为随机播放, 将当前Window提前, 并去除重复数据
                playQueue.addAll(dataList)
                // The current item is removed before shuffling and, if still in the list,
                // reinserted at index 0, so it appears once and playback continues from it. A
                // current item no longer in the list leaves no item current, as in SEQUENCE.
                if (current != null) {
                    playQueue.remove(current)
                }
                Collections.shuffle(playQueue)
                val kept = current?.takeIf { dataList.contains(it) }
                if (kept != null) {
                    playQueue.add(0, kept)
                    playPosition = 0 // shuffle的currentIndex总是0
                } else {
                    playPosition = -1
                }
            }
        }
    }

    private fun saveDataList() {
        PlayListStore.savePlayList(dataList)
    }

    private fun clearSavedData() {
        PlayListStore.savePlayList(null)
    }

    fun onListAddData(
        playerListAddDataEvent: PreloadRequest,
        data: List<*>?,
        pageTag: String,
        sourceData: List<*>
    ) {
        // Data is accepted only for the list page being played. A request that allows cache adopts
        // its key as listPageTag; any other request must carry the tag already adopted, and
        // pageTag must also equal the key.
        val callListId = playerListAddDataEvent.key
        if (callListId.isNullOrEmpty()) {
            return
        }
        if (playerListAddDataEvent.allowCache) {
            //播放器启动之后就不管了
            listPageTag = callListId
        } else {
            //回调给我的id和我播放的id不匹配，证明我播的是最新的，回调是昨天传的，不要了
            if (callListId != listPageTag || listPageTag.isEmpty()) {
                return
            }
        }
        //返回的数据是别的页面传进来的，不要
        if (pageTag != callListId) {
            return
        }

        // If both lists are empty there is nothing to build. Otherwise PlayerListFilter builds the
        // list, and a null result leaves the playlist unchanged.
        if (CollectionUtils.isNullOrEmpty(data) && CollectionUtils.isNullOrEmpty(sourceData)) {
            return
        }


        val playList = PlayerListFilter.buildPlayList(
            playerListAddDataEvent,
            data,
            callListId,
            sourceData
        )
        if (playList != null) {
            replaceMedias(playList)
        }
    }

    enum class RepeatMode {
        SINGLE_REPEAT,
        SEQUENCE,
        SHUFFLE,
    }

    var pageName: String? = null
    var traceId: String? = null
    var logRecord: LogRecordBean? = null

    /**
     * True until the first setPendingTrendLog call, and again after resetTrendLog.
     */
    private var trendFirst = true
    private var trendLog: TweetTrendLogBean? = null
    private var pendingTrendLog: TweetTrendLogBean? = null
    /**
     * The first call only stores the bean as pending. Each later call first moves the previous
     * pending bean into trendLog, or a new empty bean if it was null. For example, after set(A)
     * and then set(B), trendLog is A and pending is B.
     */
    fun setPendingTrendLog(tweetTrendLog: TweetTrendLogBean?) {
        if (!trendFirst) {
            trendLog = pendingTrendLog ?: TweetTrendLogBean()
        }
        trendFirst = false
        pendingTrendLog = tweetTrendLog
    }

    /**
     * Hands out trendLog once and clears it; otherwise returns the pending bean without clearing
     * it. Continuing the example, takes give A, then B, then B again.
     */
    fun takeTrendLog(): TweetTrendLogBean? {
        val result: TweetTrendLogBean?
        if (trendLog != null) {
            result = trendLog
            trendLog = null
        } else {
            result = pendingTrendLog
        }
        return result
    }

    fun resetTrendLog() {
        // The pending bean shifted into trendLog here is cleared on the next line, so the end
        // state is no beans and first-call behaviour restored.
        setPendingTrendLog(null)
        trendLog = null
        trendFirst = true
    }
}
