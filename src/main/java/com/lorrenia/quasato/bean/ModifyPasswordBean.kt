/*
 * Gson model with an action URL and a show flag.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class ModifyPasswordBean {
    @SerializedName("action_url")
    var actionUrl: String? = null
    @SerializedName("show")
    private var _show: Boolean? = false

    /**
     * Reads as false when the backing field is null, for example after an explicit JSON null.
     */
    var show: Boolean?
        get() = _show ?: false
        set(value) {
            _show = value
        }
}
