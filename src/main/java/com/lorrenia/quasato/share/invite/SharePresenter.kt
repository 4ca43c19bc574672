/*
 * Drives the share screen's follow-up requests: a recommended-family lookup that falls back to
 * showing the recording's user, and a share-success callback. The api client and the "bean"
 * PublishRecordBean from the intent are each obtained once, lazily, and reused. shareToChannel
 * shows a recommended family when one comes back. Otherwise, or on failure, prepareRecordingShare
 * shows user info, either straight from the bean or after fetching the recording by id. Each
 * subscription's disposable is registered through addDisposable.
 */
package com.lorrenia.quasato.share.invite

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.share.contract.SharePresenterBase
import com.lorrenia.quasato.share.model.ShareCallbackReq
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import com.lorrenia.quasato.utils.MediaTypeUtils

class SharePresenter : SharePresenterBase() {

    /**
     * Fetched from the application component on first use and reused afterwards.
     */
    private val httpClientLazy: Lazy<HttpClient> = lazy { QuasaToApplication.getAppComponent().apiService }

    /**
     * Reads the "bean" extra once; every later null check in prepareRecordingShare goes through
     * this one value.
     */
    private val recordBeanLazy: Lazy<PublishRecordBean?> = lazy {
        intent?.getParcelableExtra<PublishRecordBean>("bean")
    }

    override fun shareToChannel(id: String) {
        addDisposable(getHttpClient().apiService.getRecommendFamily(id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<ShareRecommendFamilyModel>() {
                    override fun onFinish() {
                        // onFinish may also call prepareRecordingShare, guarded by isSuccess. A
                        // success with no family can reach it from both paths.
                        if (!isSuccess) prepareRecordingShare()
                    }

                    override fun onSuccess(value: ShareRecommendFamilyModel?) {

                        // An empty or missing family id means there is nothing to recommend, so
                        // the recording's user is shown instead. value!! is reached only when the
                        // id check has shown value is non-null.
                        if (value?.family?.id.isNullOrEmpty()) {
                            prepareRecordingShare()
                        } else {
                            view?.showRecommendFamily(value!!)
                        }

                    }

                    // Errors show nothing here; onFinish handles the fallback.
                    override fun showError(errorCode: Int, errorMessage: String?) {}

                    override fun onDestroy2() {}

                }).getDisposable())
    }

    override fun requestShareInfo() {
        val observer = object : ApiObserver<ShareCallbackResp>() {
            override fun onSuccess(value: ShareCallbackResp) {
                view?.showShareCallback(value)
            }

            // Both this and onDestroy2 still toast the share-successful string, so the user sees a
            // success message even when the callback request fails.
            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onFinish() {}

        }
        // A missing or non-numeric id becomes null in the request through toLongOrNull.
        val id = intent.getStringExtra("id")
        getHttpClient()
                .apiService
                .shareSuccess(ShareCallbackReq(id?.toLongOrNull()))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.getDisposable())
    }

    /**
     * 获取httpClient 延迟加载
     */
    private fun getHttpClient() = httpClientLazy.value


    private fun getPublishRecordBean() = recordBeanLazy.value


    private fun prepareRecordingShare() {
        // Nothing is shown unless the bean's media type passes MediaTypeUtils.isValidMediaType.
        if (!MediaTypeUtils.isValidMediaType(getPublishRecordBean()?.mediaType)) return

        when {
            // A user already in the bean is shown without a request. The lookup below runs only
            // when that user is null and a recording id exists; with neither, the method does
            // nothing.
            getPublishRecordBean()?.userStartRecording != null -> {
                view?.showUserInfo(getPublishRecordBean()?.userStartRecording!!)
            }
            !getPublishRecordBean()?.startRecordingId.isNullOrEmpty() -> {
                val observer = getHttpClient().apiService.getARecordingRx(getPublishRecordBean()?.startRecordingId)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribeWith(object : ApiObserver<Recordings>() {
                            // Failures are silent, and no user info is shown.
                            override fun showError(errorCode: Int, errorMessage: String?) {
                            }

                            override fun onFinish() {
                            }

                            override fun onDestroy2() {
                            }

                            override fun onSuccess(value: Recordings?) {
                                // A recording without startRecordingUser shows nothing.
                                value?.startRecordingUser?.let { view?.showUserInfo(it) }
                            }
                        })
                addDisposable(observer.getDisposable())
            }
        }
    }
}
