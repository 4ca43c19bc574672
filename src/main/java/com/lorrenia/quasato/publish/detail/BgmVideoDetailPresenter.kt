/*
 * Loads a background-music video detail by tag id and, when a recording id is given, looks that
 * recording up among loaded props before showing the detail. loadBgmVideoDetail fetches through
 * the API service with a write-through cache transformer and hands a success to
 * loadVideoDetailAndRecording. The loading indicator is hidden by whichever request ends the flow:
 * the first one when the recording id is null or empty, otherwise the props request. Each
 * observer's disposable is passed to addDisposable.
 */
package com.lorrenia.quasato.publish.detail

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsManager

class BgmVideoDetailPresenter : BasePresenter<BgmVideoDetailView>() {
    companion object {
        private const val BGM_VIDEO_DETAIL_PREFIX = "bgm_video_detail_"
    }

    override fun getViewClass(): Class<BgmVideoDetailView> {
        return BgmVideoDetailView::class.java
    }

    fun loadBgmVideoDetail(tagId: String?, recordingId: String?) {
        view?.showLoading()
        val observer = object : ApiObserver<RecordingVideoDetailResponseModel>() {
            override fun onSuccess(model: RecordingVideoDetailResponseModel) {
                loadVideoDetailAndRecording(model, recordingId)
            }

            override fun onFinish() {
                // With a recording id, loading stays visible here because the props request
                // started from onSuccess hides it in its own onFinish.
                if (recordingId.isNullOrEmpty()) {
                    view?.hideLoading()
                }
            }

            override fun showError(code: Int, message: String?) {
                // Every error path here passes true so the view may close the page; code 6001
                // falls back to the deleted-content tip, other codes to the no-content text.
                when (code) {
                    // 6001: the content has been deleted
                    6001 -> view?.showError(message
                            ?: ResourceUtils.getString(R.string.content_deleted_exit_tips), true)
                    else -> {
                        if (message == null) {
                            view?.showError(ResourceUtils.getString(R.string.common_no_content), true)
                        } else {
                            view?.showError(message, true)
                        }
                    }
                }
            }

            override fun onDestroy2() {
                view?.hideLoading()
                // Here false is passed, so the page stays open after a network error.
                view?.showError(ResourceUtils.getString(R.string.network_error), false)
            }
        }
        QuasaToApplication.getAppComponent().apiService
            .getApiService()
            .getBgmVideos(tagId, null)
            .compose(RxCache.getWriteThroughTransformer<RecordingVideoDetailResponseModel>())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    fun loadVideoDetailAndRecording(model: RecordingVideoDetailResponseModel, recordingId: String?) {
        // No recording to match: show the detail at once without loading props.
        if (recordingId.isNullOrEmpty()) {
            view?.hideLoading()
            view?.showVideoDetail(model)
            return
        }
        val observer = object : ApiObserver<List<PropsDbModel>>() {
            override fun onSuccess(t: List<PropsDbModel>?) {
                t?.forEach {
                    // Matches by string form, so a propsId of 42 matches "42"; every matching
                    // entry is shown, not just the first.
                    if (it.propsId.toString() == recordingId) {
                        view?.showRecording(it)
                    }
                }
            }

            override fun onFinish() {
                view?.hideLoading()
                // The detail is shown from onFinish rather than onSuccess, so showing it does not
                // depend on any recording matching.
                view?.showVideoDetail(model)
            }

            override fun showError(code: Int, message: String?) {
                if (message == null) {
                    view?.showError(ResourceUtils.getString(R.string.common_no_content), true)
                } else {
                    view?.showError(message, true)
                }
            }

            override fun onDestroy2() {
                view?.showError(ResourceUtils.getString(R.string.network_error), false)
            }
        }
        PropsManager.loadProps(1, false)
            .compose(RxCache.getWriteThroughTransformer<List<PropsDbModel>>()).subscribe(observer)
        addDisposable(observer.getDisposable())
    }
}
