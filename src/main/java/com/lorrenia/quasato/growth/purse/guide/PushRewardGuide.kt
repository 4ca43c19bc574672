/*
 * A queued reward guide for the push task. When its dialog is filtered, it first asks
 * RewardTaskManager to request push opening, then returns whatever the base filterDialog returns.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.quasato.growth.purse.PurseTaskInfo
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.growth.purse.dialog.RewardTipsDialog

class PushRewardGuide(queue: ArrayList<PurseTaskInfo?>, private val slot: Int) : QueuedRewardGuide(queue){
    override fun getSlot(): Int = slot
    override fun filterDialog(dialog: RewardTipsDialog): Boolean {
        RewardTaskManager.requestPushOpen()
        return super.filterDialog(dialog)
    }
    override fun getGuideName(): String = "PushRewardGuide"
    companion object {
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, index: Int) {
            PushRewardGuide(queue, index).showGuide(ctx, model)
        }
    }
}
