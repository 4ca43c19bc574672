/*
 * Gson request body pairing a nullable user_id with a text.
 */
package com.lorrenia.quasato.profile.bean

import com.google.gson.annotations.SerializedName

class FamilyInviteReq(@SerializedName("user_id") var userId: String?, @SerializedName("text") var text: String)
