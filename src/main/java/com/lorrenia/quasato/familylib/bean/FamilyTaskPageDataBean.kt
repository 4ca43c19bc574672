/*
 * Wraps the task page under the data key and defines the group type strings that mapFamilyTaskBean
 * switches on.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

class FamilyTaskPageDataBean {
    @SerializedName("data")
    var data: FamilyTaskPageBean? = null

    companion object {
        const val TYPE_RATING_TASK = "feedback_task"
        const val TYPE_DOUBLE_REWARDS_TASK = "double_rewards_task"
        const val TYPE_FAMILY_RECHARGE_TASK = "family_recharge_task"
        const val TYPE_DAILY_CHECKIN = "daily_checkin"
        const val TYPE_REGULAR_TASKS = "regular_tasks"
        /**
         * TYPE_REWARD_AD_TASKS and TYPE_CAPTAIN_EXCLUSIVE_TASK have no branch in
         * mapFamilyTaskBean, so such groups fall to the default TaskDelegate item.
         */
        const val TYPE_REWARD_AD_TASKS = "reward_ad_task"
        const val TYPE_FAMILY_GUIDE_CARD = "family_guide_card"
        const val TYPE_CAPTAIN_EXCLUSIVE_TASK = "captain_exclusive_task"
        const val TYPE_FAMILY_RECEIVE_TASK = "family_receive_task"
        const val TYPE_DAILY_FAMILY_TASKS = "daily_family_task"
    }
}
