/*
 * A request body whose single nullable debris id Gson serializes under the key debris_id.
 */
package com.lorrenia.live.model.request

import com.google.gson.annotations.SerializedName

data class MergeGiftDebrisRequest(
    @field:SerializedName("debris_id") var debrisId: Int?
)
