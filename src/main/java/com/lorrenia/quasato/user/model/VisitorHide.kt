/*
 * Holds one Gson-mapped flag, read from the JSON key hide.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class VisitorHide(@JvmField @SerializedName("hide") var hide: Boolean)
