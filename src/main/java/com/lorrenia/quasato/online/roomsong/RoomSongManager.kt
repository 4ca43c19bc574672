/*
 * Keeps a per-user, per-room song list for a chorus jukebox, downloads each added song's files one
 * at a time, tracks progress and chooses the song to sing. addSong and enqueueDownload put song
 * ids on a queue, downloadNext takes one id and hands its song to RoomSongDownloadManager, and
 * DownloadCallback stores progress and the response, then moves on to the next id. The list,
 * progress map, response map, queue, isDownloading flag and mDowningSong are shared by all of
 * these paths. enterRoom sets the room type used in the cache key and restores the cached list,
 * release clears the download state, and each list change is saved to the cache in the background.
 */
package com.lorrenia.quasato.online.roomsong

import android.text.TextUtils
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.general.bean.ArtistSongs
import com.lorrenia.quasato.general.bean.SearchSong
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.online.bean.RoomSongBean
import com.lorrenia.quasato.online.bean.RoomSongListBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.utils.AudioConfig
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue

object RoomSongManager {

    private val TAG: String = RoomSongManager::class.java.simpleName

    /**
     * Part of the cache key, so each room type of the same user keeps its own saved list.
     */
    private var roomType: String = ""

    /**
     * The cached list loads asynchronously, so mSongList may still be empty when this returns.
     */
    fun enterRoom(roomType: String) {
        this.roomType = roomType
        isDownloading = false

        loadFromCache()
    }

    /**
     * Download state and the song list are cleared, but the playback listener, play mode and
     * singIndex are kept.
     */
    fun release() {
        downloader?.cancel()
        downloader?.setListener(null)
        downloader = null
        progressListeners.clear()
        mSongList.clear()
        mProgressMap.clear()
        mSongResponseMap.clear()
        mSongInDownloadQueue.clear()

        mDowningSong = null
        mSong = null

        isDownloading = false
    }

    /**
     * For user id "u1" and room type "solo" this gives "song_list_cache_key_u1_solo". The key is
     * built when the save runs, so it uses the user and room at that moment.
     */
    private fun buildCacheKey(): String {
        return String.format("song_list_cache_key_%s_%s", UserManager.instance.getCurrentUserId(), roomType)
    }

    /**
     * The snapshot is built when the task runs, so several quick changes can each save the latest
     * state.
     */
    private fun publishSongList() {
        Schedulers.computation().scheduleDirect(SongListPublisher)
    }

    private fun loadFromCache() {
        // Every cached song is added to the list again. Its file info is checked again through
        // onSuccess, which also fills in the decoded and resampled paths, and only entries that
        // pass are marked 100. The others show as not downloaded and are not queued. Errors are
        // ignored, so a missing cache leaves the list empty.
        RxCache.readCacheOrError<RoomSongListBean>(buildCacheKey(), RoomSongListBean::class.java)
                .observeOn(Schedulers.io())
                .subscribe(object : DisposableObserver<RoomSongListBean>() {
                    override fun onNext(song: RoomSongListBean) {
                        song?.songList?.forEach {
                            mSongList.add(it.song)
                            if (it.validitySuccess && it.songFileInfo != null) {
                                if (RoomSongManager.onSuccess(it.songFileInfo!!)) {
                                    mSongResponseMap[it.song.id] = it.songFileInfo!!
                                    mProgressMap[it.song.id] = 100
                                }
                            }
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 监听器
    ///////////////////////////////////////////////////////////////////////////

    interface ProgressListener {
        fun onProgress(songId: String?, progress: Int)
    }

    private val progressListeners = ArrayList<ProgressListener>()

    /**
     * Null and duplicate listeners are ignored, so each listener gets every progress event once.
     */
    fun addProgressListener(listener: ProgressListener?) {
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener)
        }
    }

    fun removeProgressListener(listener: ProgressListener?) {
        if (listener != null && progressListeners.contains(listener)) {
            progressListeners.remove(listener)
        }
    }

    interface PlaybackListener {
        fun onSongReady(response: GetUserSongResponse)
        fun onSongRemoved(song: SongList.Song)
        fun onPlaybackCleared()
        fun onSongChanged(song: SongList.Song)
    }

    /**
     * There is a single slot, so setListener replaces any earlier listener.
     */
    private var listener: PlaybackListener? = null

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    /**
     * The slot is cleared only if the caller still holds it, so an old owner cannot remove a newer
     * listener.
     */
    fun clearListener(listener: PlaybackListener?) {
        if (this.listener == listener) {
            this.listener = null
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 合唱留声机
    ///////////////////////////////////////////////////////////////////////////
    // 下载管理器
    private var downloader: RoomSongDownloadManager? = null

    // 当前正在下载的歌曲
    private var mDowningSong: SongList.Song? = null

    // 歌单
    private val mSongList: CopyOnWriteArrayList<SongList.Song> by lazy { CopyOnWriteArrayList<SongList.Song>() }

    // 下载进度记录
    private val mProgressMap: ConcurrentHashMap<String, Int> by lazy { ConcurrentHashMap<String, Int>() }

    // 脚本文件DB
    private val mSongResponseMap: ConcurrentHashMap<String, GetUserSongResponse> by lazy { ConcurrentHashMap<String, GetUserSongResponse>() }

    // 下载队列
    private val mSongInDownloadQueue: LinkedBlockingQueue<String> by lazy { LinkedBlockingQueue<String>() }

    // 下载标记
    private var isDownloading = false

    // 当前演唱歌曲的序号
    private var singIndex = -1

    // 当前正在演唱的歌曲
    private var mSong: SongList.Song? = null

    /** The song being sung now, or null. */
    fun getPlayingSongValue(): SongList.Song? = mSong

    /**
     * In playNext, 0 loops through the list and 2 picks at random. Any other value leaves mSong
     * unchanged.
     */
    private var playMode: Int = 0

    // 已经加入到留声机的歌曲，有序的
    val songListView: List<SongList.Song> get() = mSongList

    /**
     * A song counts only once its progress is at least 100. That happens after a successful
     * download or a cache entry that passes the check. A new list is built on each read.
     */
    val availableSongs: List<SongList.Song>
        get() {
            val list = arrayListOf<SongList.Song>()
            if (mSongList.isNotEmpty() && mProgressMap.isNotEmpty()) {
                mSongList.forEach {
                    val progress = mProgressMap[it.id]
                    if (progress != null && progress >= 100) {
                        list.add(it)
                    }
                }
            }
            return list
        }

    // 重置音乐机
    fun resetPlaying() {
        mSong = null
        singIndex = -1
    }

    /**
     * If the id is already in the list, the song is not added or queued again, but downloadNext
     * and the cache save still run.
     */
    fun addSong(song: SongList.Song) {
        // 没有重复加歌
        var flag = false
        for (songs in this.mSongList) {
            if (TextUtils.equals(songs.id, song.id)) {
                flag = true
                break
            }
        }

        if (!flag) {
            this.mSongList.add(song)
            // 加入下载队列
            this.mSongInDownloadQueue.offer(song.id)

        }
        // 开始下载
        downloadNext()
        // 保存歌单缓存
        publishSongList()
    }

    fun addSearchSong(searchSong: SearchSong) {
        val song = SongList.readFromSearchSong(searchSong)
        addSong(song)
    }

    fun addArtistSong(artistSong: ArtistSongs.SongListBean) {
        val song = SongList.readFromArtistSong(artistSong)
        addSong(song)
    }

    // 删除一首歌
    fun removeSong(index: Int) {
        // The listener is told before the removal. An index outside the list is ignored, but the
        // list is still saved. Removing the id from the queue stops a pending download. A download
        // already running continues, and its progress and response entries stay.
        if (index in 0 until mSongList.size) {
            val song = mSongList[index]
            listener?.onSongRemoved(song)
            mSongList.removeAt(index)
            mSongInDownloadQueue.remove(song.id)
        }
        publishSongList()
    }

    // 清空合唱留声机
    fun clearAll() {
        // Queued ids stay in the queue. downloadNext returns early on an empty list and later
        // skips ids whose song is gone.
        if (mSongList.isNotEmpty()) {
            mSongList.clear()
        }
        resetPlaying()
        listener?.onPlaybackCleared()
        publishSongList()
    }

    // 在歌单中
    fun containsSong(song: SongList.Song): Boolean {
        for (s in mSongList) {
            if (s.id == song.id) {
                return true
            }
        }
        return false
    }

    fun containsSearchSong(searchSong: SearchSong): Boolean {
        val song = SongList.readFromSearchSong(searchSong)
        return containsSong(song)
    }

    fun containsSongBean(songBean: SongBean): Boolean {
        val song = SongList.readFromSongBean(songBean)
        return containsSong(song)
    }

    fun getProgress(songId: String): Int {
        // An empty id or a song with no entry gives 0. Otherwise the stored value is returned,
        // which is at most 100.
        return if (TextUtils.isEmpty(songId) || mProgressMap[songId] == null) {
            0
        } else {
            mProgressMap[songId] ?: 0
        }
    }

    /**
     * Returns true while the song waits in the queue or is the current download. A finished song
     * stays mDowningSong until another download starts.
     */
    fun isReady(song: SongList.Song): Boolean {
        if (mSongInDownloadQueue.contains(song.id)) {
            return true
        }

        val current = mDowningSong
        return current != null && song.id == current.id
    }

    /**
     * The checks run in this order: empty list, a download already running, empty queue.
     * isDownloading is set before polling, so calls that happen meanwhile return early.
     */
    private fun downloadNext() {
        if (mSongList.isEmpty()) {
            return
        }

        // 下载器上次下载没完成
        if (isDownloading) {
            return
        }

        // 队列中没有需要下载的的歌曲
        if (mSongInDownloadQueue.isEmpty()) {
            return
        }

        // 取队列中的一首歌下载
        isDownloading = true
        try {
            do {
                val songId = mSongInDownloadQueue.poll()
                // An id whose song was removed from the list gives null here and is skipped; the
                // next queued id is tried until the queue is empty.
                mDowningSong = mSongList.firstOrNull { it.id == songId }
            } while (mDowningSong == null && songId != null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // No queued id matched a song still in the list, so the flag is cleared to allow later
        // starts.
        if (mDowningSong == null) {
            isDownloading = false
            return
        }

        if (downloader == null) {
            downloader = RoomSongDownloadManager()
        }

        // A new callback is attached for each download. The callback reads mDowningSong when it
        // fires, not when it was created.
        downloader?.setListener(DownloadCallback())
        downloader?.download(mDowningSong!!)
    }

    private class DownloadCallback : RoomSongDownloadManager.DownloadListener {
        override fun onProgress(progress: Int) {
            mProgressMap[mDowningSong!!.id] = progress
            // Every value is stored, but only multiples of 4 are sent out. For example, 37 is
            // stored silently and 40 is sent.
            if (progress % 4 == 0) {
                notifyProgress(progress)
            }
        }

        /**
         * The flag is cleared and the result stored before the list is saved. onSongReady fires
         * only if the song being sung is the one just downloaded. Then the next download starts.
         */
        override fun onSuccess(userSongResponse: GetUserSongResponse) {
            LogUtils.warn(TAG, "onSuccess: ${JsonUtils.toJson(userSongResponse)!!}")
            isDownloading = false
            mProgressMap[mDowningSong!!.id] = 100
            mSongResponseMap[mDowningSong!!.id] = userSongResponse
            publishSongList()
            if (listener != null && mSong != null) {
                if (mSong!!.id == mDowningSong!!.id) {
                    listener?.onSongReady(userSongResponse)
                }
            }
            notifyProgress(100)
            downloadNext()
        }

        override fun onError(errorCode: Int, msg: String) {
            LogUtils.warn(TAG, "errorCode: $errorCode; msg=$msg")
            // Removing the progress entry makes the song read as 0 and unavailable. It is not
            // queued again; enqueueDownload can retry it. notifyProgress runs before mDowningSong
            // is cleared, so it still reports this song's id.
            mProgressMap.remove(mDowningSong!!.id)
            notifyProgress(0)
            mDowningSong = null
            isDownloading = false
            downloadNext()
        }
    }

    // 通知进度变化
    private fun notifyProgress(progress: Int) {
        if (!progressListeners.isNullOrEmpty()) {
            progressListeners.forEach {
                it.onProgress(mDowningSong?.id, progress)
            }
        }
    }

    /**
     * A result of 0 from the validator means success. The bit rate is set and the processed paths
     * are written onto the response it was given. Any other result returns false and leaves the
     * response as it was.
     */
    fun onSuccess(response: GetUserSongResponse?): Boolean {
        if (response == null) {
            return false
        }

        // 校验audio file
        val validator = SongDataValidator()
        when (validator.validateSongData(response)) {
            0 -> {
                AudioConfig.setBitRate(response.recommend_bit_rate)
                val res = validator.mProcessResponse
                response.decodedInstrumentalPath = res.decodedInstrumentalPath
                response.resampledInstrumentalPath = res.dstResampledInstrumentalPath
                response.decodedVocalPath = res.decodedGuidPath
                response.resampledVocalPath = res.dstResampledGuidePath
                return true
            }
            else -> return false
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    // 播放
    ///////////////////////////////////////////////////////////////////////////

    fun playSong(song: SongList.Song?, force: Boolean) {
        if (song != null) {
            // With force, the same song starts again. For available songs [A,B,C], choosing B sets
            // singIndex to 1. Choosing a song D that is not available sets it to 3, so in mode 0
            // the next call wraps to 0. An empty list leaves singIndex as it was.
            if (force || mSong?.id != song.id) {
                mSong = song
                if (mSongList.size > 0) {
                    val available = availableSongs
                    var index = 0
                    // singIndex indexes availableSongs here, the same list playNext uses.
                    while (index < available.size && !TextUtils.equals(available[index].id, song.id)) {
                        index++
                    }
                    // If the song is not available, index ends equal to the available size.
                    singIndex = index
                }
                if (listener != null && mSong != null) {
                    listener?.onSongChanged(mSong!!)
                }
            }
        }
    }

    /**
     * After resetPlaying, singIndex is -1, so mode 0 starts at the first available song. The
     * listener is told even when no song changed, as long as mSong is set.
     */
    fun playNext() {
        val available = availableSongs
        if (available.isNotEmpty()) {
            when (playMode) {
                // 列表循环
                0 -> {
                    singIndex++
                    if (singIndex >= available.size) {
                        singIndex = 0
                    }
                    mSong = available[singIndex]
                }
                // 随机播放
                2 -> {
                    singIndex = DeviceUtils2.randomInt(0, available.size)
                    mSong = available[singIndex]
                }

            }
        }
        if (listener != null && mSong != null) {
            listener?.onSongChanged(mSong!!)
        }
        LogUtils.warn(TAG, "mSingIndex=$singIndex; mSongList.size=${JsonUtils.toJson(mSong)}")
    }

    fun setPlayMode(mode: Int) {
        this.playMode = mode
    }

    fun getCurrentSong(): SongList.Song? = mSong

    /**
     * A response exists only after a successful download or a cache entry that passed the check.
     */
    fun getCurrentResponse(): GetUserSongResponse? = if (mSong != null) {
        mSongResponseMap[mSong!!.id]
    } else {
        null
    }


    fun getResponse(song: SongList.Song?): GetUserSongResponse? {
        return if (song != null) {
            mSongResponseMap[song.id]
        } else {
            null
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // handler
    ///////////////////////////////////////////////////////////////////////////
    fun enqueueDownload(song: SongList.Song?) {
        if (song != null) {
            mSongInDownloadQueue.offer(song.id)
            downloadNext()
        }
    }

    /**
     * The third value is true when a response is stored for the song. The snapshot is saved under
     * the key for the current user and room.
     */
    private object SongListPublisher : Runnable {
        override fun run() {
            val list = ArrayList<RoomSongBean>()

            for (song in mSongList) {
                list.add(RoomSongBean(song, mSongResponseMap[song.id], mSongResponseMap.containsKey(song.id)))
            }
            val songList = RoomSongListBean(list)

            DataCache.getInstance().saveAsync(buildCacheKey(), songList)
                    .subscribeQuietly()
        }
    }

}
