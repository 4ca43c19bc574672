/*
 * Gson model of one template group: the JSON key type fills title, images fills list.
 */
package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName

class ImageTemplateImages(
        @SerializedName("type") @JvmField val title: String?,
        @SerializedName("images") @JvmField val list: List<ImageTemplateModel>?
) {

}
