/*
 * Gson model of a response whose tabs array lists song tabs.
 */
package com.lorrenia.recorder.recorderlib.picksong.bean

import com.google.gson.annotations.SerializedName

data class PickSongMainRes(@SerializedName("tabs") val tabs: List<PickSongTabBean>)
