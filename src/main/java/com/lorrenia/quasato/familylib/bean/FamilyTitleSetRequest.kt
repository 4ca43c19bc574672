/*
 * Request body pairing a user_id with the title_id to assign to that user.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyTitleSetRequest(@SerializedName("user_id") val userId: String?,@SerializedName("title_id") val tittleId: Int)
