/*
 * Gson-mapped gift box whose relative image and icon paths are turned into full local file paths
 * or download URLs.
 */
package com.lorrenia.live.model

import com.google.gson.annotations.SerializedName
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.gift.resource.GiftResourceCache

data class GiftBoxInfo(
    /**
     * 礼物盒id
     */
    @SerializedName("box_id") var boxId: Int?,
    /**
     * 图标地址
     */
    @SerializedName("icon") private val icon: String?,
    /**
     * 礼物盒图片路径
     */
    @SerializedName("img_bag") var imgBag: String?,
    /**
     * name
     */
    @SerializedName("name") var name: String?,
    /**
     * 价格
     */
    @SerializedName("price") var price: Int?) {

    /**
     * 获取礼物盒本地文件地址
     */
    fun getLocalFilePath() : String{
        // Plain string concatenation, so a null imgBag appends the text "null".
        return GiftResourceCache.getInstance().mFolderPath + imgBag
    }

    /**
     * 获取礼物盒文件下载地址
     */
    fun getDownloadUrl() : String{
        // Uses the same imgBag path as getLocalFilePath, prefixed with GiftManager.defaultSource
        // instead of the cache folder.
        return GiftManager.defaultSource + imgBag
    }

    fun getIconUrl(): String {
        return GiftManager.defaultSource + icon
    }
}
