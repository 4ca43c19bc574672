package com.lorrenia.livelib.room.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean

/**
 * MVP contract of the host's reward box: opening a box shows its reward or why it failed.
 */
interface LiveAnchorRewardContract {

    interface LiveAnchorRewardView : Viewer {

        fun showReward(data: LiveAnchorTaskRewardBean)

        fun showRewardError(message: String?, data: LiveAnchorTaskRewardBean? = null)
    }

    abstract class LiveAnchorRewardPresenter : BasePresenter<LiveAnchorRewardView>() {

        abstract fun selectReward(rewardId: Int)

        override fun getViewClass(): Class<*> = LiveAnchorRewardView::class.java
    }
}
