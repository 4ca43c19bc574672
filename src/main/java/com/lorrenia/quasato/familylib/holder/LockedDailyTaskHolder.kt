/*
 * Daily task row holder for the locked state: it uses the same item_family_task_daily layout and
 * reward RecyclerView as the other daily holders, and it overrides isExchangeEnabled to false.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R

class LockedDailyTaskHolder(page: String, parentView: ViewGroup) : FamilyTaskBaseHolder(page, LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_daily, parentView, false)) {
    val llRewardContainer by bindView<RecyclerView>(R.id.ll_reward_container)

    /**
     * Fixed at false for every instance, unlike TaskReceiveHolder, which returns true.
     */
    override val isExchangeEnabled: Boolean get() = false
}
