/*
 * Drives a detail screen's comment list and adds a native ad, comment resending and comment
 * deletion on top of it. Comment changes are not pushed to the view directly: they are published
 * with CacheManager.instance.emit as parameter objects, while the ad alone goes straight to the
 * view through showNativeAd. Each request is built from httpClient.api(), composed with RxCache's
 * write-through transformer and subscribed with an ApiObserver whose onFinish logs a "resend" or
 * "delete" event carrying the result and smType. clearAdCache only releases something after loadAd
 * has stored an ad config.
 */
package com.lorrenia.quasato.newdetail.presenter

import android.os.Parcelable
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.detail.bean.CommentBean
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.params.UniCommentParams
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.newdetail.CommentCountReceiver
import com.lorrenia.quasato.newdetail.CommentListLoader
import com.lorrenia.quasato.newdetail.model.AddCommentRequest
import com.lorrenia.quasato.newdetail.model.UniComment
import com.lorrenia.quasato.nativead.AdLoadCallback
import com.lorrenia.quasato.nativead.AdLoadInterrupt
import com.lorrenia.quasato.nativead.AdNetwork
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.NativeAd
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import java.util.HashMap

/**
 * source defaults to a CommentListLoader built from smId and dataReceiver, which works because
 * both are declared before it. sourceName and pageName come after that defaulted parameter, so a
 * caller that keeps the default must pass them by name.
 */
class DetailListPresenter(
    dataReceiver: CommentCountReceiver,
    val smId: String,
    source: CommentListLoader = CommentListLoader(smId, dataReceiver) ,
    val sourceName: String,
    val pageName: String
) : ListPresenter<Any, DetailAdView>(source, { it }, null) {

    // Resolved once, this one key is used for the config lookup, the ad load and the release.
    private val adPageKey = AdPage.PLAY_DETAIL_PAGE.key

    // Lazy, so the API service is fetched only on the first network call.
    val httpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    // Only read for event logging, where null is sent as an empty "sm_type".
    var smType: String? = null


    override fun getViewClass(): Class<*> = DetailAdView::class.java

    // When offline it only shows a toast and returns, so nothing is emitted and nothing is logged.
    // Otherwise the stale error is cleared and the comment is emitted with status 3 before the
    // request. Failure paths re-emit it with status 1 and the error text, and success emits status
    // 0.
    fun resendComment(localModel: UniComment) {
        if (!NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext())) {
            ToastUtils.show(R.string.no_network_toast)
            return
        }
        localModel.errorMessage = null
        CacheManager.instance.emit(UniCommentParams(localModel, 3, null))
        val observer: ApiObserver<Any> = object : ApiObserver<Any>() {
            override fun onSuccess(comment: Any) {
                handleResult(comment as UniComment?)
            }

            override fun onFinish() {
                val params: MutableMap<String, String> = HashMap()
                if (isSuccess) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                params["sm_type"] = smType ?: ""
                EventLogger.instance().log(pageName, "resend", sourceName, params)
            }

            // The stored errorMessage may stay null, but the toast falls back to the network_error
            // string.
            override fun showError(code: Int, message: String?) {
                localModel.errorMessage = message
                CacheManager.instance.emit(UniCommentParams(localModel, 1, null))
                ToastUtils.show(message
                    ?: ResourceUtils.getString(R.string.network_error))
            }

            override fun onNetError() {
                localModel.errorMessage = ResourceUtils.getString(R.string.network_error)
                CacheManager.instance.emit(UniCommentParams(localModel, 1, null))
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            // Always emits a locally built CommentBean first. The server comment, if one came
            // back, is then emitted with status 0 and paired with localModel as the third
            // argument.
            fun handleResult(comment: UniComment?) {
                CacheManager.instance.emit(CommentItemParams(createComment(localModel.smId,
                    localModel.comment,
                    localModel.replyUserId,
                    localModel.replyUser?.name), 0))
                comment?.let {
                    CacheManager.instance.emit(
                        UniCommentParams(
                            it,
                            0,
                            localModel
                        )
                    )
                }
            }
        }
        // The request sends replyId, while the locally built CommentBean uses replyUserId.
        httpClient.api().addComment(AddCommentRequest(localModel.smId,
            localModel.comment,
            localModel.replyUserId,
            localModel.replyId))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
    }

    // Read on first access. It is null when the extra is absent or is not a TweetTrendLogBean.
    val logParams: TweetTrendLogBean? by lazy {
        intent.getParcelableExtra<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean
    }


    // Kept so that clearAdCache can release every unit of the config that was loaded.
    private var adConfig: AdConfigBean? = null

    fun loadAd() {
        // Returns silently when the page has no config. The config is still stored when
        // getRandomAdUnit then yields null.
        val config = NativeAdManager.findAdConfig(adPageKey) ?: return
        adConfig = config
        val activeAdUnit_ = adConfig?.getRandomAdUnit() ?: return
        // Cleared after the first delivered ad so it is shown only once
        var adView: DetailAdView? = view
        NativeAdManager.loadAd(activeAdUnit_,
            adPageKey,
            NativeAdManager.resolveAdType(adConfig!!),
            object : AdLoadCallback {
                override fun onAdLoaded(result: NativeAd) {
                    // A null bean leaves adView set, so a later delivery can still be shown.
                    val nativeAd = result.getBean() ?: return
                    adView?.showNativeAd(nativeAd)
                    adView = null
                }

                // Failures are ignored, so the screen simply shows no ad.
                override fun onAdLoadFailed(code: Int, sdkType: AdNetwork) {
                }
            }, 1, object : AdLoadInterrupt {
                // The load is interrupted whenever the current user is a VIP.
                override fun isInterruptAdLoad(): Boolean = UserManager.isVip()
            })
    }


    // Releases every unit id in the stored config, using "" for a null id, and does nothing if
    // loadAd never found a config.
    fun clearAdCache() {
        adConfig?.items?.forEach {
            val adUnit = it.id ?: ""
            NativeAdManager.releaseAd(adUnit, adPageKey)
        }
    }
    // Builds the comment locally: the reply target comes from the arguments, createTime is now, it
    // is unliked with 0 likes and the author is the current user.
    private fun createComment(tweetId: String?, commentText: String?, userID: String?, stageName: String?): CommentBean {
        val bean = CommentBean()
        bean.tweetId = tweetId
        bean.commentText = commentText
        val user = UserModel()
        user.userID = userID
        user.stageName = stageName ?: ""
        bean.replyUser = user
        bean.createTime = System.currentTimeMillis()
        bean.isLiked = false
        bean.likeNum = 0
        bean.user = UserManager.currentUser
        return bean
    }

    fun deleteComment(commentItemBean: UniComment) {
        val observer: ApiObserver<Any> = object : ApiObserver<Any>() {
            override fun onSuccess(o: Any) {
                onDeleted(o as EmptyResponse)
            }

            fun onDeleted(emptyResponse: EmptyResponse) {
                // Emits the sm id and comment id, each replaced by "" when null.
                CacheManager.instance.emit(TweetCommentParams(commentItemBean.smId ?: "",
                    commentItemBean.commentId ?: ""))
                ToastUtils.show(ResourceUtils.getString(R.string.delete_comment_success))
            }

            override fun onFinish() {
                val params: MutableMap<String, String> = HashMap()
                if (isSuccess) {
                    params["result"] = "success"
                } else {
                    params["result"] = "failed"
                }
                params["sm_type"] = smType ?: ""
                EventLogger.instance().log(pageName, "delete", sourceName, params)
            }

            // Both error paths only show a toast and leave the local comment state unchanged.
            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(R.string.failed_to_delete_recording)
            }

            override fun onNetError() {
                ToastUtils.show(R.string.no_network_toast)
            }
        }
        httpClient.api().deleteComment(commentItemBean.smId, commentItemBean.commentId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // Registered so that the request is tied to the presenter's disposables.
        addDisposable(observer.disposable)
    }
}
