/*
 * Data class mapping followPage to the JSON key location and followSource to the key source.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

data class FollowModel(
        @SerializedName("location")
        var followPage: String?,
        @SerializedName("source")
        var followSource: String?
)
