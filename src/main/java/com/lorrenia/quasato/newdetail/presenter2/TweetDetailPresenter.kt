/*
 * Drives a tweet detail screen: it reads launch extras from an Intent, loads the tweet by tweet id
 * or by recording id, and pushes the result to the view together with star ranking, vote, usher
 * and vote-alert data. Loading starts once from onStart2 and goes through loadTweet, which first
 * replays the tweetContainer already held in memory and then the network result, storing it and
 * starting the follow-up loads. tweetContainer is the shared state that the getters, toggleLike
 * and the RxBus handlers read or change before redrawing through showTweet. The last usher user
 * id, vote id and viewed tweet id stop repeated requests, and each subscription is handed to
 * addDisposable.
 */
package com.lorrenia.quasato.newdetail.presenter2

import android.content.Intent
import android.text.TextUtils
import com.quavarex.do_.RouteManager
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.api.ErrorReporter
import com.lorrenia.quasato.api.ResponseCallback
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.detail.params.CommentItemParams
import com.lorrenia.quasato.detail.params.CommentParams
import com.lorrenia.quasato.detail.params.CommentUserParams
import com.lorrenia.quasato.detail.params.TweetCommentParams
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.event.TweetWithSource
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.UsherBean
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.newdetail.presenter.DetailPresenter
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.playdetail.bean.DataInfo
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.playdetail.bean.VoteResultBean
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.share.ShareCounter
import com.lorrenia.quasato.share.model.ShareCallbackReq
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.sharetip.model.Placeholder
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.sharetip.model.TweetIdRef
import com.lorrenia.quasato.sharetip.model.ValueData
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Handlers reach the screen only through the nullable view, so a callback that arrives while no
 * view is attached updates state but draws nothing.
 */
class TweetDetailPresenter : DetailPresenter() {
    // Intent 中的 add_comment 标记
    private val addComment: Boolean by lazy {
        // Either a boolean extra or a string extra equal to "true" enables the flag; being lazy,
        // it is read from the Intent once on first access, and later changes to the Intent are not
        // seen.
        data.getBooleanExtra("add_comment",false) || data.getStringExtra("add_comment") == "true"
    }

    /**
     * Assigned once in init from the application component; most calls go through its inner
     * apiService, while loadStarBean and reportViewTweet call it directly.
     */
    private val apiService: ApiClient
    /**
     * A non-empty value becomes the trend log source in buildTrendLog when the intent is not a
     * push.
     */
    private var fromPageSource:String?=""
    private var fromPush = false
    private var fromExternal = false
    private var pushId:String?=null
    /**
     * Makes onStart2 load the tweet only on its first call, so returning to the screen does not
     * reload it.
     */
    private var initialized = false
    /**
     * Dedupe keys: a usher or vote request for the same user or vote id as last time is skipped;
     * setIntent clears the first two but not lastTweetId.
     */
    private var lastUsherUserId: String? = null
    private var lastRecordingVoteId: String? = null
    private var lastTweetId: String? = null
    /**
     * Makes showPromptsIfNeeded run its checks once per presenter.
     */
    private var promptsChecked: Boolean = false
    /**
     * Shared by every runOnce call, so at most one guide is shown per presenter even when several
     * are due.
     */
    private var runOnceDone: Boolean = false
    private var logObjectId: String? = null
    private var trendLogParams: TweetTrendLogBean? =null
    /**
     * Null until setIntent supplies a parcelable or a network result arrives; the PlayGroup
     * handler sets it back to null before reloading.
     */
    private var tweetContainer: TweetContainerBean? = null
    override fun getTrendLog() = trendLogParams
    override fun getTweetContainer() = tweetContainer
    override fun getPlayerItem() = getCurrentPlayer()
    override fun reloadDetail() = loadTweetData()
    /**
     * The Intent's sm_id wins over the loaded tweet's id; an empty string means neither exists,
     * which loadTweetData treats as missing.
     */
    override val tweetId: String
        get() {
            return data.getStringExtra("sm_id") ?:tweetContainer?.tweetBean?.tweetId?:""
        }
    /**
     * Same order as tweetId: the recordingId extra first, then the loaded tweet's recording, else
     * an empty string.
     */
    override val recordingId: String
        get() {
            return data.getStringExtra("recordingId")
                    ?: tweetContainer?.tweetBean?.recoding?.recording?.id?:""
        }

    override fun setLogObjectId(id: String?) {
        logObjectId = id
    }

    fun getLogObjectId(): String? = logObjectId

    override fun isFromPush(): Boolean = fromPush
    override fun isFromExternal(): Boolean = fromExternal

    override fun isAddComment(): Boolean = addComment

    private var smType: String? = null
    override fun getSmType() = smType
    override fun setSmType(smType: String?) { this.smType = smType }
    /**
     * An empty tweetId is reported as null.
     */
    override fun getSmId(): String? = tweetId.takeIf { it.isNotEmpty() }
    // tweetId reads the Intent's sm_id first, so the id set here wins over the loaded tweet's.
    override fun setSmId(smId: String?) { data.putExtra("sm_id", smId) }
    override fun isLoaded() = tweetContainer != null
    override fun isLiked() = tweetContainer?.tweetBean?.isLiked == true
    override fun isFollowed() = tweetContainer?.tweetBean?.user?.isFollowed == true

    /**
     * Optimistic update: the count changes and the tweet is redrawn before the request; for
     * example likeNum 5 becomes 6 on liking, and if the request fails it is set back to 5 and a
     * network error message is shown. Math.max keeps the count at zero or above.
     */
    override fun toggleLike() {
        val tweet = tweetContainer?.tweetBean ?: return
        tweet.isLiked = !tweet.isLiked
        tweet.likeNum = Math.max(0, tweet.likeNum + if (tweet.isLiked) 1 else -1)
        showTweet()
        // Captured so the error handler reverts the state this call requested, even if the flag
        // has changed since.
        val liked = tweet.isLiked
        addDisposable((if (liked) likeTweet(tweetId) else unlikeTweet(tweetId)).observeOn(AndroidSchedulers.mainThread()).subscribe({}, {
            tweet.isLiked = !liked
            tweet.likeNum = Math.max(0, tweet.likeNum + if (liked) -1 else 1)
            showTweet()
            view?.showMessage(ResourceUtils.getString(R.string.party_feed_network_error))
        }))
    }

    /**
     * Skips users already followed and the current user, then follows each remaining user with its
     * own request; after each success that user is marked followed and the star block is redrawn,
     * while users with no id are skipped.
     */
    override fun followStar(star: Recordings.StarBean) {
        star.users?.filter { !it.isFollowed && !UserManager.instance.isCurrentUser(it.userID) }?.forEach { user ->
            val userId = user.userID ?: return@forEach
            addDisposable(UserManager.instance.followUser("playdetail", userId).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ user.isFollowed = true; view?.showStar(star) }, { ToastUtils.show(R.string.tip_unknown_error) }))
        }
    }

    // The presenter holds the tweet only; the list is the comment fragment's, so a status applies to the tweet.
    override fun updateStatus(position: Int, status: Int, message: String?) {
        // A status of 1 opens comments in the view; any other value closes them.
        tweetContainer?.tweetBean?.commentStatus = status
        view?.setCommentOpen(status == 1)
        message?.let { view?.showMessage(it) }
    }

    override fun clearComments() {
        view?.showCount(0)
        view?.showEmpty()
    }

    /**
     * Comments count as open unless the server sends commentOpen as false, so a missing value
     * opens them; the list shows empty only when both items and hotItems are null or empty.
     */
    override fun loadComments(smId: String) {
        addDisposable(apiService.apiService.getContentCommentList(smId).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view?.setCommentOpen(it.commentOpen != false)
            view?.showCount(it.commentNum ?: 0)
            if (it.items.isNullOrEmpty() && it.hotItems.isNullOrEmpty()) view?.showEmpty() else view?.refreshComments()
        }, { view?.showMessage(ResourceUtils.getString(R.string.party_feed_network_error)) }))
    }

    override fun refreshPlayer() {
        view?.showRecording(getPlayerItem()?.recordings)
    }

    /**
     * Does nothing when no player item is current.
     */
    override fun startPlayback() {
        getPlayerItem() ?: return
        PlayerFacade.resumeOnlinePlayback(CommonUtils.getContext(), "playdetail")
    }

    /**
     * Does nothing when no player item is current.
     */
    override fun stopPlayback() {
        getPlayerItem() ?: return
        PlayerFacade.pauseIfPlaying()
    }



    init {
        apiService = QuasaToApplication.getAppComponent().apiService
        fromPageSource = ""
    }




    /**
     * The pushed container and the log params are read first; route intents then get a new trend
     * log, replacing any taken from key_tweet_log_params. fromPageSource and pushId must be set
     * before buildTrendLog, which reads them.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        tweetContainer = intent?.getParcelableExtra("extra_tweet_container");
        fromPageSource = intent?.getStringExtra("from_page_source")
        pushId = intent?.getStringExtra("push_id")
        trendLogParams = intent?.getParcelableExtra<TweetTrendLogBean>("key_tweet_log_params") as? TweetTrendLogBean?
        lastUsherUserId = null
        lastRecordingVoteId = null

        // fromPush and fromExternal are only ever set to true here, so a later intent without
        // these markers leaves an earlier true value in place.
        if (null != intent) {
            if (IntentSourceHelper.isPushIntent(intent)) {
                fromPush = true
            }
            if (IntentSourceHelper.isBackOpenProfile(intent)) {
                fromExternal = true
            }
            // 判断是不是来自 Deeplink / Router
            if (RouteManager.isRouteIntent(intent)) {
                buildTrendLog(intent,PlayOptions.createFromLog(IntentSourceHelper.buildLogRecord(intent)))
            }
        }


    }


    /**
     * Chooses the log source in priority order: "push" with the push id, then a non-empty
     * fromPageSource, then "deeplink". The log object id is taken as it is at this moment, so a
     * later setLogObjectId does not change the built bean.
     */
    private fun buildTrendLog(intent: Intent?,options: PlayOptions?){
        if(intent == null || options==null){
            return
        }
        if(IntentSourceHelper.isPushIntent(intent)){
            trendLogParams = TweetTrendLogBean("push","-1",null,getLogObjectId(),null,pushId)
        }else if(!TextUtils.isEmpty(fromPageSource)){
            trendLogParams = TweetTrendLogBean(fromPageSource,"-1",null,getLogObjectId(),null)
        }else{
            trendLogParams = TweetTrendLogBean("deeplink","-1",null,getLogObjectId(),null)
        }
    }


    override fun onStart2() {
        super.onStart2()
        if (!initialized) {
            loadTweetData()
            initialized = true
        }
    }

    /**
     * A route intent with neither id shows the empty state and stops; only route intents show the
     * loading view. The tweet id is preferred, and without one loadTweet is called with
     * recordingId even when that is empty.
     */
    override fun loadTweetData() {
        val isFromRouter = RouteManager.isRouteIntent(data)
        if (isFromRouter && TextUtils.isEmpty(tweetId) && TextUtils.isEmpty(recordingId)) {
            view?.showEmpty()
            return
        }
        if (isFromRouter) {
            view?.showLoading()
        }

        if (!TextUtils.isEmpty(tweetId)) {
            loadTweet(tweetId, true)
        } else {
            loadTweet(recordingId, false)
        }

    }




    /**
     * Picks the endpoint by isTweetId, so the same path serves both tweet ids and recording ids.
     */
    private fun loadTweet(id: String, isTweetId: Boolean) {
        // 获取 Tweet 详情
        // 先判断 Tweet 的参数是要 TweetID 来获取还是 Recording ID 来获取
        val single = if (isTweetId) {
            apiService.apiService.getTweet(id)
        } else {
            apiService.apiService.getTweetByRecordingId(id)
        }
        // concat emits the in-memory container first and then the network one, so onSuccess can
        // run twice: once with the held tweet and once with the fresh one. The dedupe keys keep
        // the second call from repeating vote and usher requests for the same ids.
        val listApiSingle = Observable.concat(Observable.create<TweetContainerBean> { emitter ->
            // 内存中的对象不为 null 则提交并且会做一次无效更新
            tweetContainer?.let {
                emitter.onNext(it)
            }
            // Completing is what lets concat move on to the network source; when nothing is held,
            // only the network result is emitted.
            emitter.onComplete()
        }, single.doOnNext {
            // 更新内存中的 tweetContainer
            tweetContainer = it
            // 加载歌曲的 Star Bean
            it.tweetBean?.recoding?.recording?.id?.let {
                loadStarBean(it)
            }
        }.compose(RxCache.getWriteThroughTransformer()))

        val observer = listApiSingle.subscribeWith(object : ApiObserver<TweetContainerBean>() {
            override fun onDestroy2() {
                view?.showMessage(ResourceUtils.getString(R.string.party_feed_network_error))
            }

            override fun onFinish() {
            }

            override fun onSuccess(model: TweetContainerBean) {
                view?.hideLoading()

                // 现在只支持 video 和 record
                if (isRecordOrVideo(model)) {
                    // 如果是 Record 或 Video
                    view?.showTweet(model)
                    // 加载投票信息
                    loadRecordingVoteInfo(model.tweetBean?.tweetId)
                    // 加载 Usher
                    loadUsherFor(model)
                } else {
                    view?.openOldDetail(model)
                    view?.showEmpty()
                }
            }

            override fun showError(code: Int, message: String?) {
                // For code 5001 a dialog is shown in addition to the message; a null message falls
                // back to the generic API error string.
                if (code == 5001) {
                    view?.showErrorDialog(message ?: ResourceUtils.getString(R.string.party_feed_api_error))
                }
                view?.showMessage(message ?: ResourceUtils.getString(R.string.party_feed_api_error))
            }

        })
        addDisposable(observer.disposable)

    }

    /**
     * Only the recording section is redrawn; tweetContainer is not replaced. An empty id sends no
     * request.
     */
    override fun loadTweetByRecordingId(recordingId: String) {
        if (recordingId.isEmpty()) {
            return
        }
        val observer = apiService.apiService.getTweetByRecordingId(recordingId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<TweetContainerBean>() {
                    override fun onDestroy2() {
                        view?.showMessage(ResourceUtils.getString(R.string.party_feed_network_error))
                    }

                    override fun onSuccess(model: TweetContainerBean) {
                        model.tweetBean?.recoding?.let {
                            view?.showRecording(it)
                        }
                    }

                    override fun showError(code: Int, message: String?) {
                        view?.showMessage(message ?: ResourceUtils.getString(R.string.party_feed_api_error))
                    }

                    override fun onFinish() {

                    }


                })
        addDisposable(observer.disposable)
    }




    /**
     * Any usher response with a non-zero dmError is dropped, and errors are ignored silently.
     */
    private fun loadUsherFor(model: TweetContainerBean) {
        // 同一用户不重复获取
        val userId = model.tweetBean?.userId ?: return
        if (userId == lastUsherUserId) {
            return
        }
        lastUsherUserId = userId
        val observable = object : ApiObserver<BaseResponseBean<UsherBean>>() {
            override fun onDestroy2() {}

            override fun onFinish() {}

            override fun onSuccess(model: BaseResponseBean<UsherBean>) {
                if (model.dmError != 0) {
                    return
                }
                model.data?.let {
                    view?.showUsher(it)
                }
            }

            override fun showError(code: Int, message: String?) {}

        }
        apiService.apiService.getUsher(userId).compose(RxCache.getWriteThroughTransformer()).subscribe(observable)
        addDisposable(observable.disposable)
    }

    private fun isRecordOrVideo(model: TweetContainerBean): Boolean {
        val model = model.tweetBean ?: return false
        // A null tweetType counts as "", so it returns false; only the exact strings "record" and
        // "video" pass.
        when(model.tweetType ?: "") {
            "record", "video" -> return true
            else -> return false
        }
    }

    /**
     * Reports only when the current user posted the tweet and, for a repost with a user id, when
     * that repost user is also the current user. A recording id that does not parse as a Long is
     * sent as null.
     */
    override fun reportShareSuccess() {
        if (UserManager.getCurrentUserId() != tweetContainer?.tweetBean?.userId) {
            return
        }
        if (tweetContainer?.tweetBean?.repost?.userId != null && tweetContainer?.tweetBean?.repost?.userId != UserManager.getCurrentUserId()) {
            return
        }
        val observable = object : ApiObserver<ShareCallbackResp>() {

            // Both the failure and error paths still show the share-successful toast; only success
            // shows the server's share result.
            override fun onDestroy2() {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onSuccess(model: ShareCallbackResp) {
                view?.showShareResult(model)
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onFinish() {
            }

        }
        apiService.apiService.shareSuccess(ShareCallbackReq(tweetContainer?.tweetBean?.recoding?.recording?.id?.toLongOrNull()))
                .compose(RxCache.getWriteThroughTransformer()).subscribe(observable)
        addDisposable(observable.disposable)
    }

    /**
     * Receives the tweet id as voteId; an empty id or the one requested last time sends nothing,
     * and errors are ignored.
     */
    private fun loadRecordingVoteInfo(voteId: String?) {
        if (voteId.isNullOrEmpty()) {
            return
        }
        if (voteId == lastRecordingVoteId) {
            return
        }
        lastRecordingVoteId = voteId
        val observer = apiService.apiService.getRecordingVoteInfo("", voteId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(RecordingVoteInfoCallback())
        addDisposable(observer.disposable)
    }

    inner class RecordingVoteInfoCallback : ApiObserver<RecordingVoteBean>() {
        override fun onDestroy2() {}

        override fun onFinish() {}

        override fun onSuccess(model: RecordingVoteBean) {
            view?.showVote(model)
        }

        override fun showError(code: Int, message: String) {}

    }

    override fun loadVoteAlert() {
        // Returns only when is_voting is known to be false; for example null or true both go on to
        // the request. The alert is shown only when the response is non-null and isOpen.
        if (getCurrentPlayer()?.recordings?.contest?.is_voting != null && getCurrentPlayer()?.recordings?.contest?.is_voting != true) {
            return
        }
        val promotionId = getCurrentPlayer()?.recordings?.contest?.promotion_id
        val recorindId = getCurrentPlayer()?.recordings?.recording?.id
        val subscribe = apiService.apiService.voteAlert(CollectionUtils2.newMapOf("promotion_id", promotionId, "recording_id", recorindId))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<VoteAlertResponse>() {
                    override fun onDestroy2() {
                    }

                    override fun onFinish() {
                    }

                    override fun onSuccess(response: VoteAlertResponse?) {
                        if (response != null && response.isOpen) {
                            view?.showVoteAlert(response)
                        }
                    }

                    override fun showError(code: Int, message: String) {
                    }

                })

        addDisposable(subscribe.disposable)
    }


    /**
     * Each handler compares the event's id with the held tweet, changes the local counters and
     * redraws through showTweet. Counters move by exactly one and, unlike toggleLike, are not
     * clamped at zero.
     */
    override fun subscribeEvents() {
        RxBus.getDefault().emit(Placeholder());
        addDisposable(RxBus.getDefault().toObservable(Placeholder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.showEmpty() })

        addDisposable(RxBus.getDefault().toObservable(AdMuteEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event.position != 0) {
                        view?.showEmpty()
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(ValueData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.let { it.tweetId == event.value } == true) {
                        view?.showEmpty()
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(ValueData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.let { it.tweetId == event.value } == true) {
                        view?.showEmpty()
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.let { it.tweetId == event.tag } == true) {
                        view?.showEmpty()
                    }
                })


        // TweetDetailParams and TweetWithSource events both add one repost to the matching tweet.
        addDisposable(RxBus.getDefault().toObservable(TweetDetailParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.let { it.tweetBean?.tweetId == event.tweetId } == true) {
                        tweetContainer?.tweetBean?.let {
                            it.repostNum = it.repostNum + 1
                            showTweet()
                        }
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(TweetWithSource::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.let { it.tweetBean?.tweetId == event.tweet?.tweetId } == true) {
                        tweetContainer?.tweetBean?.let {
                            it.repostNum = it.repostNum + 1
                            showTweet()
                        }
                    }
                })

        // CommentItemParams adds a comment, CommentParams only redraws, and TweetCommentParams
        // removes one.
        addDisposable(RxBus.getDefault().toObservable(CommentItemParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.let { it.tweetBean?.tweetId == event.comment?.tweetId } == true) {
                        tweetContainer?.tweetBean?.let {
                            it.commentNum = it.commentNum + 1
                            showTweet()
                        }
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(CommentParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.let { it.tweetId == event.comment?.tweetId } == true) {
                        showTweet()
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(TweetCommentParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.tweetId == event.tweetId) {
                        tweetContainer?.tweetBean?.let {
                            it.commentNum = it.commentNum - 1
                            showTweet()
                        }
                    }
                })

        // Removes one repost from the matching tweet.
        addDisposable(RxBus.getDefault().toObservable(CommentUserParams::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (tweetContainer?.tweetBean?.tweetId == event.tweetId) {
                        tweetContainer?.tweetBean?.let {
                            it.repostNum = it.repostNum - 1
                            showTweet()
                        }
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(TweetIdRef::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    val isPublic = event.position == 0
                    if (tweetContainer?.tweetBean?.tweetId == event.tweetId) {
                        tweetContainer?.tweetBean?.isPublic = isPublic
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { playSwitchEvent ->
                    val tweetType = tweetContainer?.tweetBean?.tweetType
                    // Only a tweet of type "record" follows the player; clearing tweetContainer
                    // first means loadTweet has nothing held to replay, so only the new
                    // recording's tweet is shown.
                    if (tweetType == "record") {
                        playSwitchEvent.mediaSource?.recordingId?.let {
                            tweetContainer = null
                            loadTweet(it, false)
                        }
                    }
                })

        addDisposable(RxBus.getDefault().toObservable(ShareCounter::class.java)
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Reports only when the event's count equals the current view's hashCode; with
                    // no view the comparison is against 0.
                    if (it.count == (view?.hashCode() ?: 0)) {
                        reportShareSuccess()
                    }
                })

    }

    /**
     * Does nothing until a tweet is held.
     */
    private fun showTweet() {
        tweetContainer?.let { view?.showTweet(it) }
    }

    override fun submitVote(promotionId: String) {
        if (tweetId == null) {
            return
        }
        // The loading state is cleared by onFinish, showError and onDestroy2, so each outcome ends
        // it.
        view?.setVoteLoading(true)


        class VoteCallback : ApiObserver<VoteResultBean>() {
            override fun onDestroy2() {
                view?.setVoteLoading(false)
                ToastUtils.show(R.string.tip_unknown_error);
            }

            override fun onFinish() {
                view?.setVoteLoading(false)
            }

            override fun onSuccess(model: VoteResultBean) {
                val dataInfo: DataInfo? = model.dataInfo
                if (dataInfo != null) {
                    // A "popup" showStyle opens the data dialog; any other style toasts the tips
                    // when present.
                    if ("popup" == dataInfo.showStyle) {
                        view?.showDataInfo(dataInfo)
                    } else {
                        dataInfo.tips?.let {
                            ToastUtils.show(it)
                        }

                    }
                }
            }

            override fun showError(code: Int, message: String) {
                view?.setVoteLoading(false)
                ToastUtils.show(message);
            }

        }


        val observer = apiService.apiService.recordingVote("", tweetId, promotionId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(VoteCallback())
        addDisposable(observer.disposable)
    }

    /**
     * The error key joins code and message, for example code 3 with message "x" gives "3-x"; the
     * map also carries the gift id and the module.
     */
    override fun reportError(giftId: Int, code: Int, msg: String) {
        val map = HashMap<String?, Any?>()
        map["giftId"] = giftId
        map["module"] = "work"
        map["code"] = code
        map["message"] = msg
        ErrorReporter.getInstance().report("105001003", "$code-$msg", map)
    }

    override fun showStarBean(bean: Recordings.StarBean?) {
        bean?.let { view?.showStar(it) }
    }

    /**
     * 获取当前正在播放的 PlayItem
     */
    override fun getCurrentPlayer(): PlayerItem? {
        return PlayerFacade.getCurrentItem()
    }

    /**
     * 按需显示内容页的引导提示，只显示一次
     */
    override fun showPromptsIfNeeded() {
        // The double-click guide is shown after 5 seconds, and the preference is checked again
        // when the timer fires, so a guide turned off in the meantime is not shown. The left-swipe
        // guide is considered only when neither other guide was due.
        if (promptsChecked) return
        promptsChecked = true

        var hasPrompt = false
        //双击引导
        if (AppPreferences2.getNeedShowNewContentPageDoubleClickGuide2()) {
            hasPrompt = true
            addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
                runOnce(Runnable {
                    if (AppPreferences2.getNeedShowNewContentPageDoubleClickGuide2()) {
                        view?.showGuideView(3)
                        AppPreferences2.setNeedShowNewContentPageDoubleClickGuide(false)
                    }
                })
            }, 5, TimeUnit.SECONDS))
        }
        //右滑引导
        if (AppPreferences2.getNeedShowNewContentPageSwipeRightGuide2()) {
            hasPrompt = true
            // The stored count is raised by one here and again below; for example a stored 0
            // becomes 2, and on the next check 2 becomes 3, which reaches the else branch and
            // shows the guide.
            var times = AppPreferences2.getEnterNewContentPageTimes2() + 1
            if (times < 2) {
                times++
                AppPreferences2.setEnterNewContentPageTimes(times)
            } else {
                // Because runOnce is shared, showing this guide right away makes the delayed
                // double-click runnable find runOnceDone set and skip.
                runOnce(Runnable {
                    AppPreferences2.setNeedShowNewContentPageSwipeRightGuide(false)
                    view?.showGuideView(2)
                })
            }
        }
        if (!hasPrompt && AppPreferences2.getNeedShowNewContentPageSwipeLeftGuide2()) {
            runOnce(Runnable {
                view?.showGuideView(1)
                AppPreferences2.setNeedShowNewContentPageSwipeLeftGuide(false)
            })
        }
    }

    /**
     * Calls the client directly rather than its inner apiService; errors are ignored silently.
     */
    private fun loadStarBean(id: String) {
        val observer = apiService.getStarRankingInfo(id)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(StarBeanCallback())
        addDisposable(observer.disposable)
    }

    inner class StarBeanCallback : ApiObserver<Recordings.StarBean>() {
        override fun onDestroy2() {}

        override fun onFinish() {}

        override fun onSuccess(model: Recordings.StarBean) {
            view?.showStar(model)
        }

        override fun showError(code: Int, message: String?) {}

    }

    /**
     * The flag is set before running, so at most one runnable passed here ever runs per presenter.
     */
    private fun runOnce(runnable: Runnable) {
        if (runOnceDone)
            return
        runOnceDone = true
        runnable.run()
    }

    override fun reportViewTweet() {

        // Skips a tweet already reported; a null or empty last id always lets the report through,
        // and the result is only logged.
        if (!lastTweetId.isNullOrEmpty() && lastTweetId == tweetContainer?.tweetBean?.tweetId) {
            return
        }
        lastTweetId = tweetContainer?.tweetBean?.tweetId
        //发送推文浏览上报
        QuasaToApplication.getAppComponent().apiService.sendSmView(lastTweetId, object : ResponseCallback<okhttp3.ResponseBody>() {
            override fun onSuccess(data: okhttp3.ResponseBody?) {
                LogUtils.debug("view2Tweet--->onSuccess--->lastTweetId:" + lastTweetId)
            }

            override fun onError(message: String?) {
                LogUtils.debug("view2Tweet--->onFailure--->lastTweetId:" + lastTweetId)
            }
        })
    }

    override fun getGroupTpl(): GroupTplBean? {
        // The first video's template, or null when the tweet has no videos.
        return tweetContainer?.tweetBean?.videos?.getOrNull(0)?.videoTpl
    }

    companion object {
    }
}
