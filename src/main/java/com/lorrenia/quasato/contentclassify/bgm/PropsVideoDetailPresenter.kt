/*
 * Loads the detail of a props video for a View2 screen. It takes the "id" extra in setIntent and
 * requests the detail only when that id is non-empty. The request goes through the
 * cache-or-network and write-through transformers. The last successful response is kept, so
 * validate can check its props version with PropsManager. An unsupported version makes the view
 * show its empty state. Error handling follows the same code-6001 split as the music detail
 * presenter.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.quavarex.do_.RouteManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel
import com.lorrenia.quasato.general.props.PropsManager

/**
 * 道具视频
 * @see [RecordingContract.View2]
 */
class PropsVideoDetailPresenter : RecordingContract.Presenter() {
    /**
     * The cache key is this prefix plus the id, so id "7" gives "props_video_detail_7", and a null
     * id gives "props_video_detail_null".
     */
    private val cacheKeyPrefix = "props_video_detail_"
    private var videoId: String? = ""

    /**
     * This stays null until onSuccess runs. A validate call before then passes a null version to
     * PropsManager.
     */
    private var detail: RecordingVideoDetailResponseModel? = null

    override fun loadData() {
        if (videoId.isNullOrEmpty()) {
            view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error), true)
        } else {
            view?.hideLoading()
            requestDetail(videoId)
        }
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // In both branches videoId comes from the "id" extra. A null intent leaves it null, and
        // loadData then reports an unknown error.
        videoId = if (intent != null && RouteManager.isRouteIntent(intent)) {
            intent.getStringExtra("id")
        } else {
            intent?.getStringExtra("id")
        }
    }

    private fun requestDetail(id: String?) {
        val observer = object : ApiObserver<RecordingVideoDetailResponseModel>() {
            override fun onSuccess(model: RecordingVideoDetailResponseModel) {
                // The response is stored before the view is updated, so a validate call made while
                // handling showData sees this response.
                detail = model
                view?.showData(model)
            }

            override fun showError(code: Int, msg: String?) {
                // Code 6001 shows the server text, or the deleted-content tip. Other codes show a
                // message with the empty page, using the server text or the no-content tip.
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
                view?.showMessage(ResourceUtils.getString(R.string.network_error), false)
            }
        }
        // The transformer order and disposable handling match the music detail request. The key
        // uses only the props id.
        QuasaToApplication.getAppComponent().apiService.apiService
            .getPropsVideos(id)
            .compose(RxCache.loadCacheOrNetworkTransformer("$cacheKeyPrefix$id", PropsVideoDetailType().type))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    override fun validate(): Boolean {
        // version is null when there is no detail or no propsBean. The result of
        // isVersionSupported is returned as it is. On false, showEmpty is called, and views that
        // keep the default body of showEmpty do nothing.
        val version = detail?.propsBean?.version
        return PropsManager.isVersionSupported(version).also {
            if (!it) view?.showEmpty()
        }
    }

    override fun getViewClass(): Class<*> {
        return RecordingContract.View2::class.java
    }

    class PropsVideoDetailType : TypeToken<RecordingVideoDetailResponseModel>()
}
