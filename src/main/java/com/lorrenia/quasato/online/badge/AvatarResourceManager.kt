/*
 * Loads the party feed's entrance animations and supplies placeholder avatar bitmaps from one
 * shared object. preloadKtvFeedSvga fetches a resource list once. handleResource then routes each
 * entry by type. SVGA entries go to the parser and are stored in the public video item fields, and
 * an EventMessage is emitted through CacheManager so listeners can refresh. The winner animation
 * is downloaded to a file and checked by CRC. Default avatars are decoded lazily from a shuffled
 * drawable list and rotated by nextMultiVoiceAvatar, and reset clears all of this state and
 * recycles bitmaps so loading can run again.
 */
package com.lorrenia.quasato.online.badge

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoItem
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Crc32Utils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.live.download.DownloadListener
import com.lorrenia.live.download.DownloadManager
import com.lorrenia.live.module.winner.WinnerAnimHelper
import com.lorrenia.quasato.online.bean.LiveResourceBean
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.onlinelib.R
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.net.URL

/**
 * party feed 资源加载
 */
object AvatarResourceManager {
    // 看直播SVGA
    var liveVideoItem: SVGAVideoItem? = null

    // 看直播直播电视SVGA
    var liveTvVideoItem: SVGAVideoItem? = null

    // 直播排行榜SVGA
    var rankingVideoItem: SVGAVideoItem? = null

    // 聊房SVGA
    var multiVoiceVideoItem: SVGAVideoItem? = null

    // 语音挑战入口的SVGA
    var voiceChallengeVideoItem: SVGAVideoItem? = null

    /**
     * Each avatar frame holds this many bitmaps, and the default drawable list is read in groups
     * of this size.
     */
    private const val AVATARS_PER_GROUP = 3
    /**
     * Index of the avatar last returned by nextMultiVoiceAvatar; it is advanced before use, so it
     * always names the item just handed out.
     */
    private var multiVoiceIndex = 0
    private val avatarList = arrayListOf<BitmapFrames>()
    private val multiVoiceAvatarList = arrayListOf<BitmapFrames>()

    private var cachedAvatar: BitmapFrames? = null
    /**
     * Built lazily by getDefaultAvatar and also placed in multiVoiceAvatarList, so it must be
     * cleared whenever that list's bitmaps are recycled.
     */
    private var defaultAvatar: BitmapFrames? = null
    /**
     * Thirty-one drawables, shuffled once in init; getDefaultAvatar decodes only the three in the
     * group picked by avatarGroup.
     */
    private val defaultAvatarResources = arrayListOf(
                R.drawable.ic_default_party_feed_avatar_0,
                R.drawable.ic_default_party_feed_avatar_1,
                R.drawable.ic_default_party_feed_avatar_2,
                R.drawable.ic_default_party_feed_avatar_3,
                R.drawable.ic_default_party_feed_avatar_4,
                R.drawable.ic_default_party_feed_avatar_5,
                R.drawable.ic_default_party_feed_avatar_6,
                R.drawable.ic_default_party_feed_avatar_7,
                R.drawable.ic_default_party_feed_avatar_8,
                R.drawable.ic_default_party_feed_avatar_9,
                R.drawable.ic_default_party_feed_avatar_10,
                R.drawable.ic_default_party_feed_avatar_11,
                R.drawable.ic_default_party_feed_avatar_12,
                R.drawable.ic_default_party_feed_avatar_13,
                R.drawable.ic_default_party_feed_avatar_14,
                R.drawable.ic_default_party_feed_avatar_15,
                R.drawable.ic_default_party_feed_avatar_16,
                R.drawable.ic_default_party_feed_avatar_17,
                R.drawable.ic_default_party_feed_avatar_18,
                R.drawable.ic_default_party_feed_avatar_19,
                R.drawable.ic_default_party_feed_avatar_20,
                R.drawable.ic_default_party_feed_avatar_21,
                R.drawable.ic_default_party_feed_avatar_22,
                R.drawable.ic_default_party_feed_avatar_23,
                R.drawable.ic_default_party_feed_avatar_24,
                R.drawable.ic_default_party_feed_avatar_25,
                R.drawable.ic_default_party_feed_avatar_26,
                R.drawable.ic_default_party_feed_avatar_27,
                R.drawable.ic_default_party_feed_avatar_28,
                R.drawable.ic_default_party_feed_avatar_29,
                R.drawable.ic_default_party_feed_avatar_30)
    // 头像组
    private var avatarGroup = 4;
    /**
     * Set by the first preloadKtvFeedSvga call so the request is made at most once until reset
     * clears it.
     */
    private var ktvFeedRequested = false
    private var initialized = false

    // 与 liveVideoItem 相同的看直播SVGA
    val liveVideoItemCopy: SVGAVideoItem?
        get() {
            // Returns the same instance as liveVideoItem, not a second parse.
            return liveVideoItem
        }

    val liveTvItem: SVGAVideoItem?
        get() {
            return liveTvVideoItem
        }

    // 直播排行榜
    val rankingDrawable: SVGADrawable?
        get() {
            // Wraps the stored item in a new SVGADrawable on every read, and is null until the
            // ranking entrance has loaded.
            return rankingVideoItem?.let { SVGADrawable(rankingVideoItem!!) }
        }

    init {
        // Runs once when the object is first used; reset does not reshuffle, so the default avatar
        // group keeps the same drawables for the life of the process.
        defaultAvatarResources.shuffle()
    }

    fun preloadKtvFeedSvga() {
        if (ktvFeedRequested) return
        ktvFeedRequested = true
        // Only onSuccess acts, so a failed request leaves every item null, and because the flag
        // stays set it is not retried until reset.
        ApiRepository.api.ktvFeedSvga
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<LiveResourceBean>() {
                    override fun onFinish() {
                    }

                    override fun onDestroy2() {
                    }

                    override fun onSuccess(t: LiveResourceBean?) {
                        t?.data?.let { liveResource ->
                            liveResource.list?.forEach { resourceDetailBean ->
                                try {
                                    // Each entry's full URL is the list prefix followed by its
                                    // name; failures such as a malformed URL are caught per entry
                                    // so the remaining entries still load.
                                    handleResource(resourceDetailBean.type, liveResource.prefix + resourceDetailBean.name, resourceDetailBean.crc32)
                                } catch (e: Exception) {
                                }

                            }
                        }
                    }

                    override fun showError(errorCode: Int, message: String?) {
                    }

                })
    }

    /**
     * Decodes the placeholder once and returns the cached frame afterwards. With avatarGroup 4 and
     * three per group it reads shuffled entries 12, 13 and 14; avatarGroup must stay between 0 and
     * 9 so that group*3+2 stays below 31.
     */
    fun getDefaultAvatar(context: Context): BitmapFrames {
        if (defaultAvatar == null) {
            val bitmapFrame = BitmapFrames()
            bitmapFrame.delay = 0
            val bitmapList = arrayOfNulls<Bitmap>(AVATARS_PER_GROUP)
            bitmapList[0] = BitmapFactory.decodeResource(context.resources, defaultAvatarResources[avatarGroup * AVATARS_PER_GROUP])
            bitmapList[1] = BitmapFactory.decodeResource(context.resources, defaultAvatarResources[avatarGroup * AVATARS_PER_GROUP + 1])
            bitmapList[2] = BitmapFactory.decodeResource(context.resources, defaultAvatarResources[avatarGroup * AVATARS_PER_GROUP + 2])
            bitmapFrame.bitmaps = bitmapList
            defaultAvatar = bitmapFrame
        }
        return defaultAvatar!!
    }


    /**
     * Hands out multi-voice avatars in round robin, after giving the list the default avatar if it
     * is empty. With three entries and the index at 2, the next call returns (2+1)%3 = 0. Starting
     * from 0, the first call returns entry 1, and a single entry always returns index 0.
     */
    fun nextMultiVoiceAvatar(): BitmapFrames {
        ensureMultiVoiceAvatars()
        var targetIndex = 0
        if (multiVoiceAvatarList.size > 1) {
            multiVoiceIndex = (multiVoiceIndex + 1) % multiVoiceAvatarList.size
            targetIndex = multiVoiceIndex
        } else {
            multiVoiceIndex = 0
        }
        return multiVoiceAvatarList[targetIndex]
    }

    /**
     * A null type or URL is ignored, as is any type not matched below.
     */
    private fun handleResource(type: String?, url: String?, crc: Long?) {
        if (type == null || url == null)
            return
        when (type) {
            "party_feed_live_entrance" -> {
                // The callback stores the parsed item; onError does nothing, so a failed entry
                // simply stays null.
                SVGAParser(App.INSTANCE).f(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoItem) {
                        AvatarResourceManager.liveVideoItem = videoItem
                        // Event 1 covers both live entrances, so it is emitted only by whichever
                        // of the two items finishes loading second.
                        if (AvatarResourceManager.liveTvVideoItem != null) {
                            CacheManager.getInstance().emit(EventMessage(1))
                        }
                    }

                    override fun onError() {
                    }
                })
            }

            // 直播电视入口
            "party_feed_live_entrance_tv" -> {
                SVGAParser(App.INSTANCE).f(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoItem) {
                        AvatarResourceManager.liveTvVideoItem = videoItem
                        if (AvatarResourceManager.liveVideoItem != null) {
                            CacheManager.getInstance().emit(EventMessage(1))
                        }
                    }

                    override fun onError() {}
                })
            }
            // 直播排行榜
            "party_feed_ranking_entrance" -> {
                SVGAParser(App.INSTANCE).f(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoItem) {
                        AvatarResourceManager.rankingVideoItem = videoItem
                        // The ranking, multi-voice and voice challenge items each emit their own
                        // event type (2, 3 and 4) as soon as they load.
                        CacheManager.getInstance().emit(EventMessage(2))
                    }

                    override fun onError() {}
                })
            }
            // "多人聊房"入口svga
            "party_feed_multi_voice_entrance" -> {
                SVGAParser(App.INSTANCE).f(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoItem) {
                        AvatarResourceManager.multiVoiceVideoItem = videoItem
                        CacheManager.getInstance().emit(EventMessage(3))
                    }

                    override fun onError() {}
                })
            }
            // 语音挑战入口svga
            "party_feed_voice_challenge_entrance" -> {
                SVGAParser(App.INSTANCE).f(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoItem) {
                        AvatarResourceManager.voiceChallengeVideoItem = videoItem
                        CacheManager.getInstance().emit(EventMessage(4))
                    }

                    override fun onError() {}
                })
            }
            "winner_anim" -> {
                val path = WinnerAnimHelper.getInstance().winnerAnimPath
                val file = File(path)
                // An existing file at the animation path is kept as is and is neither downloaded
                // nor rechecked.
                if (!file.exists()) {
                    val baseDownloadTask = FileDownloader.getImpl()
                            .create(url).setTag("winner_anim").setPath(path)
                    DownloadManager.getInstance().createTask(baseDownloadTask, object : DownloadListener() {
                        override fun onDownloadComplete(task: BaseDownloadTask?) {
                            super.onDownloadComplete(task)
                            // The checksum reads the whole file, so it runs on the computation
                            // scheduler. A null task or a missing expected CRC skips the check. On
                            // a mismatch the file is deleted, so the exists check above lets a
                            // later preload download it again.
                            Schedulers.computation().scheduleDirect {
                                if (task != null && crc != null) {
                                    val crc1 = Crc32Utils.checksumStream(FileInputStream(File(task.targetFilePath)))
                                    if (crc != crc1) {
                                        try {
                                            File(task.targetFilePath).delete()
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        }
                    })
                }

            }
        }
    }

    /**
     * Makes sure nextMultiVoiceAvatar always has an element to index, using the shared default
     * frame.
     */
    private fun ensureMultiVoiceAvatars() {
        if (multiVoiceAvatarList.isEmpty()) {
            multiVoiceAvatarList.add(getDefaultAvatar(App.INSTANCE))
        }
    }

    /**
     * Clears loaded items and avatars so that preloadKtvFeedSvga and getDefaultAvatar start over.
     * Bitmaps are recycled before the lists are cleared. The default frame sits in
     * multiVoiceAvatarList, so its bitmaps are recycled there, and defaultAvatar is nulled so
     * those recycled bitmaps are not handed out again.
     */
    fun reset() {
        liveVideoItem = null
        liveTvVideoItem = null
        rankingVideoItem = null
        multiVoiceVideoItem = null
        voiceChallengeVideoItem = null
        cachedAvatar = null
        defaultAvatar = null
        avatarList.forEach { recycleAvatarBitmaps(it) }
        multiVoiceAvatarList.forEach { recycleAvatarBitmaps(it) }
        avatarList.clear()
        multiVoiceAvatarList.clear()
        ktvFeedRequested = false
        initialized = false
    }

    /**
     * Recycles each live bitmap, then nulls every slot and the array itself so the frame keeps no
     * references; null or empty frames are skipped.
     */
    private fun recycleAvatarBitmaps(frames: BitmapFrames?) {
        if(frames == null)
            return
        val bitmaps = frames.bitmaps
        if (CollectionUtils.isEmpty(bitmaps))
            return
        for (i in bitmaps!!.indices) {
            val bitmap = bitmaps[i]
            if (bitmap != null && !bitmap.isRecycled)
                bitmap.recycle()
            bitmaps[i] = null
        }
        frames.bitmaps = null
    }
}
