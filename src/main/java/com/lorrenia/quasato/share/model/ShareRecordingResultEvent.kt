/*
 * Event reporting a recording share's result, tied to an activity by its hash code.
 */
package com.lorrenia.quasato.share.model

class ShareRecordingResultEvent(@JvmField var result: Boolean? = false, @JvmField var recordingId: String? = null, @JvmField var activityHashCode: Int? = null) {
    /**
     * 是否完成了消化逻辑
     */
    @JvmField
    var isDigestion: Boolean = false
}
