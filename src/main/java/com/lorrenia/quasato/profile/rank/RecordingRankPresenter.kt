/*
 * Drives the recording-rank screen from its launch extras. setIntent checks the recordingId,
 * rankType and source extras. It parses rankType into the page size and source into 0 (recording)
 * or 1 (ranking), then tells the view which detail layout to use. loadFirstPage fetches the rank
 * detail and keeps it in rankDetail, which share and showPageByType read later, so those two see
 * null data until that request has succeeded.
 */
package com.lorrenia.quasato.profile.rank

import android.app.Activity
import android.content.Intent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.profile.bean.RecordingRankDetailRspBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.ui.ShareItemModel

class RecordingRankPresenter : RecordingRankContract.RecordingRankPresenterBase() {

    private val mHttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    private var recordingId: String? = null
    /**
     * Starts at -1 so showPageByType does nothing until setIntent parses a source of 0 or 1.
     */
    private var sourceType: Int? = -1
    /**
     * Default page size, kept when rankType fails to parse.
     */
    private var pageSize = 6
    private var rankDetail: RecordingRankDetailRspBean? = null

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // id
        recordingId = intent?.getStringExtra("recordingId")
        // 列表长度
        val rankType = intent?.getStringExtra("rankType")
        // 数据源 0：recording 1：ranking
        val source = intent?.getStringExtra("source")

        if (recordingId.isNullOrEmpty() || rankType.isNullOrEmpty() || source.isNullOrEmpty()) {
            view?.showInvalidParams()
            return
        }

        // Example: source "1" and rankType "10" give sourceType 1 and pageSize 10, so the view
        // gets showRankingDetail.
        try {
            sourceType = source.toInt()
            pageSize = rankType.toInt()
            if (sourceType != 0 && sourceType != 1) { // invalid
                view?.showInvalidParams()
            }
        } catch (e: NumberFormatException) {
            view?.showInvalidParams()
        }
        if (sourceType == 1) { // ranking
            view?.showRankingDetail()
        } else if (sourceType == 0) { // recording
            view?.showRecordingDetail()
        }
    }

    override fun loadFirstPage() {
        val observer = object : ApiObserver<RecordingRankDetailRspBean>() {
            override fun onSuccess(result: RecordingRankDetailRspBean?) {
                rankDetail = result
                view?.showDetail(result)
            }

            override fun onFinish() { }

            override fun showError(errorCode: Int, errorMessage: String?) {
                view?.showErrorMessage(errorMessage)
            }

            override fun onDestroy2() {
                view?.showErrorMessage(ResourceUtils.getString(R.string.network_error_tips))
            }
        }
        // The request sends the recording id with pageSize, and the observer's disposable is
        // registered with the presenter through addDisposable.
        mHttpClient.getUserRecordingRankDetail(recordingId, pageSize)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun share(activity: Activity, model: ShareItemModel) {
        recordingId ?: return
        // Before the detail has loaded, shareInfo is null and every ShareParams field passed below
        // is null.
        val shareInfo = rankDetail?.shareInfo
        ShareManager2.shareRecording(
            activity,
            recordingId ?: return,
            model.typeId,
            ShareParams(shareInfo?.title, shareInfo?.link, shareInfo?.pic, null, shareInfo?.content)
        )
    }

    override fun showPageByType() {
        when (sourceType) {
            0 -> {
                view?.showRecordingPage(recordingId)
                logRankingDetailWithExtra("recording")
            }
            1 -> {
                // The ranking page needs the action URL from the loaded detail, so this passes
                // null if loadFirstPage has not succeeded.
                view?.showRankingPage(rankDetail?.actionUrl)
                logRankingDetailWithExtra("ranking")
            }
        }
    }

    override fun getViewClass(): Class<*> = RecordingRankContract.RecordingRankView::class.java
}
