/*
 * A queued reward guide for the comment task. Its slot is its turn in the rotation checked by
 * QueuedRewardGuide.shouldShow. show builds a fresh instance for each call. showCommentTip puts
 * the comment tooltip on a view and always returns true.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import android.view.View
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.growth.purse.PurseTaskInfo

class CommentRewardGuide(queue: ArrayList<PurseTaskInfo?>, private val slot: Int) : QueuedRewardGuide(queue) {
    override fun getSlot(): Int = slot

    override fun getGuideName(): String = "CommentRewardGuide"

    companion object {
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, index: Int) {
            CommentRewardGuide(queue, index).showGuide(ctx, model)
        }

        fun showCommentTip(view: View): Boolean {
            val text = ResourceUtils.getString(R.string.guide_grow_comment_tip)
            RewardGuide.showTooltip(view, text)
            return true
        }
    }
}
