/*
 * Turns the parsed task page into list items for the task screen. mappedItems passes each raw
 * group through mapFamilyTaskBean, which first records the join state on the group. It then
 * prefixes reward icons with the base URL and copies each row's ratio onto its rewards. Next it
 * drops the first reward-ad row when that ad place is disabled. Finally it wraps the group in an
 * adapter item chosen by its type string.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.AdHelper
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskCardAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskDelegate
import com.lorrenia.quasato.familylib.adapter2.TaskDelegateEnabled
import com.lorrenia.quasato.familylib.adapter2.TaskExchangeAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter2
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskCheckInAdapter

class FamilyTaskPageBean {
    @SerializedName("base_url")
    var base_url: String = ""

    @SerializedName("family_role")
    var familyRole: Int = 0
    @SerializedName("items")
    var items: ArrayList<FamilyTaskBean>? = null
    @SerializedName("is_joined_family")
    var isJoinFamily: Int? = null

    /**
     * Recomputed on every read, and each read runs mapFamilyTaskBean again, which prepends baseUrl
     * to reward icons not already carrying it and mutates the lists. Groups whose list is null or empty after
     * mapping are dropped.
     */
    val mappedItems: List<FamilyTaskBean> get() = items?.map { mapFamilyTaskBean(base_url, it, isJoinFamily) }?.filter { !it.list.isNullOrEmpty() } ?: arrayListOf()

    companion object {
        const val STATUS_HAS_JOIN_FAMILY = 1
        const val STATUS_NOT_JOIN_FAIMLY = 0
    }
}

/**
 * The item returned wraps the same bean, so it shares the bean's lists, and the changes made here
 * are visible through both.
 */
internal fun mapFamilyTaskBean(baseUrl: String, bean: FamilyTaskBean, joinFamily: Int?): FamilyTaskBean {
    bean.isJoinFamily = joinFamily
    bean.list?.forEach { listBean ->
        listBean.reward?.forEach { reward ->
            if (reward.icon?.startsWith(baseUrl) != true) {
                reward.icon = baseUrl + reward.icon
            }
            // Each reward takes its row's ratio, replacing whatever Gson read into it.
            reward.ratio = listBean.ratio
        }
    }
    // Only the first row flagged as a reward ad is checked and possibly removed, so any later
    // flagged rows stay in the list.
    bean.list?.firstOrNull { it.isRewardAd == 1 }?.let { adBean ->
        if (!AdHelper.isGoogleAdEnabled(adBean.adPlace)) {
            bean.list?.remove(adBean)
        }
    }
    // Each branch wraps the same bean in an adapter-specific item. daily_family_task and unmatched
    // types both become TaskDelegate.TaskItem.
    return when (bean.type) {
        FamilyTaskPageDataBean.TYPE_RATING_TASK -> {
            FamilyTaskAdapter.FamilyTaskItem(bean)
        }
        FamilyTaskPageDataBean.TYPE_REGULAR_TASKS -> {
            TaskListAdapter2.TaskListItem(bean)
        }
        FamilyTaskPageDataBean.TYPE_DOUBLE_REWARDS_TASK -> {
            TaskDelegateEnabled.TaskItem(bean)
        }
        FamilyTaskPageDataBean.TYPE_FAMILY_RECHARGE_TASK -> {
            TaskListAdapter.TaskListModel(bean)
        }
        FamilyTaskPageDataBean.TYPE_DAILY_CHECKIN -> {
            FamilyTaskCheckInAdapter.ExpandableTaskModel(bean)
        }
        FamilyTaskPageDataBean.TYPE_FAMILY_GUIDE_CARD -> {
            TaskCardAdapter.TaskCardItem(bean)
        }
        FamilyTaskPageDataBean.TYPE_FAMILY_RECEIVE_TASK -> {
            TaskExchangeAdapter.TaskExchangeModel(bean)
        }
        FamilyTaskPageDataBean.TYPE_DAILY_FAMILY_TASKS -> {
            TaskDelegate.TaskItem(bean)
        }
        else -> TaskDelegate.TaskItem(bean)
    }
}
