package com.lorrenia.quasato.live.model

import com.google.gson.annotations.SerializedName

/**
 * Category tile; the two colors are the start and end of its background gradient, as hex strings
 * like "#FF6782".
 */
data class LiveCategory(
    //(int) 分类id
    @SerializedName("id") var id: Int = 0,
    //(string) 分类名称
    @SerializedName("name") var name: String?,
    //(string) 背景渐变色
    @SerializedName("bg_start_color") var bgStartColor: String?,
    //(string) 背景渐变色
    @SerializedName("bg_end_color") var bgEndColor: String?
)


/*

{
    "id": 5,
    "name": "游戏",
    "bg_start_color": "#FF6782",
    "bg_end_color": "#FF4977"
}*/
