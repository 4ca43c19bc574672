/*
 * Gson model for a single nullable flag, exposed to Java as a plain field.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class ImageGuideResponseBean {
    @SerializedName("has_image_guide")
    @JvmField
    var hasImageGuide: Boolean? = null
}
