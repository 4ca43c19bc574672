/*
 * Gson model grouping a title and content as InviteCodeRichText with an InviteCodeButton; any part
 * may be null.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class InviteCodeResponse(
        @SerializedName("title")
        var title: InviteCodeRichText?,
        @SerializedName("content")
        var content: InviteCodeRichText?,
        @SerializedName("button")
        var button: InviteCodeButton?)
