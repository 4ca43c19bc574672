/*
 * Holds a single integer from the JSON key "status" about whether noble status is visible.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

class NobleUserVisiableModel constructor(@JvmField @SerializedName("status") var nobleVisiableStatus : Int)
