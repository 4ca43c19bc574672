package com.lorrenia.quasato.reported

import android.content.Intent
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.chatinterfacelib.bean.ChatSelectBean

/**
 * Reported MVP
 */
interface ReportContract {

    interface ReportView : Viewer {
        fun showReasons(mutableList: ArrayList<ReportReasonList.ReportReason>)

        fun finishReport()

        fun showProgress()

        fun dismissProgress()

        fun showSubmitSuccess()

        fun onShotDeleted(pos: Int)
    }

    /**
     * Presenters keep the report text and the screenshot click handling; the adapter calls
     * onShotClick and reaches the view through it.
     */
    abstract class BasePresenter : com.lorrenia.framework.base.mvp.BasePresenter<ReportView>() {

        var reportText = ""

        abstract fun getReportTextFromIntent(intent: Intent): String

        abstract fun attachActivity(activity: ReportActivity)

        abstract fun onShotClick(pos: Int)

        abstract fun onUsersSelected(mutableList: MutableList<ChatSelectBean>)

        /**
         * Takes the current description length.
         */
        abstract fun updateDescCount(des: Int)

        abstract fun initData()

        /**
         * Decides whether the report form may be sent.
         */
        abstract fun canSubmit(): Boolean
    }
}
