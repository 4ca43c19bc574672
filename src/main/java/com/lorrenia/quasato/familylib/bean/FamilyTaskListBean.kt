/*
 * Describes one task row parsed by Gson: progress counters, task and reward status codes, reward
 * entries and an optional ad placement. The companion turns a reward type code into an index, and
 * that index is used for three parallel lists of icons and colors. For this reason
 * getPositionByType must only return indexes that are valid in all three lists. hasLogShow has no
 * SerializedName, so Gson maps it by its own field name.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.familylib.R

class FamilyTaskListBean {

    @SerializedName("num")
    var num: Int = 0
    @SerializedName("status")
    var status: Int = 0
    @SerializedName("status_des")
    var statusDes: String = ""
    @SerializedName("key")
    var key: String? = null
    @SerializedName("total")
    var total: Int = 0
    @SerializedName("value")
    var value: String = ""
    @SerializedName("ratio")
    var ratio: String = ""
    /**
     * This is an integer flag, and mapFamilyTaskBean treats the value 1 as marking the reward-ad
     * row.
     */
    @SerializedName("is_reward_ad")
    var isRewardAd: Int = 0
    @SerializedName("type")
    var type: Int = 0
    @SerializedName("completed")
    var completed: FamilyTaskCompleteBean? = null
    @SerializedName("is_today")
    var isToday: Int = 0
    @SerializedName("reward")
    var reward: ArrayList<FamilyTaskRewardBean>? = null
    @SerializedName("deep_link_url")
    var deepLinkUrl: String? = null
    @SerializedName("reward_des")
    var rewardDes: String? = null //奖励的文案
    @SerializedName("ad_place")
    var adPlace: String? = null //广告位置
    // 前端的状态
    var hasLogShow: Boolean = false

    companion object {
        /**
         * Task status and reward status are separate code sets, and REWARD_STATUS_LOCK is the only
         * negative code.
         */
        const val STATUS_DEFAULT = 0
        const val STATUS_COMPLETE = 2
        const val REWARD_STATUS_DEFAULT = 0
        const val REWARD_STATUS_COMPLETE = 1
        const val REWARD_STATUS_GOT = 2
        const val REWARD_STATUS_LOCK = -1
        const val REWARD_STATUS_FINISHED = 3
        const val REWARD_STATUS_EXPIRED = 4

        /**
         * TYPE_EXP is public while the other type codes are private, and it maps to index 4, the
         * last slot of each list below.
         */
        const val TYPE_EXP = 4

        private const val TYPE_SILVER = 1
        private const val TYPE_GOLD = 2
        private const val TYPE_DIAMOND = 3
        private const val TYPE_VIP = 5

        /**
         * Parallel to moneyIconGot and moneyColor, each with five entries in this order: silver 0,
         * gold 1, diamond 2, VIP 3, experience 4.
         */
        val moneyIcon = arrayListOf(R.drawable.family_task_money_silver,
                R.drawable.family_task_money_gold,
                R.drawable.family_task_money_diamond,
                R.drawable.family_task_money_vip, R.drawable.family_task_money_exp)
        /**
         * Only silver and gold have separate got drawables, while diamond, VIP and experience
         * reuse the same drawables as moneyIcon.
         */
        val moneyIconGot = arrayListOf(R.drawable.family_task_money_silver_got,
                R.drawable.family_task_money_gold_got,
                R.drawable.family_task_money_diamond,
                R.drawable.family_task_money_vip,
                R.drawable.family_task_money_exp)
        val moneyColor = arrayListOf(R.color.money_silver,
                R.color.money_gold,
                R.color.money_diamond,
                R.color.money_vip,
                R.color.money_exp)

        /**
         * Null or unknown codes fall back to 0, so they show the silver icon and color. For
         * example, type 5 gives 3 and selects the VIP entries, and type 4 gives 4 and selects
         * experience.
         */
        fun getPositionByType(integer: Int?): Int {
            return when (integer) {
                TYPE_SILVER -> 0
                TYPE_GOLD -> 1
                TYPE_DIAMOND -> 2
                TYPE_VIP -> 3
                TYPE_EXP -> 4
                else -> 0
            }
        }
    }
}
