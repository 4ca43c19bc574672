/*
 * Daily task row holder inflating item_family_task_daily with the page string. It is declared
 * open, so subclasses inherit the reward RecyclerView binding and the base holder behaviour.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

open class OpenDailyTaskHolder(page: String, parentView: ViewGroup) : FamilyTaskBaseHolder(page, LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_daily, parentView, false)) {
    val llRewardContainer by bindView<RecyclerView>(R.id.ll_reward_container)
}
