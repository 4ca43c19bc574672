/*
 * Prompts unregistered users to register. It shows only within 3 days after lastShownTime, only
 * while the user is unregistered, and at most once every 24 hours. filterDialog marks the guide
 * state as dismissed and starts login. The shared result handler posts a register event on
 * success, or clears dismissed on failure.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.quasato.growth.purse.PurseTaskInfo
import com.lorrenia.quasato.growth.purse.RewardTaskManager
import com.lorrenia.quasato.growth.purse.dialog.RewardTipsDialog
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.functions.Consumer

class RegisterRewardGuide : RewardGuide() {
    /**
     * This value is in seconds, as shouldShow multiplies it by 1000. Null is treated as 0, which
     * puts the window far in the past, so the guide never shows.
     */
    private var lastShownTime: Long? = 0L

    fun setLastShownTime(lastShownTime: Long?) {
        this.lastShownTime = lastShownTime
    }

    override fun filterDialog(dialog: RewardTipsDialog): Boolean {
        UserGuideStateManager.dismissed = true
        UserManager.requestLogin(dialog.context).subscribe(RegisterResultHandler)
        return super.filterDialog(dialog)
    }

    /**
     * Unlike the queued guides, this records only a millisecond timestamp, which drives the
     * 24-hour gap in shouldShow.
     */
    override fun onGuideShown() { UserPreferences.lastRegisterRewardGuideShowTime = System.currentTimeMillis() }

    override fun shouldShow(): Boolean {
        if (!UserGuideStateManager.shouldShowFriendsGuide()) {
            return false
        }
        // 超过3天则不再显示
        val lastTime = (lastShownTime ?: 0L) * 1000
        val duration = 3 * 24 * 60 * 60 * 1000L
        if (lastTime + duration < System.currentTimeMillis()) {
            return false
        }
        if (UserManager.isRegisteredUser()) {
            return false
        }
        // 两次显示至少间隔24小时
        val interval = 24 * 60 * 60 * 1000L
        // Both values are epoch milliseconds, so the difference must reach 86,400,000.
        return System.currentTimeMillis() - UserPreferences.lastRegisterRewardGuideShowTime >= interval
    }

    override fun getGuideName(): String = "RegisterRewardGuide"

    companion object {
        fun show(ctx: Context, model: PurseTaskInfo, lastShownTime: Long?) {
            RegisterRewardGuide().apply {
                setLastShownTime(lastShownTime)
            }.showGuide(ctx, model)
        }
    }

    /**
     * A single handler shared by all instances. It holds no per-guide state and acts only on the
     * global managers.
     */
    private object RegisterResultHandler : Consumer<Boolean> {
        override fun accept(it: Boolean) {
            if (it) {
                RewardTaskManager.postRegisterEvent()
            } else {
                UserGuideStateManager.dismissed = false
            }
        }

    }
}
