package com.lorrenia.quasato.user.level.reward

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface LevelRewardContract {

    interface LevelRewardView : Viewer {
        fun showProgress()
        fun hideProgress()

        /** Replaces the list with reward rows (RewardDisplayItem and DecorationModel). */
        fun updateRewards(rewards: List<Any>)

        /** Redraws one row whose model changed in place. */
        fun updateReward(model: Any)

        fun setEmptyState(empty: Boolean)
    }

    abstract class LevelRewardPresenter : BasePresenter<LevelRewardView>() {
        abstract fun loadRewards()

        abstract fun toggleDecoration(active: Boolean, model: DecorationRewardComponent.DecorationModel)
    }
}
