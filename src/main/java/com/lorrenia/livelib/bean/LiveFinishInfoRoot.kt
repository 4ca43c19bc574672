/*
 * Serializable holder pairing an error code and message with optional finish data.
 */
package com.lorrenia.livelib.bean

import java.io.Serializable

class LiveFinishInfoRoot : Serializable {
    var dm_error: Int = 0
    var error_msg: String = ""
    var data: LiveFinishInfoModel? = null
}
