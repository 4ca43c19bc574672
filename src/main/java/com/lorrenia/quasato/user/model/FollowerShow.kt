/*
 * Gson-mapped wrapper around a single show flag, exposed as a public field.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class FollowerShow(
    @JvmField
    @SerializedName("show")
    var show: Boolean
)
