/*
 * Holds the gift panel banner image and link, and maps a page index to a work type string.
 */
package com.lorrenia.live.model.response

import com.google.gson.annotations.SerializedName

class GiftBannerResponse : BaseResponse() {

    @SerializedName("data")
    var bannerData: PanelBanner? = null

    class PanelBanner {

        @SerializedName("banner")
        var bannerUrl: String? = null

        @SerializedName("url")
        var targetUrl: String? = null
    }


    companion object {
        private const val KTV = "ktv"
        private const val LIVE = "live"
        private const val RECORDING = "recording"
        private const val VOCAL = "vocal"

        /**
         * Pages 2 and 3 both give "ktv", page 4 gives "vocal", and any index outside 0 to 4, such
         * as 5 or -1, gives an empty string.
         */
        fun getWorkTypeByPage(page: Int): String = when (page) {
            0 -> RECORDING
            1 -> LIVE
            2, 3 -> KTV
            4 -> VOCAL
            else -> ""
        }
    }

}
