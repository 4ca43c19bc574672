package com.lorrenia.quasato.contentclassify.bgm.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.props.model.Props

/**
 * 视频录制信息, 包含tab信息以及视频信息
 * @param tweetBean 视频推文信息
 * @param propsBean 贴纸信息
 */
data class RecordingVideoDetailResponseModel(
    @JvmField @SerializedName("sm_item") val tweetBean: TweetBean?,
    @JvmField @SerializedName("props") val propsBean: Props?
) : RecordingTabsResponseModel()
