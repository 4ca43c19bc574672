/*
 * Holds one string that Gson fills from the JSON key "text".
 */
package com.lorrenia.quasato.chatinterfacelib.bean

import com.google.gson.annotations.SerializedName

class FamilyChatTextBean {
    @SerializedName("text")
    var guideText: String? = null
}
