package com.lorrenia.quasato.purchase.network.model.response

import com.google.gson.annotations.SerializedName

/**
 * The goods on sale for recharging: dm_error 0 with the list in data, or an error code and
 * message (10511 when the device's account limit is reached).
 */
class ProductResponse {
    @SerializedName("dm_error")
    var dm_error: Int = 0

    @SerializedName("error_msg")
    var error_msg: String = ""

    @SerializedName("data")
    var data: DataBean? = null

    class DataBean {
        @SerializedName("goods")
        var goods: List<GoodsBean>? = null

        /**
         * One pack of diamonds: its store product id, the diamonds it gives (extra_diamonds of
         * them as a bonus), the server's price and currency, and the activity it is sold under.
         */
        class GoodsBean {
            @SerializedName("product")
            var product: String? = null

            @SerializedName("diamonds")
            var diamonds: Int = 0

            @SerializedName("extra_diamonds")
            var extra_diamonds: Int = 0

            @SerializedName("price")
            var price: String? = null

            @SerializedName("currency")
            var currency: String? = null

            @SerializedName("activity_name")
            var activity_name: String? = null

            @SerializedName("activity_tag")
            var activity_tag: String? = null
        }
    }
}
