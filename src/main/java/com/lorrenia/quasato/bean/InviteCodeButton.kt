package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/**
 * The invite screen's button: its label and the deep link it opens.
 */
class InviteCodeButton(
        @SerializedName("title")
        var title: String?,
        @SerializedName("link")
        var link: String?)
