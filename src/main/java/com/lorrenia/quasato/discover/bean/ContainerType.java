/*
 * Names the kind of section a discover item holds; Gson maps each constant from its SerializedName
 * string, and each of those strings is also the JSON key of one of DiscoverBean's fields.
 */
package com.lorrenia.quasato.discover.bean;

import com.google.gson.annotations.SerializedName;

public enum ContainerType {
    /**
     * A container_type string matching none of these names deserializes to null in Gson's default
     * enum adapter, so a null value is possible.
     */
    @SerializedName("banner_list")
    BANNER,
    @SerializedName("label_list")
    LABEL,//标签
    @SerializedName("hashtag_list")
    HASHTAG,

    @SerializedName("popular_list")
    POPULAR_LIST,
    @SerializedName("recording_chart")
    WORK_CHART,//热门作品
    @SerializedName("share_channel_list")
    SHARE_CHANNEL_LIST,//分享频道作品
    @SerializedName("collab_recording_chart")
    COLLAB_CHART,
    @SerializedName("user_chart")
    USER_CHART,
    @SerializedName("friend_chart")
    FRIEND_CHART,
    @SerializedName("user_starlight_chart")
    STARLIGHT_CHART,// 星光榜
    @SerializedName("user_wealth_chart")
    WEALTH_CHART,//礼物榜
    @SerializedName("image_list")
    PIC_CHART//图片

}
