/*
 * Data class for one recording's publish progress: its database id, cover, progress and a state
 * taken from the STATE_ constants. equals, hashCode and copy use all four fields.
 */
package com.lorrenia.quasato.trend.bean

data class TrendRecordingPublishBarViewModel(@JvmField var recordingDbId: Long,
                                             @JvmField var state: Int,
                                             @JvmField var cover: String?,
                                             @JvmField var progress: Int) {

    companion object {
        const val STATE_NONE = 0
        const val STATE_SENDING = 1
        const val STATE_SUCCESS = 2
        const val STATE_FAILED = 3
    }
}
