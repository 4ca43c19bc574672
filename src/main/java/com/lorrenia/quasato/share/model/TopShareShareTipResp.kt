/*
 * Extends ShareCallbackResp with a "record_id" value that Gson maps into recordId.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class TopShareShareTipResp : ShareCallbackResp() {
    @SerializedName("record_id")
    var recordId: Int? = null
}
