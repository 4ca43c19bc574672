/*
 * Gson-mapped server reply for a shared recording: its id, whether the lottery count should be
 * raised ("lottery_add"), and whether an update is needed.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

data class ShareRecordingResultModel(
        @SerializedName("recording_id")
        @JvmField
        var recordingId: String?,
        @SerializedName("lottery_add")
        @JvmField
        var shouldPlusLotteryCount: Boolean? = false,
        @SerializedName("need_update")
        @JvmField
        var needUpdate: Boolean? = false
)
