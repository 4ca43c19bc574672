/*
 * Daily task row holder: it inflates item_family_task_daily, passes that view and the page string
 * to FamilyTaskBaseHolder, and exposes the reward container as a RecyclerView.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class DailyTaskHolder(page: String, parentView: ViewGroup) : FamilyTaskBaseHolder(page, LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_daily, parentView, false)) {
    val llRewardContainer by bindView<RecyclerView>(R.id.ll_reward_container)
}
