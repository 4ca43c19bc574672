/*
 * Daily task row holder that also forwards the visible flag to FamilyTaskBaseHolder together with
 * the page string and an inflated item_family_task_daily view; it exposes the reward list as a
 * RecyclerView.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class FlaggedDailyTaskHolder(page: String, parentView: ViewGroup, visible: Boolean) : FamilyTaskBaseHolder(page, LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_daily, parentView, false), visible) {
    val llRewardContainer by bindView<RecyclerView>(R.id.ll_reward_container)
}
