/*
 * Gson model for a cover response, holding only the "cover_image" value.
 */
package com.lorrenia.quasato.publish.edit.cover

import com.google.gson.annotations.SerializedName

data class CollabCoverResponseBean(@SerializedName("cover_image")
                                   @JvmField
                                   var coverImage: String? = null) {
}
