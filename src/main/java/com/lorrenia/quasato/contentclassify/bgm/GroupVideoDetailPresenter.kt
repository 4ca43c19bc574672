/*
 * Loads the group-video detail for the id carried by the launching Intent and passes it to the
 * view. setIntent must run before loadData, because loadData reads the id stored there; a missing
 * or empty id shows an unknown-error message and sends no request. The request is wrapped by two
 * RxCache transformers, keyed by a prefix plus the id. An ApiObserver maps the result, server
 * error codes and network failures to view calls.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.bgm.bean.VideoGroupDetailResponseModel

class GroupVideoDetailPresenter : RecordingContract.Presenter() {

    /**
     * The cache key is this prefix plus the video id, so id "42" gives "group_video_detail_42" and
     * each video has its own entry.
     */
    private val cacheKeyPrefix = "group_video_detail_"
    /**
     * Stays an empty string until setIntent replaces it with the "id" extra, which may be null.
     */
    private var videoId: String? = ""

    override fun loadData() {
        // Copying to a local lets the non-null smart cast after the emptiness check hold, which a
        // mutable field would not allow.
        val videoIdStr = videoId
        if (videoIdStr.isNullOrEmpty()) {
            view?.showMessage(ResourceUtils.getString(R.string.tip_unknown_error), true)
        } else {
            view?.hideLoading()
            loadVideoGroupDetail(videoIdStr)
        }
    }

    /**
     * The id is read after the base class has handled the intent.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        videoId = intent?.getStringExtra("id")
    }

    private fun loadVideoGroupDetail(videoId: String) {
        val observerCacheable = object : ApiObserver<VideoGroupDetailResponseModel>() {

            override fun onSuccess(model: VideoGroupDetailResponseModel) {
                view?.showData(model)
            }

            override fun showError(code: Int, message: String?) {
                if (code == 6001) { // 视频已经被删除
                    // The server message is preferred; the deleted-content tip is used only when
                    // that message is null.
                    view?.showError(message ?: ResourceUtils.getString(R.string.content_deleted_exit_tips))
                } else {
                    // Any other code shows the server message, or a no-content tip when the
                    // message is null.
                    if (message == null) {
                        view?.showMessage(ResourceUtils.getString(R.string.common_no_content), true)
                    } else {
                        view?.showMessage(message, true)
                    }
                }
            }

            override fun onNetError() {
                // This passes false as the second argument, unlike the true passed for server
                // errors above.
                view?.showMessage(ResourceUtils.getString(R.string.network_error), false)
            }

            override fun onFinish() {}
        }

        QuasaToApplication.getAppComponent()
            .apiService
            .apiService
            .getVideoGroupTabs(videoId)
            .compose(RxCache.loadCacheOrNetworkTransformer("$cacheKeyPrefix$videoId", GroupVideoDetailTypeToken().type))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observerCacheable)
    }

    /**
     * Tells the base presenter which view interface this presenter drives.
     */
    override fun getViewClass(): Class<*> {
        return RecordingContract.View2::class.java
    }

    override fun validate(): Boolean {
        return false
    }

    // 缓存结构自带泛型，使用type
    private class GroupVideoDetailTypeToken : TypeToken<VideoGroupDetailResponseModel>()

}
