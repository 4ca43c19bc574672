/*
 * Builds PlayerItems from Recordings records or from a nearby-user model. When a record has no
 * media URL, it falls back to a local recording file found by id, and the uploader's own items are
 * marked as followed. List helpers limit a queue to a window of at most 50 records before
 * conversion and drop any entry that cannot become an item. PlayerItemFactory exposes these
 * builders as static calls.
 */
package com.lorrenia.quasato.player.media

import android.text.TextUtils
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel
import com.lorrenia.quasato.user.UserManager

/**
 * Returns null unless the record has its recording, song and user parts, so every item built here
 * has all three.
 */
fun Recordings?.createItem(logBean: LogRecordBean?): PlayerItem? {
    if (this != null &&
            this.recording != null &&
            this.song != null &&
            this.user != null) {
        return PlayerItem().also {
            it.recordings = this
            it.logBean = logBean
            if (TextUtils.isEmpty(recording.media_url)) {
                // The recording id must be numeric text here, since toLong throws on anything
                // else.
                val record = RecordingRepository.getInstance().findRecordingById(recording.id.toLong())
                if (record != null && !TextUtils.isEmpty(record.recordingPath)) {
                    //兼容本地录音文件
                    val uri = FileUtils.getFileUri(record.recordingPath)
                    // With no local file URI, the item keeps an empty URL and the ONLINE type.
                    if (uri != null) {
                        it.sourceType = PlayerItem.ItemType.LOCAL
                        it.mediaUrl = uri.toString()
                    } else {
                        LogUtils.verbose("local media not exist")
                    }
                }
            }

            // The current user's own recordings are shown as followed.
            if (UserManager.isCurrentUser(it.hostUserId)) {
                it.setFollowed(true)
            }
        }
    }
    return null
}

fun TrendNearByUserViewModel?.createItemFromNearby(logBean: LogRecordBean?, originPlayerItem: PlayerItem?): PlayerItem? {
    if (this != null && user != null && records != null) {
        // If any of the user's records matches the item already playing, that same instance is
        // returned, keeping its timing and log state.
        records!!.forEach {
            val recording = (it.getTheMusic()?.recording)
            if (recording != null) {
                if (originPlayerItem?.isSameRecording(recording.id) == true) {
                    return originPlayerItem
                }
            }
        }
        // Only the first record is used to build the item, so it must carry a recording.
        if (records?.firstOrNull()?.getTheMusic()?.recording == null) {
            return null
        }
        return PlayerItem().also { item ->
            val recordings = Recordings().also {
                item.logBean = null
                item.recordings = it
                item.logBean = logBean
            }

            // Assembles a fresh Recordings from the first record's recording and song plus the
            // model's user.
            recordings.recording = records?.get(0)?.getTheMusic()?.recording
            recordings.user = user
            recordings.song = records?.get(0)?.getTheMusic()?.song
            if (TextUtils.isEmpty(recordings.recording.media_url)) {
                val record = RecordingRepository.getInstance().findRecordingById(recordings.recording.id.toLong())
                if (record != null && !TextUtils.isEmpty(record.recordingPath)) {
                    //兼容本地录音文件
                    val uri = FileUtils.getFileUri(record.recordingPath)
                    if (uri != null) {
                        item.sourceType = PlayerItem.ItemType.LOCAL
                        item.mediaUrl = uri.toString()
                    } else {
                        LogUtils.verbose("local media not exist")
                    }
                }
            }

            if (UserManager.isCurrentUser(item.hostUserId)) {
                item.setFollowed(true)
            }
        }
    }
    return null
}

fun List<Recordings?>.toPlayerItems(index: Int, options: PlayOptions?): List<PlayerItem> {
    // With isClearQueue, only the record at index is kept, and an index outside the list throws.
    // Otherwise lists under 50 pass whole, and longer ones give a 50-record window. With 120
    // records, index 10 gives 10 to 59, and index 100 gives the last 50 (70 to 119). The window
    // counts raw records, so dropped entries can leave fewer than 50 items.
    return if (options?.isClearQueue == true) {
        this.subList(index, index + 1)
    } else {
        if (this.size < 50) {
            this
        } else {
            if (this.size < index + 50) {
                this.subList(this.size - 50, this.size)
            } else {
                this.subList(index, index + 50)
            }
        }
    }.toPlayerItems(options?.logRecord)
}

fun List<Recordings?>.toPlayerItems(logRecord: LogRecordBean?): List<PlayerItem> {
    // Entries that createItem rejects, such as null or incomplete records, are left out rather
    // than kept as nulls.
    return mapNotNull { it.createItem(logRecord) }
}

fun List<PlayerItem>.toRecordings(): List<Recordings> {
    // Items without a wrapped record are left out, so the result can be shorter than the input.
    return mapNotNull { it.recordings }
}

/**
 * The name under which callers reach the builders above.
 */
object PlayerItemFactory {
    @JvmStatic
    fun create(recordings: Recordings?, logBean: LogRecordBean?): PlayerItem? = recordings.createItem(logBean)

    /**
     * Same result as create; both forward to createItem.
     */
    @JvmStatic
    fun fromRecording(recordings: Recordings?, logBean: LogRecordBean?): PlayerItem? = recordings.createItem(logBean)

    @JvmStatic
    fun fromNearbyUser(model: TrendNearByUserViewModel?, logBean: LogRecordBean?, originPlayerItem: PlayerItem?): PlayerItem? =
            model.createItemFromNearby(logBean, originPlayerItem)

    @JvmStatic
    fun createItems(items: List<Recordings?>, index: Int, options: PlayOptions?): List<PlayerItem> = items.toPlayerItems(index, options)
}
