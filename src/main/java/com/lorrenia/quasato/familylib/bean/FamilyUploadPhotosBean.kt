/*
 * Gson model for an album_id and its images, each image holding only a path; every field defaults
 * to null.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyUploadPhotosBean(
    @SerializedName("album_id")
    val albumId: Long? = null,
    @SerializedName("images")
    val images: List<Image>? = null) {

  data class Image(
      @SerializedName("path")
      val path: String? = null)
}
