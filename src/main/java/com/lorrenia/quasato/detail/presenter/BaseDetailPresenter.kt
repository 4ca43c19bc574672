/*
 * Loads recommended content for the tweet on a detail page and hands it to the view, and also
 * follows users, starts recording playback and opens another tweet's detail page. Recommendations
 * are requested from onResume4, but the requested flag lets at most one request go out per
 * presenter instance. The file-level enabled flag is shared by all presenters and is cleared after
 * the first non-empty result. Each network subscriber's disposable is passed to addDisposable.
 * Results reach the view through getView(), which may already be null, so every view call is
 * null-safe.
 */
package com.lorrenia.quasato.detail.presenter

import android.content.Context
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.detail.bean.ContentDetailRecommendList
import com.lorrenia.quasato.detail.bean.ContentRecommendModel
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

/**
 * 基础明细页面逻辑
 */

abstract class BaseDetailPresenter<V : RecommendationView> : BasePresenter<V>() {
    /**
     * Resolved from the application component on first access, so creating the presenter does not
     * touch the component.
     */
    private val httpClient: HttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }
    /**
     * Set once a request is sent and never reset in this class, so a failed or empty response is
     * not fetched again on later resumes.
     */
    private var requested = false

    /**
     * Every resume calls loadRecommendations; after the first request is sent, the requested flag
     * turns these calls into no-ops.
     */
    override fun onResume4() {
        super.onResume4()
        loadRecommendations()
    }

    fun loadRecommendations() {
        if (requested) return
        // Prefers the reposted original: a repost whose repost.tweetId is "A" and own tweetId is
        // "B" asks for "A". If the view, the tweet or both ids are null, it returns before setting
        // requested, so a later resume tries again.
        val tweetId: String = getView()?.getTweet()?.let {
            it.repost?.tweetId ?: it.tweetId
        } ?: return
        // Set before subscribing, so a second call made while this request is still pending
        // returns early.
        requested = true

        val subscriber = object : ApiObserver<ContentDetailRecommendList>() {
            override fun onSuccess(model: ContentDetailRecommendList) {
                // A null or empty item list skips the view call and leaves enabled unchanged.
                if ((model.items?.size ?: 0) > 0) {
                    // Each item becomes a ContentRecommendModel that carries only its tweetBean,
                    // in the order the server returned them.
                    val data = arrayListOf<ContentRecommendModel>()
                    model.items?.forEach {
                        data.add(
                            ContentRecommendModel(
                                bean = it.tweetBean
                            )
                        )
                    }
                    this@BaseDetailPresenter.getView()?.showRecommendations(data)
                    // enabled is a top-level var shared by every presenter. Clearing it is posted
                    // to the main handler, so it takes effect on a later main-loop turn, after
                    // showRecommendations has already run.
                    if (enabled) {
                        MainThreadUtils.getMainHandler().post {
                            enabled = false
                        }
                    }
                }
            }

            // Completion, server errors and network failures are all ignored here: the view gets
            // no call, and requested stays true.
            override fun onFinish() {

            }

            override fun showError(errorCode: Int, message: String) {

            }

            override fun onNetError() {

            }
        }
        // The response passes through RxCache's write-through transformer before it reaches the
        // subscriber; the disposable is registered right after subscribing, the same way
        // followUser does it.
        httpClient.apiService.getRelatedContent(tweetId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * 关注用户
     */
    fun followUser(userId: String) {
        // On success the view can receive both onFollowSuccess and, from onFinish,
        // onFollowResult("success"); when the call does not succeed, onFinish reports "failed" and
        // the error callbacks show a toast.
        val subscriber = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                this@BaseDetailPresenter.getView()?.onFollowSuccess()
            }

            override fun onFinish() {
                if (isSuccess()) {
                    this@BaseDetailPresenter.getView()?.onFollowResult("success")
                } else {
                    this@BaseDetailPresenter.getView()?.onFollowResult("failed")
                }
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                // A null or empty server message falls back to R.string.follow_fail; the !! is
                // reached only when isNullOrEmpty is false, so the value is non-null there.
                val message = if (errorMessage.isNullOrEmpty()) {
                    ResourceUtils.getString(R.string.follow_fail)
                } else {
                    errorMessage!!
                }
                ToastUtils.show(message)
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        UserManager.followUser("content_detail", userId).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    /**
     * 播放音频
     */
    fun playRecording(data: Recordings?, position: Int, logParams: LogRecordSource) {
        // A null recording returns before any options are built, so nothing plays.
        data ?: return
        // The log record is built from logParams.page and logParams.source, and the facade also
        // receives logParams.source as a separate argument.
        PlayOptions
            .createFromLog(LogRecordBean.obtain(logParams.page, logParams.source))
            .apply {
                setClearQueue(true)
                setStartPosition(position)
            }.also { options ->
                PlayerFacade.playRecording(data, options, logParams.source)
            }
    }

    /**
     * A bean with a null tweetId opens nothing; otherwise the id and the full bean are both passed
     * on.
     */
    fun openTweetDetail(activity: Context, tweetBean: TweetBean) {
        tweetBean.tweetId?.let { ContentActivity.startWithTweet(activity, it, tweetBean) }
    }

    companion object {
    }
}
