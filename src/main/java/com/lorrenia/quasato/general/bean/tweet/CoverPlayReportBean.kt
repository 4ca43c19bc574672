package com.lorrenia.quasato.general.bean.tweet

import com.google.gson.annotations.SerializedName

/**
 * 翻唱上报信息

 */
data class CoverPlayReportBean(@SerializedName("time") var durationTime: Int? = 0)
