/*
 * Gson-mapped lists of gift tabs for the ktv, live, recording and vocal_challenge pages, plus
 * panel type constants.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName

data class GiftTabConfig(
        @SerializedName(value = "ktv")
        var ktvGiftTabConfig: List<GiftTab>,
        @SerializedName(value = "live")
        var liveGiftTabConfig: List<GiftTab>,
        @SerializedName(value = "recording")
        var recordingGiftTabConfig: List<GiftTab>,
        @SerializedName(value = "vocal_challenge")
        var vocalGiftTabConfig: List<GiftTab>
) {
        companion object{
                const val GIFT_PICK_PANEL = 1
                const val BOX_PICK_PANEL = 2
                const val BAGGAGE_PICK_PANEL = 3
                const val VIP_GIFT_PICK_PANEL = 4

                /**
                 * Only three panel types have names here; BOX_PICK_PANEL has no entry, so a lookup
                 * for 2 returns null.
                 */
                val TYPE_TO_NAME = mapOf(
                        Pair(GIFT_PICK_PANEL, "gift"),
                        Pair(BAGGAGE_PICK_PANEL, "baggage"),
                        Pair(VIP_GIFT_PICK_PANEL, "custom")
                )
        }
}
