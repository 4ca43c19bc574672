/*
 * Loads the detail of a background-music video for a View2 screen. setIntent takes the
 * "recordingId" and "id" extras, and loadData must come after it. loadData goes on only if at
 * least one id is present, then sends the request through the cache-or-network and write-through
 * transformers. The observer turns success into showData. Error code 6001 becomes showError, and
 * other errors become a message with an empty page. validate always returns false.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel

/**
 * BGM视频
 * @see [RecordingContract.View2]
 */
class BgmVideoDetailPresenter : RecordingContract.Presenter() {
    /**
     * The cache key joins this prefix with both ids. Kotlin templates render null as "null", so
     * videoId "12" with no recordingId gives "bgm_video_detail_12null".
     */
    private val cacheKeyPrefix = "bgm_video_detail_"
    private var videoId: String? = ""
    private var recordingId: String? = ""

    override fun loadData() {
        // The request is made when either id is present. Only when both are null or empty does the
        // view get the unknown-error message with the empty page.
        if (videoId.isNullOrEmpty() && recordingId.isNullOrEmpty()) {
            view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error), true)
        } else {
            // The view hides its loading state before the request is sent, not after the response.
            view?.hideLoading()
            requestDetail(videoId, recordingId)
        }
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // Both fields are overwritten each time. A null intent leaves both null, and loadData then
        // reports an error.
        recordingId = intent?.getStringExtra("recordingId")
        videoId = intent?.getStringExtra("id")
    }

    private fun requestDetail(videoId: String?, recordingId: String?) {
        val observer = object : ApiObserver<RecordingVideoDetailResponseModel>() {
            override fun onSuccess(model: RecordingVideoDetailResponseModel) {
                view?.showData(model)
            }

            override fun showError(code: Int, msg: String?) {
                // Code 6001 shows the server text, or the deleted-content tip if there is none.
                // Any other code shows a message with isShowEmptyForError true, using the server
                // text or the no-content tip.
                if (code == 6001) {
                    view?.showError(msg ?: ResourceUtils.getString(R.string.content_deleted_exit_tips))
                } else {
                    if (msg == null) view?.showMessage(ResourceUtils.getString(R.string.common_no_content), true)
                    else view?.showMessage(msg, true)
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                // Shows the network error as a message without switching to the empty page.
                view?.showMessage(ResourceUtils.getString(R.string.network_error), false)
            }
        }
        // The cache-or-network transformer is applied before the write-through one. The TypeToken
        // supplies the generic response type for the cached copy. The observer's disposable is
        // handed to the presenter so the subscription is disposed with the others.
        QuasaToApplication.getAppComponent().apiService.apiService
            .getBgmVideos(videoId, recordingId)
            .compose(RxCache.loadCacheOrNetworkTransformer("$cacheKeyPrefix$videoId$recordingId", BgmVideoDetailType().type))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    override fun validate(): Boolean {
        return false
    }

    override fun getViewClass(): Class<*> {
        return RecordingContract.View2::class.java
    }

    class BgmVideoDetailType : TypeToken<RecordingVideoDetailResponseModel>()
}
