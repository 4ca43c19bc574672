/*
 * Gson model pairing a points value with its list of PointsBean entries.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class DailyPointsBean {
    @SerializedName("value") var value: Int = 0
    @SerializedName("points") var pointsList: MutableList<PointsBean>? = null
}
