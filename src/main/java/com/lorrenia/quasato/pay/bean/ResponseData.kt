/*
 * Holds the JSON "data" payload as two optional sections, "room" and "product", each with a title,
 * a description and a list. Every property is nullable with a default, so a key missing from the
 * JSON leaves that property null.
 */
package com.lorrenia.quasato.pay.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.bean.StoreListBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import java.util.ArrayList

data class ResponseData(
        @SerializedName("room")
        var room: KtvGuideModel? = null,
        @SerializedName("product")
        var product: VipGuideModel? = null
) {
    data class VipGuideModel(
            @SerializedName("title")
            var title: String? = null,
            @SerializedName("description")
            var description: String? = null,
            @SerializedName("list")
            var productList: List<StoreListBean.Store>? = null
    )

    /**
     * Unlike the product list, rooms are typed as ArrayList, and "more" adds a title paired with a
     * deep link.
     */
    data class KtvGuideModel(

            @SerializedName("title")
            var title: String? = null,
            @SerializedName("description")
            var description: String? = null,

            @SerializedName("more")
            var more: KTVMoreBean? = null,
            @SerializedName("list")
            var list: ArrayList<RoomBean>? = null
    ) {

        data class KTVMoreBean(
                @SerializedName("deep_link")
                var deepLink: String? = null,
                @SerializedName("title")
                var title: String? = null
        )
    }
}
