package com.lorrenia.quasato.message.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.message.model.visitor.VisitorModel

/**
 * One page of notifications: the messages, the pinned ones on top, and for the visitor page the
 * visitors with the VIP and ad offer shown under them.
 */
class MessageResponseBean {

    @SerializedName("items")
    var messageList: MutableList<MessageItemBean>? = null

    @SerializedName("top_items")
    var topList: MutableList<MessageItemBean>? = null

    @SerializedName("visitors")
    var visitorList: List<VisitorModel>? = null

    /** The link of the next page; null or empty on the last one. */
    @SerializedName("next")
    var next: String? = null

    @SerializedName("total")
    var total: Int? = null

    @SerializedName("is_unlock")
    private var unlock: Boolean? = null

    @SerializedName("vip_desc")
    var vipDesc: String? = null

    @SerializedName("vip_btn_desc")
    var vipDesc2: String? = null

    @SerializedName("show_ad")
    private var showAd: Boolean? = null

    @SerializedName("ad_title")
    var adTitle: String? = null

    @SerializedName("ad_content")
    var adContent: String? = null

    @SerializedName("ad_key")
    var adKey: String? = null

    fun isUnlock(): Boolean = unlock == true

    fun isShowAd(): Boolean = showAd == true
}
