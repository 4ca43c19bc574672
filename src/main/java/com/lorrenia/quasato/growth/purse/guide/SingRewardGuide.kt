/*
 * Guide for the sing task, using its chain index as its slot, plus a helper that finds the sing
 * button in an activity and shows the shared tooltip above it.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.app.Activity
import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class SingRewardGuide constructor(queue: ArrayList<PurseTaskInfo?>, private val type: Int):QueuedRewardGuide(queue) {

    override fun getSlot(): Int {
        return type
    }

    override fun getGuideName(): String {
       return "SingRewardGuide"
    }

    companion object{
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, type: Int) {
            SingRewardGuide(queue, type).showGuide(ctx, model)
        }

        fun showSingTip(activity: Activity?): Boolean{
            // The button is found by the tag "sing_button" under the content view; false means the
            // activity or button was absent and no tooltip appeared.
            val singView = activity?.findViewById<View>(android.R.id.content)?.findViewWithTag<View>("sing_button")
            if(singView!=null) {
                showTooltip(singView, ResourceUtils.getString(R.string.sing_grow_guide_tip))
                return true
            }else{
                return false
            }
        }
    }
}
