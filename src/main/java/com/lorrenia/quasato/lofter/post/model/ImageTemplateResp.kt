/*
 * Gson response for image templates: default_text strings and grouped images, and either list may
 * be null.
 */
package com.lorrenia.quasato.lofter.post.model

import com.google.gson.annotations.SerializedName

class ImageTemplateResp(
        @SerializedName("default_text") @JvmField val defaultText: List<String>?,
        @SerializedName("images") @JvmField val images: List<ImageTemplateImages>?
)
