/*
 * A queued reward guide for the party task, taking its turn through its slot. showPartyTip shows
 * the party tooltip string on a view and always returns true.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class PartyRewardGuide(queue: ArrayList<PurseTaskInfo?>, private val slot: Int) : QueuedRewardGuide(queue) {
    override fun getSlot(): Int = slot

    override fun getGuideName(): String = "PartyRewardGuide"

    companion object {
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, index: Int) {
            PartyRewardGuide(queue, index).showGuide(ctx, model)
        }

        fun showPartyTip(view: View): Boolean {
            val tips = ResourceUtils.getString(R.string.guide_grow_party_tip)
            RewardGuide.showTooltip(view, tips)
            return true
        }
    }
}
