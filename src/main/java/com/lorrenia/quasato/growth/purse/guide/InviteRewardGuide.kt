/*
 * A queued guide for the invite task with two extra limits. The cash reward is enabled only for
 * registered users. inviteGuideCount caps the total number of shows at the model's count.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.quasato.growth.purse.PurseTaskInfo
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences

class InviteRewardGuide(queue: ArrayList<PurseTaskInfo?>, private val slot: Int) : QueuedRewardGuide(queue) {
    override fun getSlot(): Int = slot

    override fun isCashRewardEnabled(): Boolean = UserManager.isRegisteredUser()

    override fun onGuideShown() {
        super.onGuideShown()
        // Unlike queuedGuideShownCount, this counter is never reset here, so the cap applies
        // across days.
        UserPreferences.inviteGuideCount = UserPreferences.inviteGuideCount + 1
    }

    override fun shouldShow(): Boolean {
        // This check runs before the base checks, so a capped guide neither resets the daily count
        // nor advances the index. A null model or count gives 0, which always blocks. With count
        // 3, the fourth attempt returns false.
        if (UserPreferences.inviteGuideCount >= (currentModel?.count ?: 0)) {
            return false
        }
        return super.shouldShow()
    }

    override fun getGuideName(): String = "InviteRewardGuide"

    companion object {
        fun show(ctx: Context, model: PurseTaskInfo, queue: ArrayList<PurseTaskInfo?>, index: Int) {
            InviteRewardGuide(queue, index).showGuide(ctx, model)
        }
    }
}
