/*
 * Holds one adapter per family task kind, each built with the same page and interaction, and
 * passes all eight to the base class in a fixed order during construction. dispatchTask sends a
 * child-task move from one position to another to the adapter that matches the parent task's type
 * string. Only five types are routed, so the check-in, card and reward adapters never receive
 * moves from here.
 */
package com.lorrenia.quasato.familylib.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskCheckInAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyTaskInteraction
import com.lorrenia.quasato.familylib.adapter2.TaskCardAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskDelegate
import com.lorrenia.quasato.familylib.adapter2.TaskDelegateEnabled
import com.lorrenia.quasato.familylib.adapter2.TaskExchangeAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter
import com.lorrenia.quasato.familylib.adapter2.TaskListAdapter2
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean

class FamilyTaskDispatcher(page: String, interaction: FamilyTaskInteraction) : d() {

    private val pageTask = FamilyTaskCheckInAdapter(page, interaction)
    private val dailyTask = TaskDelegate(page, interaction)
    private val doubleRewardsTask = TaskDelegateEnabled(page, interaction,true)
    private val receiveTask = TaskExchangeAdapter(page, interaction)
    private val rechargeTask = TaskListAdapter(page, interaction)
    private val regularTask = TaskListAdapter2(page, interaction)
    private val taskExtra = TaskCardAdapter(page, interaction)
    private val taskReward = FamilyTaskAdapter(page, interaction)

    init {
        f(pageTask)
        f(dailyTask)
        f(doubleRewardsTask)
        f(receiveTask)
        f(rechargeTask)
        f(regularTask)
        f(taskExtra)
        f(taskReward)
    }

    /**
     * Forwards the moved child task and both positions unchanged; the recharge and receive
     * adapters expose this under different method names but take the same three arguments.
     */
    public fun dispatchTask(
        gotTaskBean: FamilyTaskBean,
        gotChildTaskItemBean: FamilyTaskListBean, fromPosition: Int, toPosition: Int
    ) {
        // Matching is exact on the type string, so an unknown, null or differently cased type
        // falls through every branch and nothing moves.
        when (gotTaskBean.type) {
            "regular_tasks" -> {
                regularTask.moveItem(gotChildTaskItemBean, fromPosition, toPosition)
            }
            "double_rewards_task" -> {
                doubleRewardsTask.moveItem(gotChildTaskItemBean, fromPosition, toPosition)
            }
            "family_recharge_task" -> {
                rechargeTask.moveChildTask(gotChildTaskItemBean, fromPosition, toPosition)
            }
            "family_receive_task" -> {
                receiveTask.onChildTaskMoved(gotChildTaskItemBean, fromPosition, toPosition)
            }
            "daily_family_task" -> {
                dailyTask.moveItem(gotChildTaskItemBean, fromPosition, toPosition)
            }
        }
    }
}
