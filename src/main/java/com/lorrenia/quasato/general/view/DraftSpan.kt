/*
 * Records one @-mention in a saved draft: its start and end offsets in the text and the tagged
 * user, serialized by Gson.
 */
package com.lorrenia.quasato.general.view

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.view.hashtag.model.AtTag

internal class DraftSpan(
    @field:SerializedName("start") val start: Int = 0,
    @field:SerializedName("end") val end: Int = 0,
    @field:SerializedName("at_user")
    val atUser: AtTag = AtTag()
)
