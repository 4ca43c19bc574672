/*
 * Gson model of the task payload: the task list, the reward image path and the points data.
 */
package com.lorrenia.quasato.task.bean

import com.google.gson.annotations.SerializedName

class PlatformTaskBean {
    //任务列表
    @SerializedName("tasks")
    var taskBean: MutableList<TaskBean>? = null
    //奖励图片路径
    @SerializedName("base_url")
    var baseUrl: String? = null
    //积分
    @SerializedName("daily_points")
    var dailyPoints: DailyPointsBean? = null
    /**
     * Weekly points reuse the DailyPointsBean shape.
     */
    @SerializedName("weekly_points")
    var weeklyPoints: DailyPointsBean? = null
    @SerializedName("tips")
    var tips: String? = null
}
