package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer to the album create request: the new album's id.
 */
data class FamilyAlbumCreateResponse(
        @SerializedName("id")
        val albumId: Long? = null
)
