package com.lorrenia.quasato.purchase.network.model.request

import com.google.gson.annotations.SerializedName

/**
 * A store purchase sent for checking: the purchase data and its signature as the store returned
 * them, with the activity the product was bought under.
 */
class GoogleOrderCheckBody {
    @SerializedName("purchase_data")
    var purchaseData: String? = null

    @SerializedName("signature")
    var signature: String? = null

    @SerializedName("activity_name")
    var activityName: String? = null

    @SerializedName("activity_tag")
    var activityTag: String? = null
}
