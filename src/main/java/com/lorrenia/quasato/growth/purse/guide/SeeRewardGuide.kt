/*
 * Guide for the see task, which keeps its position in the shared guide chain as its slot, plus a
 * helper that anchors the common tooltip to a view in an activity.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.app.Activity
import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class SeeRewardGuide constructor(queue: ArrayList<PurseTaskInfo?>, private val type: Int):QueuedRewardGuide(queue) {

    /**
     * type is the chain index passed in by MissionGuideLauncher, returned unchanged.
     */
    override fun getSlot(): Int {
        return type
    }

    override fun getGuideName(): String {
       return "SeeRewardGuide"
    }

    companion object{
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, type: Int) {
            SeeRewardGuide(queue, type).showGuide(ctx, model)
        }

        fun showSeeTip(activity: Activity?): Boolean{
            // The view is looked up by a tag equal to the AspectFrameLayout class object; false
            // means the activity or view was missing and no tooltip appeared.
            val seeView = activity?.findViewById<View>(android.R.id.content)?.findViewWithTag<View>(AspectFrameLayout::class.java)
            if(seeView!=null) {
                showTooltip(seeView, ResourceUtils.getString(R.string.see_grow_guide_tip))
                return true
            }else{
                return false
            }
        }
    }
}
