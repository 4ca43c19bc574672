package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

/**
 * 直播间抽屉的实体类
 */
data class LiveDrawerGroupEntity(
        @SerializedName("tab_title")
        val title: String?,
        @SerializedName("drawer_icon_list")
        val items: List<LiveDrawerItemBean>?
)
