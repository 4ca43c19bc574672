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

        /** Every picked chat item is uploaded: the report can be sent. */
        fun onUploadComplete()

        fun showLoading()

        fun hideLoading()

        /** The add tile was clicked: there is no screenshot to preview. */
        fun showNoPreview()

        fun onShotDeleted(pos: Int)
    }

    /**
     * Presenters keep the camera photo's path (reportText) and the screenshot click handling; the
     * adapter calls openPicturePreview and reaches the view through it.
     */
    abstract class BasePresenter : com.lorrenia.framework.base.mvp.BasePresenter<ReportView>() {

        var reportText = ""

        abstract fun getImagePathFromResult(data: Intent): String?

        abstract fun submit(activity: ReportActivity)

        abstract fun openPicturePreview(position: Int)

        abstract fun setSelectedItems(messageList: List<ChatSelectBean>)

        /**
         * Loads the reasons of a report type.
         */
        abstract fun loadReasons(type: Int)

        abstract fun showChooseDialog()

        /**
         * Whether no chat item is picked as evidence.
         */
        abstract fun isSelectionEmpty(): Boolean
    }
}
