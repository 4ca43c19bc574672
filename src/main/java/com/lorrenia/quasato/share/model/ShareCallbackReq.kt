/*
 * Gson writes recordId under record_id. By default it omits the key when recordId is null.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class ShareCallbackReq(
    @SerializedName("record_id")
    var recordId: Long?
)
