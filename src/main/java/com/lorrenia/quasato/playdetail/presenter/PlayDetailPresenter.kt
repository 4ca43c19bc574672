/*
 * Drives a recording play-detail screen: it reads the launching intent, fetches the recording and
 * its related data through ApiClient, and pushes each result to the view returned by get().
 * releasePlayer is the hub: it stores currentEntity, binds it to the view, then starts
 * loadComments (which refetches the recording and then the song's live parties), loadUserStatus
 * and loadVoteInfo. List content lives in starAdapter, a GroupedItemPool keyed by class names and
 * LIST_TYPE constants; initMultiTypeList must run before the star, rank, detail and comment
 * methods, since each of them skips its list work while starAdapter is null. resumePlayback wires
 * app-wide CacheManager events back into these same methods, and every subscription is handed to
 * addDisposable.
 */
package com.lorrenia.quasato.playdetail.presenter

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.AppPreferences2 as AppPreferences
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.api.ErrorReporter
import com.lorrenia.quasato.bean.RecordingUserStatus
import com.lorrenia.quasato.bean.SongPartyRecommendBean
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.comment.CommentContract
import com.lorrenia.quasato.comment.CommentLogger
import com.lorrenia.quasato.comment.CommentPresenter
import com.lorrenia.quasato.comment.bean.CommentClosedBean
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.comment.bean.HotCommentTitleBean
import com.lorrenia.quasato.comment.input.InputContract
import com.lorrenia.quasato.comment.input.InputPresenter
import com.lorrenia.quasato.comment.input.model.TextSpan
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.ReloadPlayDetailEvent
import com.lorrenia.quasato.event.TweetUpdatedEvent
import com.lorrenia.quasato.general.abtest.ABTestManager as ABTest
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.list.PageResponse
import com.lorrenia.quasato.general.view.recyclerview.multitype.GroupedItemPool
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.playdetail.adapter.ToggleState
import com.lorrenia.quasato.playdetail.adapter.TrendPlayerInfo
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording
import com.lorrenia.quasato.playdetail.adapter.UpNextManager
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.playdetail.bean.VoteResultBean
import com.lorrenia.quasato.playdetail.contract.PlayDetailPresenterContract
import com.lorrenia.quasato.playdetail.contract.PlayDetailView
import com.lorrenia.quasato.playdetail.event.IndexHolder
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem as PlayEntity
import com.lorrenia.quasato.player.event.PlayChannel
import com.lorrenia.quasato.player.event.PlayEpisode
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.config.recording.likeRecording
import com.lorrenia.quasato.config.recording.unlikeRecording
import com.lorrenia.quasato.config.recording.RecordingIdEvent
import com.lorrenia.quasato.sharetip.model.TagData
import com.lorrenia.quasato.trend.bean.LivePartyItem
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.share.model.PlayDetailUnwantedEvent
import com.lorrenia.quasato.share.ui.PlayDetailPresenter.PlayDetailDialogDismissEvent
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import retrofit2.Response

/**
 * The parent contract supplies get() for the view and addDisposable(); every view call here goes
 * through get()?., so it is skipped whenever get() returns null.
 */
class PlayDetailPresenter : PlayDetailPresenterContract() {

    /**
     * Resolved once from the application component when the presenter is constructed.
     */
    private val apiService: ApiClient = QuasaToApplication.getAppComponent().apiService

    /**
     * Created by initRecordingAdapter; null until then, so removeUpNextRecording does nothing
     * before that call.
     */
    private var recordingAdapter: UpNextManager? = null

    /**
     * Written by releasePlayer and again by loadComments on success; getPlayer() returns it and
     * most event filters compare against it.
     */
    private var currentEntity: PlayEntity? = null

    /**
     * Holds zero or one StarBean; the same list instance is handed to starAdapter, so its contents
     * are edited in place.
     */
    private var starList: MutableList<Recordings.StarBean>? = null

    // 评论
    private var commentPresenter: CommentPresenter? = null

    /**
     * Created by initCommentInput and exposed through getCommentInput.
     */
    private var commentInputPresenter: InputPresenter? = null

    /**
     * Created in initMultiTypeList; while null, every list update in this class is skipped through
     * the safe calls.
     */
    private var starAdapter: GroupedItemPool<String>? = null

    /**
     * Buffers comments added by showItem while the comment group has no items; showDiff puts them
     * ahead of the loaded comments and then drops the buffer.
     */
    private var commentList: MutableList<CommentItemBean>? = null

    /**
     * Last song whose live parties were requested; a repeat song id skips the request.
     */
    private var lastSongId: String = ""

    /**
     * Starts as "", so a first loadUserStatus call with a null entity (whose id becomes "")
     * returns at once.
     */
    private var lastRecordingId: String = ""

    /**
     * Set before the vote request starts, so the same recording is not asked twice even if the
     * first request failed.
     */
    private var lastVoteRecordingId: String = ""

    /**
     * Read from the intent in handleIntent; attachTrendLog uses it when the intent is not a push.
     */
    private var fromPageSource: String? = ""

    /**
     * True while onNewIntent fetches a recording that is not the current item; releasePlayer
     * returns early and play() skips its service check during that time.
     */
    private var isRemotePlay: Boolean = false

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the presenter; releasePlayer uses it for the delayed guide.
     */
    private val handler: Handler = Handler()

    /**
     * Disposed before each loadComments request so only the newest recording fetch stays live.
     */
    private var recordingSubscription: Disposable? = null

    private var voteAlertSubscription: Disposable? = null

    private var voteInfoSubscription: Disposable? = null

    private var userStatusSubscription: Disposable? = null

    /**
     * Reused for four subscriptions in resumePlayback; each one is passed to addDisposable right
     * after assignment, so the field itself only keeps the last.
     */
    private var eventSubscription: Disposable? = null

    private var playSwitchSubscription: Disposable? = null

    private var finishSubscription: Disposable? = null

    private var playFailSubscription: Disposable? = null

    private var playerStatusSubscription: Disposable? = null

    /**
     * Set from outside through setTrendLog; used for TrendPlayerInfo and copied into like/unlike
     * log parameters.
     */
    private var trendLog: TweetTrendLogBean? = null

    /**
     * Set to true by both showLoading and hideLoading; checkCommentAutoScroll scrolls only when it
     * is true.
     */
    private var isCommentLoading: Boolean = false

    private var isCommentLoaded: Boolean = false

    /**
     * Read in handleIntent and used as the last argument of the push trend log in attachTrendLog.
     */
    private var pushId: String? = null

    /**
     * Decided in handleIntent by IntentSourceHelper.isPushIntent and returned by isFromPush.
     */
    private var fromPush: Boolean = false

    override fun getStarList(): MutableList<Recordings.StarBean>? {
        return this.starList
    }

    override fun setTrendLog(log: TweetTrendLogBean?) {
        trendLog = log
    }

    override fun getTrendLog(): TweetTrendLogBean? {
        return trendLog
    }

    override fun getCommentInput(): InputPresenter? {
        return commentInputPresenter
    }

    override fun getCommentManager(): CommentPresenter? {
        return commentPresenter
    }

    override fun getAdapter(): UpNextManager? {
        return this.recordingAdapter
    }

    /**
     * Registers the screen's event listeners on CacheManager; each call adds a new full set of
     * subscriptions alongside any earlier ones.
     */
    override fun resumePlayback() {
        // Follow changes go straight to the view on the main thread.
        eventSubscription = CacheManager.getInstance().observe(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    get()?.onFollowChanged(it)
                }
        addDisposable(eventSubscription)

        eventSubscription = CacheManager.getInstance().observe(TagData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null tag becomes "", and with no current smId the right side is the
                    // literal "smid", so a tag of "" never matches.
                    val tag = it.tag ?: ""
                    if (tag == (getPlayer()?.recordings?.recording?.smId ?: "smid")) {
                        get()?.finish()
                    }
                }
        addDisposable(eventSubscription)

        eventSubscription = CacheManager.getInstance().observe(RecordingIdEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A null id becomes ""; with no current player the right side is null, so ""
                    // never equals it and the screen stays open.
                    val recordingId = it.recordingId ?: ""
                    if (recordingId == getPlayer()?.recordingId) {
                        get()?.finish()
                    }
                }
        addDisposable(eventSubscription)

        // Re-running releasePlayer with the same entity refetches the recording, while
        // loadUserStatus and loadVoteInfo return early because their last-id fields already match.
        eventSubscription = CacheManager.getInstance().observe(ReloadPlayDetailEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    releasePlayer(currentEntity)
                }
        addDisposable(eventSubscription)

        // Each handler below catches its own exceptions; an exception thrown out of an RxJava
        // consumer would end that subscription and route the error to the global handler.
        playSwitchSubscription = CacheManager.getInstance().observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { playSwitchEvent ->
                    try {
                        get()?.resetPlayView()
                        get()?.onPlaySwitched(playSwitchEvent.mediaSource)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        addDisposable(playSwitchSubscription)

        // Any PlayEpisode event closes the screen.
        finishSubscription = CacheManager.getInstance().observe(PlayEpisode::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        get()?.finish()
                    } catch (e: Exception) {
                        AppLog.e("finish error", e)
                    }
                }
        addDisposable(finishSubscription)

        // Rebinds whatever PlayDataManager now reports as the current item, then asks the dialog
        // to dismiss; if either step throws, the view shows the load failure instead.
        playFailSubscription = CacheManager.getInstance().observe(PlayChannel::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        releasePlayer(PlayDataManager.getCurrentItem())
                        CacheManager.getInstance().emit(PlayDetailDialogDismissEvent(true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        get()?.onLoadFailed()
                    }
                }
        addDisposable(playFailSubscription)

        // The item carried by the event is only bound while the controller is playing, but the
        // dismiss event is sent in every case.
        playerStatusSubscription = CacheManager.getInstance().observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    try {
                        if (QuasaToPlayerController.getInstance().isPlaying()) {
                            releasePlayer(it.getMediaSource())
                        }
                        CacheManager.getInstance().emit(PlayDetailDialogDismissEvent(true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        addDisposable(playerStatusSubscription)

        addDisposable(CacheManager.getInstance().observe(DislikeFinishActivityEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Consumer<DislikeFinishActivityEvent> {
                    override fun accept(t: DislikeFinishActivityEvent) {
                    }
                }))

        // The recording id carried by the event is passed on to the view unchanged.
        addDisposable(CacheManager.getInstance().observe(PlayDetailUnwantedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    get()?.onRecordingUnwanted(it.getRecordingId())
                })

        // Reads the IndexHolder through get() rather than observe(); only index 1 on a visible
        // page scrolls to the comments.
        addDisposable(CacheManager.getInstance().get(IndexHolder::class.java)
                .subscribe {
                    if (it.index == 1) {
                        if (get()?.isPageVisible() ?: false) {
                            get()?.scrollToComment()
                        }
                    }
                })

        addDisposable(CacheManager.getInstance().observe(TweetUpdatedEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    // If neither side has an smId, null equals null here, but the status check
                    // then compares null with 1 and nothing happens.
                    if (currentEntity?.recordings?.recording?.smId == it.tweet?.recordingInfo?.smId) {
                        if (it.tweet?.recordingInfo?.status == 1) {
                            get()?.onRelatedTweetUpdated()
                        }
                    }
                })

        // The label must equal the current recording id; position 1 enables commenting and any
        // other position disables it.
        addDisposable(CacheManager.getInstance().observe(TextSpan::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Consumer<TextSpan> {
                    override fun accept(commentStatusEvent: TextSpan) {
                        if (getPlayer() == null) {
                            return
                        }
                        if (getPlayer()?.recordingId == commentStatusEvent.label) {
                            if (commentStatusEvent.position == 1) {
                                get()?.setCommentEnabled(true)
                            } else {
                                get()?.setCommentEnabled(false)
                            }
                        }
                    }
                }))
    }

    /**
     * Does nothing while onNewIntent has a fetch in flight. An entity without a media url hides
     * the content; otherwise the entity is stored, bound and followed by the three loads.
     */
    override fun releasePlayer(entity: PlayEntity?) {
        if (isRemotePlay) {
            return
        }
        if (entity == null || (!entity.hasMediaUrl())) {
            get()?.setContentVisible(false)
        } else {
            // Stored before the loads start so getPlayer() inside their callbacks returns this
            // entity.
            currentEntity = entity
            get()?.bindEntity(entity)
            loadComments(entity)
            loadUserStatus(entity)
            loadVoteInfo(entity)

            // The guide appears after 10000 ms (ten seconds) when shouldShowGuide allows it;
            // otherwise it is hidden immediately.
            if (shouldShowGuide()) {
                handler.postDelayed({
                    get()?.showPlayGuide()
                }, 10000)
            } else {
                get()?.hidePlayGuide()
            }
        }
    }

    /**
     * Returns true only when the entity, its recordings, recording and user are all present and
     * isCollabInvite is null or true; for example isCollabInvite = false gives false, while a
     * missing value gives true.
     */
    override fun isPlaying(): Boolean {
        val entity = getPlayer() ?: return false

        if (entity.recordings == null) {
            return false
        }
        if (entity.recordings?.recording == null) {
            return false
        }
        if (entity.recordings?.user == null) {
            return false
        }
        if (entity.recordings?.recording?.isCollabInvite != null) {
            if (!(entity.recordings?.recording?.isCollabInvite ?: false)) {
                return false
            }
        }
        return true
    }

    /**
     * Allows the guide while fewer than 3 shows are recorded and more than 86,400,000 ms (24 h)
     * have passed since the last one; a count of 2 with the last show 25 hours ago returns true.
     * The preferences are only read here.
     */
    override fun shouldShowGuide(): Boolean {
        if (UserPreferences.playGuideShowCount < 3) {
            val lastShow = UserPreferences.playGuideLastShowTime
            if (System.currentTimeMillis() - lastShow > 24 * 3600 * 1000) {
                return true
            }
        }
        return false
    }

    /**
     * Logs the entry event and saves fromPageSource, pushId and fromPush; onNewIntent's
     * attachTrendLog reads those fields, so this must run first for them to match the intent.
     */
    override fun handleIntent(intent: Intent) {
        var source = intent.getStringExtra("record_source")
        var obj = intent.getStringExtra("record_obj")
        var recordingId = intent.getStringExtra("recordingId")

        // Missing values fall back to the current source name, "other" and "-1", so the logged
        // event always carries all three.
        if (TextUtils.isEmpty(source)) {
            source = StateManager.getInstance().getSourceName()
        }
        if (TextUtils.isEmpty(obj)) {
            obj = "other"
        }
        if (TextUtils.isEmpty(recordingId)) {
            recordingId = "-1"
        }
        val map = HashMap<String, Any>()
        // TextUtils.isEmpty treats null as empty, so by here recordingId holds at least "-1" and
        // the !! finds a value.
        map["recording_id"] = recordingId!!
        EventLogger.getInstance().record(StateManager.getInstance().getCurrentPageName(), obj, source, map)

        this.fromPageSource = intent.getStringExtra("from_page_source")

        this.pushId = intent.getStringExtra("push_id")
        this.fromPush = IntentSourceHelper.isPushIntent(intent)
    }

    /**
     * "1" shows the first guide and "2" the second; any other value, including none, shows
     * nothing.
     */
    override fun handleResult(intent: Intent) {
        if ("1" == intent.getStringExtra("show_guide")) {
            get()?.showFirstGuide()
        } else if ("2" == intent.getStringExtra("show_guide")) {
            get()?.showSecondGuide()
        }
    }

    /**
     * If the intent's recording is already playing, nothing is fetched. Otherwise playback pauses,
     * the recording is fetched, and play restarts through PlayerFacade. A missing id reports a load
     * failure.
     */
    override fun onNewIntent(intent: Intent) {
        LogUtils.d(TAG, "handleRecordingIdOnShown")
        val recordingId = intent.getStringExtra("recordingId")
        val action = intent.getStringExtra("action")
        if (TextUtils.isEmpty(recordingId)) {
            LogUtils.w(TAG, "handleRecordingIdOnShown recordingId null")
            get()?.onLoadFailed()
        } else {
            // When the requested id is already the current item, nothing is fetched and the screen
            // keeps its existing state.
            if (PlayerFacade.isCurrentItemId(recordingId!!)) {
                isRemotePlay = false
            } else {
                // Setting this makes releasePlayer ignore event-driven calls until the fetch ends;
                // both result callbacks clear it first so their own releasePlayer(null) is not
                // skipped.
                isRemotePlay = true
                QuasaToPlayerController.getInstance().pause()
                val logBean = PlayOptions.createFromLog(IntentSourceHelper.buildLogRecord(intent))
                // This must run before the fetch so the PlayOptions passed to PlayerFacade
                // carries the trend log.
                attachTrendLog(intent, logBean)
                if (CommonUtils.isTestMode()) {
                    if (logBean.logRecord != null) {
                        val bean: LogRecordBean = logBean.logRecord
                        TextUtils.isEmpty(bean.getSource())
                    }
                }
                val subscription = apiService
                        .getRecordingRx(recordingId)
                        .subscribeWith(object : ApiObserver<Recordings>() {
                            override fun onFinish() {
                            }

                            override fun showError(errorCode: Int, message: String?) {
                                isRemotePlay = false
                                // Error 200010 shows the deleted-content view with the server
                                // message; any other error hides the content through
                                // releasePlayer(null).
                                if (errorCode == 200010) {
                                    get()?.showDeletedContent(message)
                                } else {
                                    releasePlayer(null)
                                }
                                LogUtils.d("getARecording() : onFail")
                            }

                            override fun onDestroy2() {

                            }

                            override fun onSuccess(src: Recordings?) {
                                isRemotePlay = false
                                LogUtils.d("getARecording() : onSuccess")
                                if (src != null) {
                                    // Playback restarts through PlayerFacade with the log options
                                    // built above; the comment-rank action also scrolls down to
                                    // the comments.
                                    PlayerFacade.playRecordingNow(src, logBean, "source_player_activity_handle_id")
                                    if ("action_comment_rank" == action) {
                                        get()?.scrollToComment()
                                    }
                                } else {
                                    LogUtils.w("getARecording() : src null from recording")
                                    releasePlayer(null)
                                }
                            }
                        })
                addDisposable(subscription.disposable)
            }
        }
    }

    /**
     * Precedence is push, then fromPageSource, then the trend log held by PlayDataManager. Only
     * that last branch keeps an existing trendLog; a push intent gets "push" even when
     * from_page_source is also set.
     */
    private fun attachTrendLog(intent: Intent?, playExtras: PlayOptions?) {
        if (intent != null && playExtras != null) {
            if (IntentSourceHelper.isPushIntent(intent)) {
                playExtras.trendLog = TweetTrendLogBean("push", "-1", null, null, null, pushId)
            } else if (!TextUtils.isEmpty(fromPageSource)) {
                playExtras.trendLog = TweetTrendLogBean(fromPageSource, "-1", null, null, null)
            } else {
                val bean = PlayDataManager.takeTrendLog()
                if (bean != null && playExtras.trendLog == null) {
                    playExtras.trendLog = bean
                }
            }
        }
    }

    /**
     * Sends a fixed report code with a description of the form code-message; for code 500 and
     * message "busy" it reads "500-busy".
     */
    override fun onCommentResult(giftId: Int, code: Int, message: String) {
        val map = HashMap<String, Any>()
        map["giftId"] = giftId
        map["module"] = "work"
        map["code"] = code
        map["message"] = message
        val errDes = code.toString() + "-" + message
        ErrorReporter.getInstance().report("105001003", errDes, map)
    }

    /**
     * The InputPresenter is built with the view and 0, then registered back on that view so the
     * two reference each other.
     */
    override fun initCommentInput(mInputCommentView: InputContract.View2) {
        commentInputPresenter = InputPresenter(mInputCommentView, 0)
        mInputCommentView.setPresenter(commentInputPresenter)
    }

    /**
     * The callback object translates comment events into edits of the hot and normal comment
     * groups in starAdapter plus view updates.
     */
    override fun initCommentPresenter() {
        this.commentPresenter = CommentPresenter(0, object : CommentContract.CommentPresenter<CommentItemBean> {
            override fun setPresenter(presenter: CommentContract.CommentView?) {
                // The cast throws ClassCastException if a different CommentView implementation is
                // passed.
                commentPresenter = presenter as CommentPresenter
            }

            // Shows the stored comment count, and when the hot and normal counts add up to 0 or
            // less the view is given two null lists; for example 0 + 0 sends showComments(null,
            // null).
            override fun showLoading() {
                isCommentLoading = true
                starAdapter?.bind(CommentTitleBean::class.java.name)
                starAdapter?.bind(PlayDetailActivity.LIST_TYPE_COMMENT)
                this@PlayDetailPresenter.setCommentCountInternal(0)

                if ((commentPresenter?.getCommentCount() ?: 0) + (commentPresenter?.getHotCommentCount() ?: 0) <= 0) {
                    get()?.showComments(null, null)
                }
            }

            override fun refresh() {
                ToastUtils.show(R.string.no_network_toast)
            }

            override fun setHasMore(isReport: Boolean) {
                get()?.onReportResult(isReport)
            }

            // Adds a hot-comment title carrying the hot count, hands both lists to the view, then
            // fills the groups. With no normal comments only the comment group is bound; otherwise
            // the hot group is updated and buffered items go first.
            override fun showDiff(hotComments: List<CommentItemBean>?, comments: MutableList<CommentItemBean>?) {
                starAdapter?.bind(CommentClosedBean::class.java.name)
                starAdapter?.bind(HotCommentTitleBean::class.java.name)
                starAdapter?.bind(PlayDetailActivity.LIST_TYPE_HOT_COMMENT)

                starAdapter?.addItem(HotCommentTitleBean::class.java.name, HotCommentTitleBean(commentPresenter?.getHotCommentCount()
                        ?: 0))
                get()?.showComments(hotComments, comments)

                if (comments == null || comments.isEmpty()) {
                    starAdapter?.bind(PlayDetailActivity.LIST_TYPE_COMMENT)
                } else {
                    if (hotComments != null && hotComments.isNotEmpty()) {
                        starAdapter?.update(PlayDetailActivity.LIST_TYPE_HOT_COMMENT, hotComments)
                    }
                    if (commentList != null) {
                        if ((commentList?.size ?: 0) > 0) {
                            // The buffered items are inserted into the caller's list; 2 buffered
                            // plus 20 loaded gives 22 items with the buffered two first.
                            comments.addAll(0, commentList!!)
                            commentList?.clear()
                            commentList = null
                        }
                    }
                    starAdapter?.update(PlayDetailActivity.LIST_TYPE_COMMENT, comments)

                    // Logging needs a current play item with a media type; a missing recording id
                    // is logged as "0".
                    val playingEntity = PlayDataManager.getCurrentItem()
                    if (playingEntity != null && !TextUtils.isEmpty(playingEntity.mediaType)) {
                        val recordingId = getPlayer()?.recordingId ?: "0"
                        val count = commentPresenter?.getCommentCount() ?: 0
                        CommentLogger.logRecordingComment(recordingId, count, playingEntity.mediaType)
                    }
                }
                this@PlayDetailPresenter.setCommentCountInternal(0)
            }

            override fun setLoadState(isNoComment: Boolean, isError: Boolean) {
                get()?.showCommentState(isNoComment, isError)
            }

            // Re-checks the auto-scroll condition once loading finishes.
            override fun hideLoading() {
                isCommentLoading = true
                checkCommentAutoScroll()
            }

            // An empty result replaces both comment sections with the single closed marker.
            override fun showEmpty() {
                resetCommentSection()
            }

            override fun showCount(count: Int) {

            }

            override fun clearComments() {

            }

            // When the comment group has no items, the comment goes into the commentList buffer
            // and that buffer becomes the group; otherwise it is appended directly. The stored
            // count then rises by one.
            override fun showItem(comment: CommentItemBean?) {
                if (comment == null) return
                if (commentList == null) {
                    commentList = ArrayList()
                }

                val list = starAdapter?.getGroupItems(PlayDetailActivity.LIST_TYPE_COMMENT)
                if (list == null) {
                    commentList?.add(comment)
                    starAdapter?.update(PlayDetailActivity.LIST_TYPE_COMMENT, commentList)
                } else {
                    starAdapter?.addItem(PlayDetailActivity.LIST_TYPE_COMMENT, comment)
                }

                this@PlayDetailPresenter.setCommentCountInternal(-1)

                get()?.onCommentAdded(comment)
            }

            // -3 matches no branch in setCommentCountInternal, so more loaded comments neither
            // change nor redisplay the count.
            override fun showComments(comments: List<CommentItemBean>?) {
                if (comments == null || comments.isEmpty()) return
                starAdapter?.bindWithPayloads(PlayDetailActivity.LIST_TYPE_COMMENT, comments)

                this@PlayDetailPresenter.setCommentCountInternal(-3)

                get()?.onMoreCommentsLoaded(comments)
            }

            override fun addComment(comment: CommentItemBean?) {

            }

            // Removes a hot comment and lowers the hot count, then writes the new count into the
            // first hot title item in place; for a hot count of 3 the title shows 2. A normal
            // comment lowers the comment count, never below 0.
            override fun replaceComment(hotComment: CommentItemBean?, comment: CommentItemBean?) {

                if (hotComment != null) {
                    starAdapter?.removeItem(PlayDetailActivity.LIST_TYPE_HOT_COMMENT, hotComment)
                    commentPresenter?.setHotCommentCount((commentPresenter?.getHotCommentCount() ?: 0) - 1)
                    val hotCommentTitle = starAdapter?.getGroupItems(HotCommentTitleBean::class.java.name)
                    if (hotCommentTitle != null && hotCommentTitle.isNotEmpty()) {
                        (hotCommentTitle[0] as HotCommentTitleBean).commentCount = commentPresenter?.getHotCommentCount() ?: 0
                    }
                }

                if (comment != null) {
                    starAdapter?.removeItem(PlayDetailActivity.LIST_TYPE_COMMENT, comment)
                    this@PlayDetailPresenter.setCommentCountInternal(-2)
                }

                get()?.onCommentDeleted(hotComment, comment)
            }

            // Looks for a placeholder item whose fake id matches the incoming comment; with
            // several matches the last one wins, because forEach does not stop early. The incoming
            // fake id is set to -1 before merge.
            override fun removeComment(comment: CommentItemBean?) {
                if (comment == null) return

                var foundComment: CommentItemBean? = null

                // The cast is unchecked because of generic erasure; a non-comment item in the
                // group would fail only when it is read.
                val comments = starAdapter?.getGroupItems(PlayDetailActivity.LIST_TYPE_COMMENT) as List<CommentItemBean>?
                comments?.forEach { item ->
                    if (item.isFake() && item.getFakeId() == comment.getFakeId()) {
                        foundComment = item
                    }
                }
                if (foundComment != null) {
                    comment.setFakeId(-1)
                    foundComment!!.merge(comment)
                    get()?.onCommentUpdated(comment)
                }
            }

            // The matching placeholder is marked for resend with the error text; the view is
            // notified with the incoming comment, not the placeholder.
            override fun updateComment(comment: CommentItemBean?, errorMessage: String) {
                if (comment == null) return

                var foundComment: CommentItemBean? = null

                val comments = starAdapter?.getGroupItems(PlayDetailActivity.LIST_TYPE_COMMENT) as List<CommentItemBean>?
                comments?.forEach { item ->
                    if (item.isFake() && item.getFakeId() == comment.getFakeId()) {
                        foundComment = item
                    }
                }
                if (foundComment != null) {
                    foundComment!!.setNeedResend(true)
                    foundComment!!.setErrorMessage(errorMessage)
                    get()?.onCommentUpdated(comment)
                }
            }

            override fun onLikeFailed() {
                ToastUtils.show(R.string.network_error)
            }
        })
    }

    /**
     * Binds all four comment-related keys, then fills the closed group with exactly one
     * CommentClosedBean.
     */
    private fun resetCommentSection() {
        starAdapter?.bind(HotCommentTitleBean::class.java.name)
        starAdapter?.bind(PlayDetailActivity.LIST_TYPE_HOT_COMMENT)
        starAdapter?.bind(CommentTitleBean::class.java.name)
        starAdapter?.bind(PlayDetailActivity.LIST_TYPE_COMMENT)
        val closedBeanList = ArrayList<CommentClosedBean>(1)
        val closedBean = CommentClosedBean()
        closedBeanList.add(closedBean)
        starAdapter?.update(CommentClosedBean::class.java.name, closedBeanList)
    }


    /**
     * An empty up-next list is ignored entirely; a non-empty one marks loading done, re-checks the
     * comment auto-scroll and goes to the view.
     */
    override fun initRecordingAdapter() {
        this.recordingAdapter = UpNextManager(object : UpNextManager.UpNextCallback {
            override fun onEmpty() {
            }

            override fun onError(errMsg: String?) {

            }

            override fun onLoaded(recording_list: List<UpNextRecording>) {
                if (recording_list.isEmpty()) {
                    return
                }
                isCommentLoaded = true
                checkCommentAutoScroll()
                get()?.showUpNextRecordings(recording_list)
            }
        })
    }

    /**
     * Synchronized on the presenter instance. It acts only while PlayDataManager.playState is 2;
     * on a visible page with isCommentLoading set it scrolls only if the count is 0, then sets
     * playState to 0, so with a count of 5 it resets the state without scrolling.
     */
    @Synchronized
    private fun checkCommentAutoScroll() {
        if (PlayDataManager.playState == 2) {
            val count = getCommentManager()?.getCommentCount() ?: 0
            if ((get()?.isPageVisible() ?: false) && isCommentLoading) {
                if (count == 0) {
                    get()?.scrollToComment()
                }
                PlayDataManager.playState = 0
            }
        }
    }

    override fun getViewClass(): Class<*> = PlayDetailView::class.java

    override fun getHandler() = handler

    override fun getPlayer() = currentEntity

    override fun getCurrentUser(): UserModel? {
        return UserManager.getCurrentUser()
    }

    /**
     * Null input is ignored. The first call creates starList with the bean; later calls copy
     * starlight and users into the existing first record, keeping the same object. An empty
     * starList leaves the list alone, and the view is told in every non-null case.
     */
    override fun updateStarInfo(starBean: Recordings.StarBean?) {
        if (starBean == null) {
            return
        }

        if (starAdapter != null) {
            if (starList == null) {
                starList = ArrayList()
                starList?.add(starBean)
                starAdapter?.bindWithPayloads(Recordings.StarBean::class.java.name, starList)
            } else {
                if ((starList?.size ?: 0) > 0) {
                    val record = starList?.get(0)

                    if (record != null) {
                        record.starlight = starBean.starlight
                        if (record.users != null) {
                            // The users list is only replaced when the stored record already has
                            // one.
                            record.users.clear()
                            record.users.addAll(starBean.users)
                        }
                    }

                    starAdapter?.bind(Recordings.StarBean::class.java.name)
                    starAdapter?.update(Recordings.StarBean::class.java.name, starList)
                }
            }
        }

        get()?.showStarInfo(starBean)
    }

    /**
     * All work, including the view call, happens only while starAdapter exists. Null installs a
     * new empty list; after that a later non-null bean finds size 0 and adds nothing.
     */
    override fun setStarInfo(starBean: Recordings.StarBean?) {
        if (starAdapter != null) {
            if (starBean == null) {
                starList = ArrayList()
                starAdapter?.update(Recordings.StarBean::class.java.name, starList)
            } else {
                if (starList == null) {
                    starList = ArrayList()
                    starList?.add(starBean)
                    starAdapter?.bindWithPayloads(Recordings.StarBean::class.java.name, starList)
                } else {
                    if ((starList?.size ?: 0) > 0) {
                        starList?.clear()
                        starAdapter?.bind(Recordings.StarBean::class.java.name)
                        starList?.add(starBean)
                        starAdapter?.update(Recordings.StarBean::class.java.name, starList)
                    }
                }
            }
            get()?.showStarInfo(starBean)
        }
    }

    /**
     * Creates the pool and registers its eleven group keys; every key used by the other list
     * methods in this class comes from this set.
     */
    override fun initMultiTypeList() {
        starAdapter = GroupedItemPool()
        starAdapter!!.recycle(TrendPlayerInfo::class.java.name)
        starAdapter!!.recycle(RecordingRankTagBean::class.java.name)
        starAdapter!!.recycle(Recordings.StarBean::class.java.name)
        starAdapter!!.recycle(LivePartyItem::class.java.name)
        starAdapter!!.recycle(UpNextRecording::class.java.name)
        starAdapter!!.recycle(ToggleState::class.java.name)
        starAdapter!!.recycle(HotCommentTitleBean::class.java.name)
        starAdapter!!.recycle(PlayDetailActivity.LIST_TYPE_HOT_COMMENT)
        starAdapter!!.recycle(CommentTitleBean::class.java.name)
        starAdapter!!.recycle(PlayDetailActivity.LIST_TYPE_COMMENT)
        starAdapter!!.recycle(CommentClosedBean::class.java.name)
    }

    /**
     * The item found by uid is removed from both UpNextManager and the pool before the manager
     * reloads; a null uid does nothing.
     */
    override fun removeUpNextRecording(uid: String?) {
        if (uid == null) return
        val tag = recordingAdapter?.findItem(uid)
        recordingAdapter?.removeItem(tag)
        starAdapter?.removeItem(UpNextRecording::class.java.name, tag)
        recordingAdapter?.reload()
    }

    /**
     * The same TrendPlayerInfo object, built with the current trendLog, goes to both the pool and
     * the view.
     */
    override fun showRecordingDetail(data: PlayEntity) {
        starAdapter?.bind(TrendPlayerInfo::class.java.name)
        val list = ArrayList<TrendPlayerInfo>()
        val form = TrendPlayerInfo(data, trendLog)
        list.add(form)
        starAdapter?.bindWithPayloads(TrendPlayerInfo::class.java.name, list)

        get()?.showRecordingDetail(form)
    }

    /**
     * The rank group is bound in every case; a non-null tag is then inserted at position 0.
     */
    override fun setRankTag(recordingRankTagBean: RecordingRankTagBean?) {
        starAdapter?.bind(RecordingRankTagBean::class.java.name)
        if (recordingRankTagBean != null) {
            val list = ArrayList<RecordingRankTagBean>()
            list.add(recordingRankTagBean)
            starAdapter?.insertItems(RecordingRankTagBean::class.java.name, 0, list)
        }
    }

    // type: 0 shows the current count, -1 counts an added comment, -2 a deleted one; other values change nothing
    private fun setCommentCountInternal(type: Int) {
        var count = commentPresenter?.getCommentCount() ?: 0
        when (type) {
            -2 -> {
                // A count of 0 stays 0 when a comment is deleted.
                if (count > 0) {
                    count--
                }
                commentPresenter?.setCommentCount(count)
                get()?.showCommentCount(count)
            }
            -1 -> {
                count++
                commentPresenter?.setCommentCount(commentPresenter?.getCommentCount()?.plus(1)!!)
                get()?.showCommentCount(count)
            }
            0 -> {
                get()?.showCommentCount(count)
            }
        }
    }

    /**
     * Runs only when a recording is present. The liked flag flips and the view refreshes before
     * the request is sent; VoidRequestCallback handles no outcome, so the local flag stays as set
     * whatever the server returns. Liking also flushes pending logs.
     */
    override fun toggleLike(currentPageName: String, sourcePageName: String) {
        val callback = VoidRequestCallback()
        val recording = currentEntity?.recordings?.recording
        if (recording != null) {
            val subscription = if (currentEntity?.hasLiked() ?: false) {
                EventLogger.getInstance().trackUnlike(currentPageName, sourcePageName, buildLogParams(recording))
                currentEntity?.setHasLiked(false)
                unlikeRecording(recording.id, recording.smId)
            } else {
                EventLogger.getInstance().trackLike(currentPageName, sourcePageName, buildLogParams(recording))
                LogManager.flushLogs()
                currentEntity?.setHasLiked(true)
                likeRecording(recording.id, recording.smId)
            }
            get()?.refreshLikeView(true)
            subscription.compose<Response<Void>>(RxCache.getWriteThroughTransformer()).subscribe(callback)
        }
    }

    /**
     * An exception stops filling but keeps earlier keys; if getDuration throws, only recording_id
     * and song_id remain. sm_id falls back to "".
     */
    private fun buildLogParams(recording: RecordingBean): Map<String, Any?> {
        val logParams = HashMap<String, Any?>()
        try {
            logParams["recording_id"] = recording.id
            logParams["song_id"] = recording.song_id
            logParams["duration"] = QuasaToPlayerController.getInstance().getDuration().toLong()
            logParams["index"] = PlayDataManager.getCurrentIndex()
            logParams["network"] = NetworkUtils.getNetworkType(App.INSTANCE)
            logParams["provider"] = NetworkUtils.getNetworkProvider(App.INSTANCE)
            logParams["isplay"] = if (QuasaToPlayerController.getInstance().isPlaying()) "playing" else "paused"
            logParams["container_type"] = "record"
            trendLog?.let {
                TweetTrendLogBean.CREATOR.toParams(logParams, it)
            }
            logParams["sm_id"] = recording.smId ?: ""
        } catch (e: Exception) {
        }

        return logParams
    }

    /**
     * Skips empty ids and a repeat of the last id, and disposes any earlier vote request. Error
     * and destroy both clear the vote view with null.
     */
    private fun loadVoteInfo(entity: PlayEntity?) {
        entity ?: return
        val recordingId = entity.recordingId ?: ""
        if (recordingId.isEmpty()) return
        if (recordingId == lastVoteRecordingId) return

        lastVoteRecordingId = recordingId
        voteInfoSubscription?.dispose()
        val subscription = apiService.getApiService().getRecordingVoteInfo(recordingId, "")
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<RecordingVoteBean>() {
                    override fun onSuccess(model: RecordingVoteBean) {
                        get()?.showVoteInfo(model)
                    }

                    override fun showError(errorCode: Int, message: String) {
                        get()?.showVoteInfo(null)
                    }

                    override fun onFinish() {
                    }

                    override fun onDestroy2() {
                        get()?.showVoteInfo(null)
                    }
                })
        voteInfoSubscription = subscription.disposable
        addDisposable(voteInfoSubscription)
    }


    /**
     * Skips a repeat id, disposes the previous request and clears the shown status before anything
     * else. A null entity shows null status; errors and destroy do the same.
     */
    fun loadUserStatus(entity: PlayEntity?) {
        val recordingId = entity?.recordingId ?: ""
        if (recordingId == lastRecordingId) return
        lastRecordingId = recordingId
        userStatusSubscription?.dispose()
        get()?.clearUserStatus()
        if (entity == null) {
            get()?.showUserStatus(null)
            return
        }
        val userIds = entity.getUserId()
        // A recording without an invited user sends "0".
        val pageId = if (TextUtils.isEmpty(entity.getInviteUserId())) "0" else entity.getInviteUserId()
        val subscription = apiService.getApiService().getRecordingUserStatus(userIds, pageId, recordingId, entity.getSongId())
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<PageResponse<RecordingUserStatus>>() {
                    override fun onSuccess(model: PageResponse<RecordingUserStatus>) {
                        get()?.showUserStatus(model.items)
                    }

                    override fun showError(errorCode: Int, message: String) {
                        get()?.showUserStatus(null)
                    }

                    override fun onFinish() {

                    }

                    override fun onDestroy2() {
                        get()?.showUserStatus(null)
                    }
                })
        userStatusSubscription = subscription.disposable
        addDisposable(userStatusSubscription)

    }

    /**
     * Needs a current player with a non-empty id. The loading state ends in onFinish, showError or
     * onDestroy2; a "popup" style opens a popup, and any other style shows the tips toast if tips
     * exist.
     */
    override fun vote(content: String?) {
        val recording = getPlayer() ?: return
        val recordingId = recording.recordingId
        if (recordingId == null || recordingId.isEmpty()) return
        get()?.showVoteLoading(true)
        val subscription = apiService.getApiService().recordingVote(recordingId, "", content)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<VoteResultBean>() {
                    override fun onSuccess(model: VoteResultBean) {
                        val dataInfo = model.dataInfo
                        if (dataInfo != null) {
                            if (dataInfo.showStyle == "popup") {
                                get()?.showVotePopup(dataInfo)
                            } else {
                                val tips = dataInfo.tips
                                if (tips != null) {
                                    ToastUtils.show(tips)
                                }
                            }
                        }
                    }

                    override fun onFinish() {
                        get()?.showVoteLoading(false)
                    }

                    override fun showError(errorCode: Int, message: String) {
                        get()?.showVoteLoading(false)
                        ToastUtils.show(message)
                    }

                    override fun onDestroy2() {
                        get()?.showVoteLoading(false)
                        ToastUtils.show(R.string.tip_unknown_error)
                    }
                })
        addDisposable(subscription.disposable)
    }

    /**
     * A non-empty A/B value decides alone: only "play_background_open" enables background play. An
     * empty value falls back to the inverse of the stored closed flag.
     */
    override fun isPlayBackgroundEnabled(): Boolean {
        val data = ABTest.getTestValue(ResourceUtils.getString(R.string.test_id_play_background_close))
        if (data.isNullOrEmpty()) {
            return !AppPreferences.isBackgroundPlayClosed()
        } else {
            return data == "play_background_open"
        }
    }

    override fun onPlayEvent(source: String, page: String) {
    }

    /**
     * Returns only when is_voting is present and false; a null is_voting still sends the request,
     * and null promotion or recording ids go into the map as they are.
     */
    override fun requestNextPage() {
        if (currentEntity?.recordings?.contest?.is_voting != null
                && !(currentEntity?.recordings?.contest?.is_voting ?: false)) return
        val promotionId = currentEntity?.recordings?.contest?.promotion_id
        val recordingId = currentEntity?.recordings?.recording?.id

        val observer = object : ApiObserver<VoteAlertResponse>() {
            override fun onSuccess(response: VoteAlertResponse?) {
                if (response != null && response.isOpen()) {
                    get()?.showVoteAlert(response)
                }
            }

            override fun showError(errorCode: Int, message: String) {
            }

            override fun onFinish() {

            }

            override fun onDestroy2() {
            }

        }
        apiService.getApiService()
                .voteAlert(CollectionUtils.newMapOf("promotion_id", promotionId, "recording_id", recordingId))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        // The observer's disposable is read after subscribe, once the subscription exists.
        voteAlertSubscription = observer.disposable
        addDisposable(voteAlertSubscription)
    }

    /**
     * Despite its name, this refetches the recording for the entity. On success the result is
     * attached to the entity, which becomes currentEntity, the views refresh and live parties
     * load. It has no repeat check, unlike loadUserStatus and loadVoteInfo.
     */
    private fun loadComments(entity: PlayEntity?) {
        entity ?: return
        val recordingId = entity.recordingId
        recordingSubscription?.dispose()
        val subscription = apiService.getRecordingRx(recordingId)
                .subscribeWith(object : ApiObserver<Recordings>() {
                    override fun onSuccess(src: Recordings?) {
                        src ?: return

                        entity.recordings = src
                        currentEntity = entity
                        get()?.refreshLikeView(false)
                        get()?.showRecordingInfo(entity)
                        get()?.showRecordings(entity, src)
                        get()?.onEntityLoaded(entity)
                        loadSongLiveParties()
                    }

                    override fun onFinish() {
                    }

                    override fun showError(errorCode: Int, message: String) {
                        // Only 200010 reaches the view, as deleted content; other errors leave the
                        // screen as it is.
                        if (errorCode == 200010) {
                            get()?.showDeletedContent(message)
                        }
                    }

                    override fun onDestroy2() {
                    }

                })

        recordingSubscription = subscription.disposable
        addDisposable(recordingSubscription)
    }

    override fun isFromPush(): Boolean = fromPush

    /**
     * Every callback is empty, so toggleLike's requests are sent without any handling of their
     * result.
     */
    class VoidRequestCallback : ApiObserver<Response<Void>>() {

        override fun onSuccess(response: Response<Void>?) {
        }

        override fun onFinish() {
        }

        override fun showError(errorCode: Int, message: String?) {
        }

        override fun onDestroy2() {
        }
    }

    /**
     * Needs a song on currentEntity and skips a song id equal to the last one; the id is recorded
     * before the request, so a failed request is not retried for that song.
     */
    private fun loadSongLiveParties() {
        val subscriber = object : DisposableObserver<SongPartyRecommendBean>() {
            override fun onNext(result: SongPartyRecommendBean) {
                if (result != null) {
                    get()?.showLiveParties(result.partyItemList)
                }
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        val song = currentEntity?.getSong()
        if (song != null) {
            if (lastSongId == song.id) {
                return
            }
            lastSongId = song.id
            apiService.loadSongLivePeople(song.id, "1", subscriber)
            addDisposable(subscriber.getDisposable())
        }
    }

    /**
     * When the player service is not ready and no remote fetch is in progress, the service is
     * stopped and the screen closes; otherwise nothing happens.
     */
    override fun play() {
        val player = QuasaToPlayerController.getInstance()
        if (!player.isServiceReady() && !isRemotePlay) {
            LogUtils.e(TAG, "problem:player service not ready in player activity!!!!An exception may occurred!!!")
            QuasaToPlayerController.getInstance().stopPlayService()
            get()?.finish()
        }
    }

    companion object {

        /**
         * Log tag shared by onNewIntent and play().
         */
        private val TAG = "player"
    }
}
