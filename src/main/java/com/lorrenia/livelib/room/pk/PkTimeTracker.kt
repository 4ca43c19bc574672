/*
 * Records wall-clock start and end times of a PK and turns them, plus an optional error code, into
 * a string map. markStart must run before markEnd, or pk_total_time is measured from zero.
 */
package com.lorrenia.livelib.room.pk

import android.text.TextUtils

class PkTimeTracker {
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var totalTime: Long = 0
    var errorCode = ""

    fun markStart() {
        startTime = System.currentTimeMillis()
    }

    fun markEnd() {
        endTime = System.currentTimeMillis()
        totalTime = endTime - startTime
    }

    fun toMap(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("pk_start_time", "$startTime")
            put("pk_end_time", "$endTime")
            put("pk_total_time", "$totalTime")
            // error_code is added only when non-empty; the three time keys are always present, as
            // 0 if never marked.
            if (!TextUtils.isEmpty(errorCode)) {
                put("error_code", errorCode)
            }
        }
    }
}
