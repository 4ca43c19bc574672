/*
 * Base for list responses: subclasses bind items to their own JSON key; callback is shared.
 */
package com.lorrenia.imsdk.api.model

import com.google.gson.annotations.SerializedName

abstract class PaginationModel<T> {

    abstract val items: List<T>?

    @JvmField
    @SerializedName(value = "callback")
    var callback: String? = null
}
