/*
 * Gson-mapped link entry for url, url_join, desc and image; the private setters leave outside code
 * read-only while Gson fills the fields by reflection.
 */
package com.lorrenia.quasato.activity.duet

import com.google.gson.annotations.SerializedName

open class DuetLinkItem {
    @SerializedName("url")
    var url: String? = null
        private set
    @SerializedName("url_join")
    var urlJoin: String? = null
        private set
    @SerializedName("desc")
    var desc: String? = null
        private set
    @SerializedName("image")
    var image: String? = null
        private set
}
