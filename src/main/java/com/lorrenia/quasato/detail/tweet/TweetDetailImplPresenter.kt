/*
 * Concrete tweet detail presenter for a FollowView2. setIntent copies the tweet bean, path list,
 * stage, index and trend log out of the launching Intent and derives tweetType from them.
 * bindTweetId then listens to cache events to switch the follow and like controls or open a follow
 * dialog, while likeTweet and followUser send network requests. setIntent must run before
 * likeTweet, because logLikeEvent reads the lateinit tweetType. Each subscription made in
 * bindTweetId and followUser is passed to addDisposable.
 */
package com.lorrenia.quasato.detail.tweet

import android.content.Intent
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.presenter.TweetDetailPresenter2
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet as likeTweetRequest
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet as unlikeTweetRequest
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.android.schedulers.AndroidSchedulers

class TweetDetailImplPresenter(logParams: LogRecordSource) : TweetDetailPresenter2(logParams) {

    /**
     * It is assigned only in setIntent, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var tweetType: String

    override var tweetTrendLog: TweetTrendLogBean? = null

    override var tweetBean: TweetBean? = null

    override var pathList: ArrayList<String>? = null

    override var currentIndex: Int = 0

    override var stageName: String? = null

    /**
     * Derives tweetType from the bean. A repost of a "video" tweet gives "repost_video", and a
     * repost whose original has no type gives "repost_image". A plain tweet keeps its own
     * tweetType, and a missing bean or type falls back to "image".
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        // Every read goes through getIntent(), so with no intent the nullable fields are reset to
        // null.
        pathList = getIntent()?.getStringArrayListExtra("path_list")
        tweetBean = getIntent()?.getParcelableExtra("tweet_bean")
        stageName = getIntent()?.getStringExtra("stage_name")
        // getIntExtra already defaults to 0; the elvis covers a null intent, so a missing intent
        // or a missing extra both give 0.
        currentIndex = getIntent()?.getIntExtra("current_index", 0) ?: 0
        tweetTrendLog = getIntent()?.getParcelableExtra<TweetTrendLogBean>("key_tweet_log_params")
        // a repost is typed after the tweet it reposts
        tweetType = if (tweetBean?.repost != null) "repost_${tweetBean?.repost?.tweetType ?: "image"}" else tweetBean?.tweetType
                ?: "image"
    }

    /**
     * Adds six cache listeners, each of which ignores events whose id field differs from tweetId.
     * Calling this again adds another full set alongside the first.
     */
    override fun bindTweetId(tweetId: String) {
        // A matching TextFlagPair carries the follow button's visibility in isFlag.
        addDisposable(CacheManager.instance.observe(TextFlagPair::class.java).compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    if (tweetId == it.text) {
                        view?.setFollowVisible(it.isFlag)
                    }
                })

        // CommentParams and CommentItemParams for this tweet hide the like control, and
        // TweetCommentParams shows it again, so the most recent matching event sets its state.
        addDisposable(CacheManager.instance.observe(CommentParams::class.java).compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    if (tweetId == it.comment?.tweetId) {
                        view?.setLikeVisible(false)
                    }
                })
        addDisposable(CacheManager.instance.observe(CommentItemParams::class.java).compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    if (tweetId == it.comment?.tweetId) {
                        view?.setLikeVisible(false)
                    }
                })
        addDisposable(CacheManager.instance.observe(TweetCommentParams::class.java).compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    if (tweetId == it.tweetId) {
                        view?.setLikeVisible(true)
                    }
                })
        // ValueData and TagData match on value and tag and open the follow dialog. These two
        // switch to the main thread with observeOn instead of using the write-through transformer.
        addDisposable(CacheManager.instance.observe(ValueData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (tweetId == it.value) {
                view?.showFollowDialog()
            }
        })
        addDisposable(CacheManager.instance.observe(TagData::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (tweetId == it.tag) {
                view?.showFollowDialog()
            }
        })
    }

    /**
     * Logs before sending the request. isLike is the current state, so true sends
     * unlikeTweetRequest and false sends likeTweetRequest.
     */
    override fun likeTweet(isLike: Boolean, tweetId: String) {
        logLikeEvent()
        val observable = if (isLike) unlikeTweetRequest(tweetId) else likeTweetRequest(tweetId)
        // EmptyFollowObserver leaves every callback empty, so success and failure have no visible
        // effect here.
        observable.compose(RxCache.getWriteThroughTransformer())
                .subscribe(EmptyFollowObserver())
    }

    /**
     * Follows userId with the fixed source string "preview". On success the follow button is
     * hidden, and onFinish then shows "success" or "failed" in place of the user name.
     */
    override fun followUser(userId: String) {

        val observer = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                view?.hideFollowButton()
            }

            // Runs after success or failure; isSuccess decides which label is shown.
            override fun onFinish() {
                if (isSuccess)
                    view?.showUserName("success")
                else
                    view?.showUserName("failed")
            }

            // Falls back to the follow_fail string when the server message is null or empty, then
            // shows the result as a toast.
            override fun showError(code: Int, error: String?) {
                var message = error
                if (message.isNullOrEmpty()) {
                    message = ResourceUtils.getString(R.string.follow_fail)
                }
                ToastUtils.show(message)
            }

            // Here this callback shows only the generic network error toast.
            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        com.lorrenia.quasato.user.UserManager.instance.followUser("preview",userId).subscribe(observer)
        addDisposable(observer.disposable)
    }


    /**
     * Builds the like or unlike analytics event. sm_id and container_type go in first, toParams
     * then merges in the tweetTrendLog fields, and the event is logged under logParams' page and
     * source.
     */
    private fun logLikeEvent() {
        val params = HashMap<String, Any?>()
        params["sm_id"] = tweetBean?.tweetId
        params["container_type"] = tweetType
        TweetTrendLogBean.CREATOR.toParams(params, tweetTrendLog)
        // The action comes from the bean's isLiked flag, not from likeTweet's isLike argument, and
        // a null bean or flag logs "like".
        val action = if (tweetBean?.isLiked == true) "unlike" else "like"
        EventLogger.getInstance().log(logParams.page, action, logParams.source, params)
    }

    /**
     * Observer for the like and unlike requests; all four overridden callbacks are empty, so the
     * response is discarded.
     */
    class EmptyFollowObserver : ApiObserver<EmptyResponse>() {
        override fun onSuccess(response: EmptyResponse) {
        }

        override fun onFinish() {
        }

        override fun showError(code: Int, message: String?) {
        }

        override fun onDestroy2() {
        }

    }
}
