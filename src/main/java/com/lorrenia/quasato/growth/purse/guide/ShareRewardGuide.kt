/*
 * Guide for the share task, using its chain index as its slot, plus a helper that puts the shared
 * tooltip on a view the caller supplies.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class ShareRewardGuide constructor(queue: ArrayList<PurseTaskInfo?>, private val type: Int) : QueuedRewardGuide(queue) {

    override fun getSlot(): Int {
        return type
    }

    override fun getGuideName(): String {
       return "ShareRewardGuide"
    }

    companion object{

        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, type: Int) {
                ShareRewardGuide(queue, type).showGuide(ctx, model)
        }

        /**
         * Always returns true, because the caller provides the anchor view directly.
         */
        fun showShareTip(view:View): Boolean{
            showTooltip(view, ResourceUtils.getString(R.string.guide_grow_share_tip))
            return true
        }
    }
}
