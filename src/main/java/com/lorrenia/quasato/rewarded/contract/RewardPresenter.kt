/*
 * Presenter contract for the reward dialog: bound to RewardView, with one reward load.
 */
package com.lorrenia.quasato.rewarded.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class RewardPresenter : BasePresenter<RewardView>() {

    override fun getViewClass(): Class<RewardView> = RewardView::class.java

    abstract fun loadReward()

}
