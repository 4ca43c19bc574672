package com.lorrenia.quasato.contentclassify.bgm.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean

/**
 * 视频分组相关信息
 * @param tplBean 分组模板信息
 */
data class VideoGroupDetailResponseModel(
    @SerializedName("tpl") val tplBean: GroupTplBean?
) : RecordingTabsResponseModel()
