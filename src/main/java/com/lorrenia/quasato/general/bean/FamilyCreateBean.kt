package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/**
 * 创建家族时候的表单
 *
 */
data class FamilyCreateBean(

    @SerializedName("title")
    /**
     * 家族名称
     */
    var name: String? = null,


    @SerializedName("slogan")
    /**
     * 家族签名
     */
    var slogan: String? = null,

    @SerializedName("cover")
    /**
     * 封面
     */
    var cover: String? = null,

    @SerializedName("desc")
    /**
     * 简介
     */
    var desc: String? = null,

    @SerializedName("tag_ids")

    /**
     * 标签
     */
    var tags: ArrayList<Int>? = null,

    @SerializedName("province")
    /**
     * 地区
     */
    var province: String? = null,


    @SerializedName("hidden_location")
    /**
     * 隐藏地区
     */
    var hiddenLocation: Boolean? = null
)
