/*
 * Handles repost, share and fast-repost actions for a tweet or recording detail and sends their
 * analytics events. attachView fills tweetBean, recording, type and the log params from
 * intent.extras and then derives containerType, so the log methods and repost depend on it having
 * run. Each log method builds a map with sm_id and container_type, merges in tweetLogParams
 * through TweetTrendLogBean.CREATOR.toParams and sends it to EventLogger under the page and source
 * from logParam. repost chooses a recording or tweet request by type. On success it publishes a
 * TweetDetailParams through CacheManager, shows a toast and calls view?.onAttach3().
 */
package com.lorrenia.quasato.detail.comment

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.detail.presenter.view.TweetDetailPresenterBase
import com.lorrenia.quasato.detail.presenter.view.TweetStatusView
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.composer.utils.repostTweet2
import com.lorrenia.quasato.lofter.composer.utils.repostTweetFromTweet
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

class DetailRepostPresenter(logParam: LogRecordSource) : TweetDetailPresenterBase(logParam) {

    /**
     * Read from data.extras, not intent.extras like the other fields, and falls back to an empty
     * string when missing.
     */
    override val tweetId: String by lazy {
        data.extras?.getString("tweet_id") ?: ""
    }

    override var tweetBean: TweetBean? = null
    override var recording: Recordings? = null
    override var type: Int? = null
    override var tweetLogParams: TweetTrendLogBean? = null
    /**
     * Only attachView assigns this, through the private setter.
     */
    override var containerType: String? = null
        private set

    override fun attachView(view: TweetStatusView) {
        super.attachView(view)
        val bundle = intent.extras
        if (bundle != null) {
            tweetBean = bundle.getParcelable("tweet_bean")
            recording = bundle.getParcelable("recording")
            // getInt gives 0 when "type" is absent, so such a bundle is treated as a tweet, not a
            // recording.
            type = bundle.getInt("type")
            tweetLogParams = bundle.getParcelable("key_tweet_log_params")
        }
        // Example: a tweet with tweetType "repost" whose repost has tweetType "text" gives
        // "repost_text". A repost with a null inner bean gives "repost_null", and a null tweetBean
        // leaves containerType null.
        containerType = if (tweetBean?.tweetType == "repost") {
            "repost_${tweetBean?.repost?.tweetType}"
        } else {
            tweetBean?.tweetType
        }
    }

    override fun logRepostComment() {
        val map = mutableMapOf<String, Any?>()
        map["sm_id"] = tweetId
        map["container_type"] = (containerType ?: "sm")
        TweetTrendLogBean.CREATOR.toParams(map, tweetLogParams)
        EventLogger.getInstance().logEvent(logParam.getPage(), "repost_comment", logParam.source, map)
    }

    override fun logShare() {
        val shareEvent = mutableMapOf<String, Any?>()
        shareEvent["sm_id"] = tweetId
        // Recordings always log "record", whatever containerType holds.
        if (type == 1) {
            shareEvent["container_type"] = "record"
        } else {
            shareEvent["container_type"] = (containerType ?: "sm")
        }
        TweetTrendLogBean.CREATOR.toParams(shareEvent, tweetLogParams)
        EventLogger.getInstance().logEvent(logParam.getPage(), "share", logParam.source, shareEvent)
    }

    override fun logFastRepost() {
        // fast_repost
        val shareEvent = mutableMapOf<String, Any?>()
        shareEvent["sm_id"] = tweetId
        shareEvent["adult_content"] = BaseUserModel.getAdultContentLogType(tweetBean?.grade)
        TweetTrendLogBean.CREATOR.toParams(shareEvent, tweetLogParams)
        // Written after toParams, so this value replaces any container_type the merge put in the
        // map.
        shareEvent["container_type"] = (containerType ?: "sm")
        EventLogger.getInstance().logEvent(logParam.getPage(), "fast_repost", logParam.source, shareEvent)
    }

    override fun repost() {
        // type 1 reposts a recording by its id; any other value, including null, reposts
        // tweetBean.
        if (type == 1) {
            val recordingId = tweetId
            // The same id is passed as both arguments. If the call returns null, nothing is
            // subscribed and no toast appears.
            repostTweet2(recordingId, recordingId)
                    ?.compose(RxCache.getWriteThroughTransformer())
                    ?.subscribe(object : ApiObserver<TweetBean>() {
                        override fun onSuccess(result: TweetBean?) {
                            CacheManager.getInstance().emit(
                                    (TweetDetailParams(recordingId, result))
                            )
                            ToastUtils.showToast(R.string.repost_toast_tips)
                            view?.onAttach3()
                        }

                        // Builds the repost result map with "success" or "failed" taken from
                        // isSuccess, but never passes it to the event logger.
                        override fun onFinish() {
                            val repostEvent = mutableMapOf<String, Any?>()
                            repostEvent["sm_id"] = recordingId
                            TweetTrendLogBean.CREATOR.toParams(repostEvent, tweetLogParams)
                            repostEvent["container_type"] = "record"
                            if (isSuccess) {
                                repostEvent["result"] = "success"
                            } else {
                                repostEvent["result"] = "failed"
                            }
                        }

                        override fun showError(code: Int, message: String?) {
                            // The server's message is shown when present; otherwise a generic
                            // failure string is used.
                            if (message != null) {
                                ToastUtils.showToast(message)
                            } else {
                                ToastUtils.showToast(R.string.repost_fail)
                            }
                        }

                        override fun onDestroy2() {
                            ToastUtils.showToast(R.string.network_error)
                        }
                    })
        } else {
            // Nothing happens if attachView has not yet filled tweetBean.
            tweetBean?.let {
                repostTweetFromTweet(it)
                        ?.compose(RxCache.getWriteThroughTransformer())
                        ?.subscribe(object : ApiObserver<TweetBean>() {
                            override fun onSuccess(result: TweetBean?) {
                                CacheManager.getInstance().emit(TweetDetailParams(tweetId, result))
                                ToastUtils.showToast(R.string.repost)
                                view?.onAttach3()
                            }

                            override fun onFinish() {
                            }

                            override fun showError(code: Int, message: String?) {
                                if (message != null) {
                                    ToastUtils.showToast(message)
                                } else {
                                    ToastUtils.showToast(R.string.repost_fail)
                                }
                            }

                            override fun onDestroy2() {
                                ToastUtils.showToast(R.string.network_error)
                            }
                        })
            }
        }
    }
}
