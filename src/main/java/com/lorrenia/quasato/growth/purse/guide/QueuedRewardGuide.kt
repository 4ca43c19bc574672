/*
 * Lets several guides take turns over one shared queue of task models. A persisted queueIndex
 * decides whose turn it is: only the guide whose slot equals it may show. Each show advances the
 * index modulo the number of non-null entries. showGuide stores the model before delegating, so
 * shouldShow can check whether that task is complete. Shows per day are capped at the smaller of 5
 * and the number of incomplete tasks, and the count resets once the last queued show was not
 * today.
 */
package com.lorrenia.quasato.growth.purse.guide

import android.content.Context
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.growth.purse.PurseTaskInfo
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager
import kotlin.math.min

abstract class QueuedRewardGuide(private val queue: ArrayList<PurseTaskInfo?>) : RewardGuide() {
    protected var currentModel: PurseTaskInfo? = null
        private set

    abstract fun getSlot(): Int

    override fun showGuide(ctx: Context, model: PurseTaskInfo) {
        currentModel = model
        super.showGuide(ctx, model)
    }

    override fun onGuideShown() {
        UserPreferences.queuedGuideShownCount += 1
        advanceIndex()
        // This timestamp is what the daily reset check in shouldShow compares against today.
        UserPreferences.queuedGuideShownTime = System.currentTimeMillis()
    }

    override fun shouldShow(): Boolean {
        if (!UserGuideStateManager.shouldShowFriendsGuide()) {
            return false
        }
        // 如果不能展示现金奖励，则不做引导
        if (!isCashRewardEnabled()) {
            return false
        }
        // 如果上次显示不是今天，就重置显示次数
        if (!DateFormatUtils.isToday(UserPreferences.getLastQueuedGuideTime())) {
            UserPreferences.queuedGuideShownCount = 0
        }
        val maxShowCount = 5
        // Example: with 3 non-null tasks of which 1 is complete, countRemaining is 2 and the cap
        // is min(5, 2) = 2, so the third attempt today fails.
        val show = UserPreferences.queuedGuideShownCount < min(maxShowCount, countRemaining())
        if (!show) {
            return false
        }
        // 不是自己的slot，则不做显示
        if (getSlot() != UserPreferences.queueIndex) {
            return false
        }
        // 如果当前关联的任务已经完结，则无需显示
        if (currentModel?.complete == true) {
            // A finished task gives up its turn by moving the index on, so the next slot can show
            // on a later check.
            advanceIndex()
            return false
        }
        return true
    }

    private fun advanceIndex() {
        UserPreferences.queueIndex = UserPreferences.queueIndex + 1
        // The modulo wraps the index. With 3 non-null entries, index 2 becomes 3 and then 0.
        UserPreferences.queueIndex = UserPreferences.queueIndex % queue.count { it != null }
    }

    private fun countRemaining(): Int = queue.fold(0) { acc, model ->
        if (model == null || model.complete == true) acc else acc + 1
    }

}
