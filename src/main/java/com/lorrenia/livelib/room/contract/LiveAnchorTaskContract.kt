package com.lorrenia.livelib.room.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.livelib.bean.LiveAnchorTaskBean
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean

/**
 * MVP contract of the host's task panel: the task details and the reward of a chosen task.
 */
interface LiveAnchorTaskContract {

    interface LiveAnchorTaskView : Viewer {

        fun showTaskDetail(data: LiveAnchorTaskBean)

        fun showTaskReward(data: LiveAnchorTaskRewardBean)

        fun showError(s: String?)
    }

    abstract class LiveAnchorTaskPresenter : BasePresenter<LiveAnchorTaskView>() {

        /**
         * Fetches the tasks again and hands them to showTaskDetail.
         */
        abstract fun refresh()

        /**
         * Claims the reward of the task and hands it to showTaskReward.
         */
        abstract fun selectTask(taskId: Int)

        override fun getViewClass(): Class<*> = LiveAnchorTaskView::class.java
    }
}
