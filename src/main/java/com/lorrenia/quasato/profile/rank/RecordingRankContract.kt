/*
 * Declares the contract between the recording-rank screen and its presenter: the presenter loads
 * rank detail, shares it and picks a page, and the view renders each outcome.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.share.ui.ShareItemModel

class RecordingRankContract {

    abstract class RecordingRankPresenterBase : BasePresenter<RecordingRankView>() {
        abstract fun loadFirstPage()
        abstract fun share(activity: Activity, item: ShareItemModel)
        abstract fun showPageByType()
    }

    interface RecordingRankView : Viewer {

        /**
         * The presenter passes its recording id here, and passes the loaded detail's action URL to
         * showRankingPage.
         */
        fun showRecordingPage(countryCode: String?)
        fun showRankingPage(actionUrl: String?)
        fun showDetail(rankData: RecordingRankDetailRspBean?)
        fun showErrorMessage(message: String?)
        fun showInvalidParams()
        fun showRankingDetail()
        fun showRecordingDetail()

    }
}
