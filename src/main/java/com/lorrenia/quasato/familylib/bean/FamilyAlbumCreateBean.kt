package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

/**
 * Body of the album create request: the same keys as FamilyAlbumEditBean, with plain values.
 */
data class FamilyAlbumCreateBean(
        @SerializedName("name")
        val name: String?,
        @SerializedName("description")
        val introduce: String?,
        @SerializedName("visibility")
        val wrapVisibility: String?
)
