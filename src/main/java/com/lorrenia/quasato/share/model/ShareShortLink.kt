/*
 * Gson-mapped reply carrying a shortened share URL under "short_url", which stays null when the
 * key is absent.
 */
package com.lorrenia.quasato.share.model

import com.google.gson.annotations.SerializedName

class ShareShortLink (
        @SerializedName("short_url")
        @JvmField
        var shareShortLink: String? = null
)
