package com.lorrenia.quasato.trend.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.model.BaseResponseBean

/**
 * feed_list->items
 */
class TrendResponseModel : BaseResponseBean<Any>() {

    /**
     * Accepts either "items" or "feed_list" as the key. If both appear, Gson keeps whichever it
     * reads last.
     */
    @SerializedName("items", alternate = ["feed_list"])
    var feedList: List<TrendResponseItemModel>? = null

    /**
     * Defaults to 0 when the response leaves out "total".
     */
    @SerializedName("total")
    var postNum: Int? = 0

    @SerializedName("labels")
    var tabLabels: List<TrendTabLabel>? = null

    @SerializedName("items_card")
    var itemCard: List<FamilySingItemCard>? = null

    @SerializedName("rule_content")
    var ruleContent: String? = null

    @SerializedName("tips")
    var tips: String? = null

    /**
     * Defaults to 0, the first label, when the key is absent.
     */
    @SerializedName("cur_label_index")
    var currentLabelIndex: Int = 0
}
