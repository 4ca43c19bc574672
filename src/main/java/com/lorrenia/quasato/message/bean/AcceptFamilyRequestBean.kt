/*
 * Request body for accepting a family request; Gson writes each field under its snake_case key.
 */
package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName

class AcceptFamilyRequestBean(@JvmField @SerializedName("user_id") var userId: String? = null,
                              @JvmField @SerializedName("family_id") var familyId: Int? = null,
                              @JvmField @SerializedName("type") var type: Int? = null)
