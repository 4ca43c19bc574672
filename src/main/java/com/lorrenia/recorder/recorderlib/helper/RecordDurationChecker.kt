/*
 * Decides whether a recording's vocal length meets a minimum, and picks that minimum by the kind
 * of recording. The limits are in seconds and come from JSON in UserPreferences, which is parsed
 * once and cached. When the JSON is missing, the limits default to 60, 15 and 30.
 */
package com.lorrenia.recorder.recorderlib.helper

import com.lorrenia.baserecord.model.RecordSongDurationLimit
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.user.UserPreferences
import kotlin.math.abs

object RecordDurationChecker {

/*
 * 录音时长校验工具
 * 从 RecordSongDurationLimit 中获取时长限制配置
 */

/** 缓存的时长限制配置 */
private var cachedLimit: RecordSongDurationLimit? = null

/** 检查录音时长是否满足要求 */
fun isDurationValid(info: SongRecordInfo?): Boolean {
    val audioVocal = info?.audioInfo?.audioVocal
    // Duration in milliseconds. It is -1 when there is no vocal info, which fails every positive
    // limit.
    val durationTime = if (audioVocal != null) audioVocal.endTime - audioVocal.startTime else -1L

    if (info != null && info.isChorusInvite) {
        if (info.isFreeStyle) {
            if (durationTime < getFreeStyleLimit() * 1000L) {
                return false
            }
        } else {
            // For a non-free-style chorus invite, the vocal must match the media length within
            // 1000 ms. For example, 59500 against 60000 passes.
            if (abs(durationTime - (info.mediaInfo?.durationTime ?: 0L)) > 1000) {
                return false
            }
        }
    } else {
        // A null info matches neither branch and is treated as valid.
        if (info != null && info.isSoloHook) {
            if (durationTime < getSoloHookLimit() * 1000L) {
                return false
            }
        } else if (info != null && !info.isSoloHook) {
            if (durationTime < getDefaultLimit() * 1000L) {
                return false
            }
        }
    }
    return true
}

/** 获取自由合唱邀请时长限制(秒) */
fun getFreeStyleLimit(): Long {
    return loadLimit()?.freeStyleCollabInviteLimit ?: 60
}

/** 获取独唱片段时长限制(秒) */
fun getSoloHookLimit(): Long {
    return loadLimit()?.soloHookLimit ?: 15
}

/** 获取默认时长限制(秒) */
fun getDefaultLimit(): Long {
    return loadLimit()?.defaultLimit ?: 30
}

/** 最小时长限制(秒) */
fun getMinLimit(): Long {
    return 15
}

private fun loadLimit(): RecordSongDurationLimit? {
    val json = UserPreferences.instance.recordDurationLimit
    // While the JSON is empty, the cache stays null and the preference is read again on the next
    // call. Once a limit is cached, later changes to the preference are not seen.
    if (cachedLimit == null) {
        cachedLimit = if (json.isNotEmpty()) {
            JsonUtils.fromJson(json, RecordSongDurationLimit::class.java)
        } else {
            null
        }
    }
    return cachedLimit
}
}
