/*
 * One Gson-deserialised page: items plus a callback cursor for the next request.
 */
package com.lorrenia.quasato.general.list

import com.google.gson.annotations.SerializedName

open class PageResponse<T> {
    @JvmField
    @SerializedName("callback")
    var callback: String? = null
    @JvmField
    @SerializedName("items")
    var items: List<T>? = null
}
