/*
 * Gson model for a tag's id, name and description; a field missing from the JSON stays null.
 */
package com.lorrenia.quasato.contentclassify.category.model

import com.google.gson.annotations.SerializedName

data class TagDetailModel(
    @JvmField @SerializedName("id") var id: Long?,
    @JvmField @SerializedName("name") var name: String?,
    @JvmField @SerializedName("desc") var desc: String?
)
