/*
 * Gson fills these nullable fields from a callback response, and any key missing from the JSON
 * stays null. The class is open, so subclasses can add fields.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

open class ShareCallbackResp {

    @SerializedName("title")
    var title: String? = null
    @SerializedName("content")
    var content: String? = null
    @SerializedName("redirect_url")
    var redirectUrl: String? = null
    @SerializedName("button_title")
    var buttonTitle: String? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("toast_content")
    var toastContent: String? = null
    @SerializedName("awards")
    var awards: List<ShareCallbackAward>? = null

    /**
     * The Kotlin name differs from the JSON key; the annotation keeps sm_id on the wire.
     */
    @SerializedName("sm_id")
    var shareSmId: String? = null
}
