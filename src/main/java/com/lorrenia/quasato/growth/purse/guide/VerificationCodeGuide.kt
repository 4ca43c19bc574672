/*
 * Guide for the invited-code task, with no tooltip helper; it only reports its chain index as its
 * slot and its fixed guide name, and leaves display to the inherited showGuide.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class VerificationCodeGuide constructor(queue: ArrayList<PurseTaskInfo?>, private val type: Int):QueuedRewardGuide(queue) {

    override fun getSlot(): Int {
        return type
    }

    override fun getGuideName(): String {
       return "VerificationCodeGuide"
    }

    companion object{
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, type: Int) {
            VerificationCodeGuide(queue, type).showGuide(ctx, model)
        }
    }
}
