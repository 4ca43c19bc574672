/*
 * Records publish, upload, cover and edit events as top-level functions exposed to Java under the
 * class name PublishLogger. Each builds a parameter map and sends it through the EventLogger
 * singleton: logAction for user actions, logVisit for page views and logRecord for upload timing
 * and cover results. CollectionUtils2.mapOf is called with alternating keys and values; the other
 * calls fill an ArrayMap, which keeps null values as entries. updateDraftPage differs: it writes
 * the page into a stored recording's draft JSON instead of logging.
 */
@file:JvmName("PublishLogger")

package com.lorrenia.quasato.publish.log

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.recorderinterfacelib.model.SongRecordDraftInfo
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.latency.RecordingRepository

// 有关publish的打点

/**
 * 数据打点  发布 -- 选择上传通道.
 */
fun logUploadChoice(recordingId: String?, useSelf: Boolean, reason: String?) {
    // useSelf picks the column, use_self or use_other; page and tab are both upload.
    EventLogger.getInstance()
        .logAction(
            "upload",
            "upload",
            if (useSelf) "use_self" else "use_other",
            null,
            CollectionUtils2.mapOf<Any>("reason", reason, "recording_id", recordingId)
        )
}

/**
 * 数据打点  发布 -- 自建CDN上传失败
 * @param code 错误码
 * @param message 错误信息
 */
fun logSelfUploadFail(recordingId: String?, code: Int, message: String?) {
    // The failure code and message are logged beside the recording id under the same upload page
    // and tab.
    EventLogger.getInstance()
        .logAction(
            "upload",
            "upload",
            "self_upload_fail",
            null,
            CollectionUtils2.mapOf<Any>("code", code, "message", message, "recording_id", recordingId)
        )
}

/**
 * 数据打点  发布 -- 自建CDN上传成功
 */
fun logSelfUploadSuccess(recordingId: String?) {
    EventLogger.getInstance()
        .logAction(
            "upload",
            "upload",
            "self_upload_success",
            null,
            CollectionUtils2.mapOf<Any>("recording_id", recordingId)
        )
}

/**
 * 数据打点 发布 -- 发布点击
 */
fun logPublishDetails(
    page: String?,
    tab: String?,
    column: String?,
    //songId
    songId: String?,
    //录制的类型
    mediaType: String?,
    //当前滤镜 text
    filter: String?,
    //当前音频效果 text
    audioEffect: String?,
    camera: Int,
    //是否公开
    isPublic: Int,
    //是否修改了封面
    coverChange: Int,
    //是否填写了描述
    description: Int,
    //录制总时长
    recordingLength: Long,
    reason: String?,
    //是否美颜
    beautyEnable: Int
) {
    // Int flags such as camera, public and cover_change are logged as given, and recordingLength
    // as a Long; nullable text fields may go in as null.
    val ext = ArrayMap<String, Any?>().apply {
        put("song_id", songId)
        put("media_type", mediaType)
        put("filter", filter)
        put("audio_effect", audioEffect)
        put("camera", camera)
        put("public", isPublic)
        put("cover_change", coverChange)
        put("description", description)
        put("recording_length", recordingLength)
        put("reason", reason)
        put("beauty_enable", beautyEnable)
    }
    EventLogger.getInstance().logAction(page, tab, column, ext)
}

/**
 * 数据打点 保存recording
 */
fun logSaveRecording(
    page: String?,
    tab: String?,
    column: String?,
    //songId
    songId: String?,
    //录制的类型
    mediaType: String?,
    //录制总时长
    recordingLength: Long,
    saveTime: Long,
    //录制文件的大小
    saveSize: Long
) {
    // Same song, media type and length keys as the publish click, plus save_time and save_size.
    EventLogger.getInstance()
        .logAction(
            page,
            tab,
            column,
            CollectionUtils2.mapOf<Any>(
                "song_id", songId,
                "media_type", mediaType,
                "recording_length", recordingLength,
                "save_time", saveTime,
                "save_size", saveSize
            )
        )
}

/**
 * 页面打点
 */
fun logPageEvent(page: String?, tab: String?, column: String?) {
    EventLogger.getInstance().logVisit(page, tab, column, null)
}

/**
 * 数据打点上传性能
 */
fun logUploadPerformance(
    page: String?,
    tab: String?,
    column: String?,
    costTime: Long,
    size: Long,
    mediaType: String?,
    reason: String?,
    code: String?
) {
    EventLogger.getInstance().logRecord(page, tab, column, ArrayMap<String, Any?>().apply {
        // The network type is read when this is logged, not when the upload started; the code goes
        // under key c1.
        put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()))
        put("cost_time", costTime)
        put("size", size)
        put("media_type", mediaType)
        put("reason", reason)
        put("c1", code)
    })
}

/**
 * 打点上传情况
 */
fun logUploadTiming(page: String?, tab: String?, column: String?, costTime: Long, size: Long, reason: String?) {
    EventLogger.getInstance().logRecord(page, tab, column, ArrayMap<String, Any?>().apply {
        put("network", NetworkUtils.getNetworkType(QuasaToApplication.getAppContext()))
        put("cost_time", costTime)
        put("size", size)
        put("reason", reason)
    })
}

/**
 * 更新打点的上传页的page
 */
fun updateDraftPage(recordingId: Long, page: String?) {
    // Nothing happens if the recording is missing or its draft has no upload record entity;
    // otherwise the page is set on that entity and the draft is serialized back into extras.
    val recording = RecordingRepository.getInstance().findRecordingById(recordingId)
    if (recording != null) {
        val draft = SongRecordDraftInfo.fromJsonStr(recording.extras, recording.progress)
        if (draft?.logUploadRecordEntity != null) {
            draft.logUploadRecordEntity?.setPage(page)
            recording.extras = JsonUtils.toJson(draft)
            RecordingRepository.getInstance().saveRecording(RecordingRepository.getInstance().findRecordingById(recordingId))
        }
    }
}

/**
 * 录音机页面修改完封面后的打点
 */
fun logChangeCover(recordingId: String?, songId: String?, channel: Int, result: String?) {
    EventLogger.getInstance()
        .logAction("recording",
           "change_cover",
           null,
           ArrayMap<String, Any?>().apply {
               // Null or empty ids become empty strings, so these two keys never hold null.
               put("recording_id", if (TextUtils.isEmpty(recordingId)) "" else recordingId)
               put("song_id", if (TextUtils.isEmpty(songId)) "" else songId)
               put("channel", channel)
               put("result", result)
           })
}

/**
 * 歌声编辑
 */
fun logEditStart(songId: String?) {
    // songId fills the column slot, with edit as both page and tab.
    EventLogger.getInstance().logVisit("edit", "edit", songId, null)
}

fun logEditDone(songId: String?) {
    EventLogger.getInstance().logAction("edit", "done", songId, null)
}

fun logChangeEffect(songId: String?, changeId: String?, effectId: String?) {
    // songId is the column, while changeId is logged under the song_id key and effectId under
    // audio_effect.
    EventLogger.getInstance().logAction("preview", "change_effect", songId, ArrayMap<String, Any?>().apply {
        put("song_id", changeId)
        put("audio_effect", effectId)
    })
}

fun logChangeCoverResult(column: String?, recordingId: String?, songId: String?, result: Boolean, chooseChannel: Int) {
    // Unlike logChangeCover, this uses logRecord with a caller-given column and a Boolean result.
    EventLogger.getInstance().logRecord("recording", "change_cover", column, ArrayMap<String, Any?>().apply {
        put("recording_id", recordingId)
        put("song_id", songId)
        put("result", result)
        put("choose_channel", chooseChannel)
    })
}
