/*
 * Drives a tweet detail screen from its launch intent. setIntent takes the tweet container and
 * registers cache-event subscriptions; the lazy fields read the intent once on first access and
 * keep that value. On the first start it binds the intent's tweet and then the server copy. Those
 * events enable or disable like, comment and share controls, or close the view, when their id
 * matches this tweet. onPause flips the local like flag and sends the matching request, while
 * onPlay logs a like or unlike event from that flag.
 */
package com.lorrenia.quasato.detail.tweet

import android.content.Intent
import android.os.Parcelable
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentUserParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.detail.presenter.MediaPresenter
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.event.TextFlagPair
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.config.recording.RecordingIdEvent
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet
import com.lorrenia.quasato.sharetip.picture.ImageEvent
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class TweetDetailPresenter2(logParam: LogRecordSource) : MediaPresenter(logParam) {

    /**
     * Falls back to an empty string when there is no "sm_id" extra; getScene returns this, and
     * every id-filtered event handler compares against it.
     */
    private val tweetId: String by lazy {
        intent.getStringExtra("sm_id") ?: ""
    }

    private val httpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    /**
     * For a repost this prefixes the inner type, e.g. "repost_video", or "repost_null" if the
     * inner type is null. It is computed once, so if tweet3 is still null on first access the
     * result stays null after the server tweet arrives.
     */
    private val containerType: String? by lazy {
        if (tweet3?.tweetBean?.tweetType == "repost") {
            "repost_${tweet3?.tweetBean?.repost?.tweetType}"
        } else tweet3?.tweetBean?.tweetType
    }

    /**
     * Uses the parcelled log params when present, and yields null if the cast fails even for a
     * push intent. The push bean captures pageId as it is at first access, which is null if
     * setMediaType has not run yet.
     */
    private val dataSource: TweetTrendLogBean? by lazy {
        if (intent.hasExtra("key_tweet_log_params")) {
            intent.getParcelableExtra<Parcelable>("key_tweet_log_params") as? TweetTrendLogBean
        } else if (IntentSourceHelper.isPushIntent(intent)) {
            TweetTrendLogBean("push", "-1", null, pageId, null, intent?.getStringExtra("push_id"))
        } else {
            null
        }
    }

    private val recordingId: String? by lazy {
        intent.getStringExtra("recordingId")
    }

    private val addComment: Boolean by lazy {
        // A string-typed extra makes getBooleanExtra return its default of false, so the string
        // comparison covers intents that send "true" as text.
        intent.getBooleanExtra("add_comment", false) || intent.getStringExtra("add_comment") == "true"
    }

    /**
     * Set after the first load in onStart2 so later starts do not reload or rebind.
     */
    private var addCommentLoaded: Boolean = false
    var pageId: String? = null
        private set

    override fun setMediaType(pageId: String?) {
        this.pageId = pageId
    }

    override fun getScene(): String = tweetId
    override val trendLog: TweetTrendLogBean? get() = dataSource
    override fun getMediaType(): String? = containerType
    override val source: String? get() = recordingId
    override fun isPaused(): Boolean = intent.getStringExtra("from_page_source") == "push"
    /**
     * Missing validity values count as valid, so this is true unless the tweet or its repost is
     * explicitly marked invalid.
     */
    override fun isMuted(): Boolean = (tweet3?.tweetBean?.valid ?: true) && (tweet3?.tweetBean?.repost?.valid ?: true)
    override fun isPlaying(): Boolean = addComment
    var tweet3: TweetContainerBean? = null
    override fun getTweet(): TweetContainerBean? = tweet3

    override fun setIntent(intent: Intent) {
        super.setIntent(intent)
        // May be null; onStart2 then skips the local emission and relies on the server. Each
        // setIntent call registers another full set of event subscriptions.
        tweet3 = this.intent.getParcelableExtra<TweetContainerBean>("extra_tweet_container")
        registerEvents()
    }

    override fun onStart2() {
        super.onStart2()
        if (!addCommentLoaded) {
            // The tweet passed in the intent is emitted first, then the one loaded from the server.
            Observable.concat(
                Observable.create(
                    ObservableOnSubscribe<TweetContainerBean> { emitter ->
                        tweet3?.let { emitter.onNext(it) }
                        // Completing even without a tweet is needed because concat only subscribes
                        // to the network request after this source completes.
                        emitter.onComplete()
                    }),
                httpClient.apiService.getTweet(getScene())
                        .doOnNext(Consumer { tweet ->
                            tweet3 = tweet
                        }).compose(RxCache.getWriteThroughTransformer())
            ).subscribe(object : ApiObserver<TweetContainerBean>() {
                override fun onSuccess(model: TweetContainerBean) {
                    // Runs up to twice: once with the intent's tweet, then with the server tweet,
                    // which has already replaced tweet3 in doOnNext.
                    view?.bindTweet(model)
                }

                override fun showError(code: Int, msg: String?) {
                    // Only code 5001 is shown to the user, with a null message shown as empty
                    // text; other errors are silent.
                    if (code == 5001) {
                        view?.showMessage(msg ?: "")
                    }
                }

                override fun onDestroy2() {

                }

                override fun onFinish() {

                }
            })
            // Set synchronously right after subscribing, so a failed request is not retried on a
            // later start.
            addCommentLoaded = true
        }
    }

    override fun onPause() {
        val observer = LikeObserver()
        // When isLiked is false, null, or tweet3 is null, the flag is set to true and a like is
        // sent; otherwise it is set to false and an unlike is sent. The local flag changes before
        // the request, and LikeObserver does not revert it.
        val mObservable = if (tweet3?.tweetBean?.isLiked != true) {
            tweet3?.tweetBean?.isLiked = true
            likeTweet(getScene())
        } else {
            tweet3?.tweetBean?.isLiked = false
            unlikeTweet(getScene())
        }
        // The refreshing state is cleared by a TextFlagPair event whose text matches this tweet
        // id.
        view?.setRefreshing(true)
        mObservable.compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
    }

    override fun onPlay() {
        val params: MutableMap<String, Any?> = HashMap()
        params["sm_id"] = getScene()
        params["container_type"] = getMediaType() ?: "sm"
        TweetTrendLogBean.CREATOR.toParams(params, trendLog)
        // Reads the flag as it currently stands. If onPause has already flipped false to true,
        // this logs "unlike".
        val action = if (tweet3?.tweetBean?.isLiked != true) "like" else "unlike"
        EventLogger.getInstance().log(logParams.page, action, logParams.source, params)
    }

    private fun registerEvents() {
        // Keeps a subscription to this event but does nothing with each item.
        addDisposable(CacheManager.getInstance().observe(DislikeFinishActivityEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer { }))
        addDisposable(CacheManager.getInstance().observe(TextFlagPair::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    // Only events for this tweet update the share state and stop the refreshing
                    // started in onPause.
                    if (getScene() == it.text) {
                        view?.setShareEnabled(it.flag)
                        view?.setRefreshing(false)
                    }
                }))
        addDisposable(CacheManager.getInstance().observe(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val param = it.tag ?: ""
                    val sm_id = getScene() ?: "tweetId"
                    // A null tag becomes "" before comparing. getScene never returns null, so the
                    // "tweetId" fallback never applies.
                    if (param == sm_id) {
                        view?.finish()
                    }
                }))
        addDisposable(CacheManager.getInstance().observe(ImageEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Any ImageEvent finishes the view, without checking an id.
                    view?.finish()
                }))
        addDisposable(CacheManager.getInstance().observe(RecordingIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val param = it.recordingId ?: ""
                    // With no recordingId extra, the comparison is against the literal "recordId".
                    val recordingId = source ?: "recordId"
                    if (param == recordingId) {
                        view?.finish()
                    }
                }))
        addDisposable(CacheManager.getInstance().observe(CommentItemParams::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    if (getScene() == it.comment?.tweetId) {
                        // A comment event for this tweet disables like; a matching
                        // TweetCommentParams below re-enables it.
                        view?.setLikeEnabled(false)
                    }
                }))

        addDisposable(CacheManager.getInstance().observe(TweetCommentParams::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    if (getScene() == it.tweetId) {
                        view?.setLikeEnabled(true)
                    }
                }))
        addDisposable(CacheManager.getInstance().observe(TweetWithSource::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    // Matches on the payload's repost id rather than tweetId. It disables comment,
                    // and also like when isComment is 1.
                    if (getScene() == it.source?.payload?.repostId) {
                        view?.setCommentEnabled(false)
                        if (it.source.payload?.isComment == 1) {
                            view?.setLikeEnabled(false)
                        }
                    }
                }))
        addDisposable(CacheManager.getInstance().observe(TweetDetailParams::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    if (getScene() == it.tweetId) {
                        // Disables comment for this tweet; a matching CommentUserParams below
                        // re-enables it.
                        view?.setCommentEnabled(false)
                    }
                }))

        addDisposable(CacheManager.getInstance().observe(CommentUserParams::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    if (getScene() == it.tweetId) {
                        view?.setCommentEnabled(true)
                    }
                }))
    }

}
