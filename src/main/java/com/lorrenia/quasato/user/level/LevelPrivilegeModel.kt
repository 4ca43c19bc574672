/*
 * Holds one level privilege read from JSON by Gson, with each property tied to a JSON key; setters
 * are private, so outside code can only read the values.
 */
package com.lorrenia.quasato.user.level

import com.google.gson.annotations.SerializedName

class LevelPrivilegeModel {
    @SerializedName("is_unlock")
    var unlocked: Boolean = false
        private set
    @SerializedName("image")
    var image: String = ""
        private set
    @SerializedName("title")
    var title: String = ""
        private set
    @SerializedName("description")
    var description: String = ""
        private set
    @SerializedName("link")
    var link: String = ""
        private set
}
