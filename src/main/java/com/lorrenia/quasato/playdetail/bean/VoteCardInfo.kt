/*
 * Gson maps the JSON keys text, url and img onto nullable fields for a card's text, link and
 * image.
 */
package com.lorrenia.quasato.playdetail.bean

import com.google.gson.annotations.SerializedName

class VoteCardInfo {
    /**
     * 卡片文案
     */
    @SerializedName("text")
    var cardDesc: String? = null

    /**
     * 跳转url
     */
    @SerializedName("url")
    var actionUrl: String? = null

    /**
     * 卡片图片
     */
    @SerializedName("img")
    var imageUrl: String? = null
}
