/*
 * Holds one family task report with member counts, a timestamp and per-task finish counts for
 * today and the previous day. Each FamilyReportItem turns its counts into a change number,
 * completion percentages and an icon-plus-color pair. The ratio methods depend on the transient
 * totals, which Gson leaves unset, so callers must copy those totals onto each item first.
 */
package com.lorrenia.quasato.familylib.bean

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familylib.R

/**
 * 完成任务数据
 */
class FamilyReportBean {

    @SerializedName("total_member")
    var totalMember: Int = 0
    @SerializedName("items")
    var reportItems: ArrayList<FamilyReportItem>? = null
    @SerializedName("timestamp")
    var timestamp: Long = 0
    @SerializedName("last_total")
    var lastTotal: Int = 0


    class FamilyReportItem {

        @SerializedName("task_type")
        var taskType: String? = null
        @SerializedName("task_name")
        var taskName: String? = null
        @SerializedName("today_finish")
        var todayFinish: Int = 0
        @SerializedName("last_finish")
        var lastFinish: Int = 0

        // 不是API给出来的字段
        // 当前Item 家族ID
        @Transient
        var familyId: String? = null
        // 当前Item日期
        @Transient
        var dt: String? = null
        // 昨天 总人数
        @Transient
        var lastTotal: Int = 0
        // 今天总参与人数
        @Transient
        var totalMember: Int = 0

        /**
         * 今天与昨天完成人数之差
         */
        fun todayFinishChangeNumber(): Int {
            // The result is positive when more finished today. For example, 30 today and 20 before
            // gives 10.
            return todayFinish - lastFinish
        }

        /**
         * 今天完成率
         */
        fun todayFinishRatio(): Float {
            // Returns a percentage, not a fraction. Both counts must be positive, so an unset
            // totalMember gives 0 instead of dividing by zero. For 30 finished out of 120 members
            // the result is 25f.
            return if (todayFinish > 0 && totalMember > 0) {
                (todayFinish * 1f / totalMember) * 100
            } else {
                0f
            }
        }

        /**
         * 昨天 的完成率
         */
        private fun yesterdayDayFinishRatio(): Float {
            return if (lastFinish > 0 && lastTotal > 0) {
                (lastFinish * 1f / lastTotal) * 100
            } else {
                0f
            }
        }

        /**
         * 完成率 变化值
         */
        fun todayFinishChangeRatio(): Float {
            // With today at 25f and yesterday at 20 finished out of 100, which is 20f, the result
            // is 5f percentage points.
            return todayFinishRatio() - yesterdayDayFinishRatio()
        }


        /**
         * 今日昨日人变化 图标 颜色
         */
        fun todayFinishChangeResPair(): Pair<Int, Int> {
            return when {
                // Picks the down, up or flat icon with a matching ARGB color by comparing the raw
                // finish counts. The color strings are parsed on every call.
                todayFinish < lastFinish -> Pair(R.drawable.ic_family_report_down,Color.parseColor("#FFE81919"))
                todayFinish > lastFinish -> Pair(R.drawable.ic_family_report_up,Color.parseColor("#FF08B09C"))
                else -> Pair(R.drawable.ic_family_report_draw,Color.parseColor("#FF9197A3"))
            }
        }

        /**
         * 完成率 变化 图标 颜色
         */
        fun todayFinishRadioChangeResPair(): Pair<Int, Int> {
            // Compares the two percentages rather than the counts, so a rise in finishers can
            // still show down when the member total grew faster.
            val todayFinishRatio = todayFinishRatio()
            val yesterdayRatio = yesterdayDayFinishRatio()
            return when {
                todayFinishRatio < yesterdayRatio -> Pair(R.drawable.ic_family_report_down, Color.parseColor("#FFE81919"))
                todayFinishRatio > yesterdayRatio -> Pair(R.drawable.ic_family_report_up, Color.parseColor("#FF08B09C"))
                else -> Pair(R.drawable.ic_family_report_draw, Color.parseColor("#FF9197A3"))
            }
        }
    }
}
