/*
 * Drives the action panel of the play detail screen for one tweet. It reads the tweet and flags
 * from the launching Intent, or fetches the tweet by sm_id when none is passed. Then it builds the
 * share targets and the ordered action models that the view receives through onMoreModels. The
 * inherited panel callbacks are mapped onto tweet actions such as pin, comment toggles,
 * visibility, delete, favorite, report, not interested, cover change and download. Most of these
 * log a click with a map from getLogParams and end by calling the view's onShareStart. tweetBean
 * is the state they all read, and several update its flags in place; every subscription, including
 * two RxBus ones made at construction, goes through addDisposable.
 */
package com.lorrenia.quasato.share.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.album.AlbumCoverChanger
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.detail.bean.StickyBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.TweetPinEvent
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import io.reactivex.functions.Consumer

/**
 * 处理播放详情操作面板的逻辑
 */
class PlayDetailMorePresenter :
    ShareMenuPresenter() {
    /**
     * Log context taken from the Intent, exposed as trendLog and merged into most log maps through
     * TweetTrendLogBean.toParams.
     */
    private var trendLogBean: TweetTrendLogBean? = null
    private var tweetBean: TweetBean? = null
    /**
     * Set only when fetchRecordingActivity succeeds. buildMenu runs before setupViews starts that
     * fetch, so the first recording share params are built with a null activity.
     */
    private var recordingActivity: RecordingActivityBean? = null
    /**
     * Tweet id from the Intent; it is used to fetch the tweet only when no tweet_bean extra is
     * passed.
     */
    private var smId: String? = null
    /**
     * Intent flag isVipPromotion, false by default, exposed to the base class as isRepost.
     */
    private var vipPromotion: Boolean = false
    /**
     * Share params exposed as shareParams. buildMenu sets them for record and video tweets, and a
     * successful recording activity fetch rebuilds them.
     */
    private var currentShareParams: ShareParams? = null
    /**
     * Share targets computed in buildMenu; they stay null for tweet types other than record and
     * video, and for a record tweet without its inner recording.
     */
    private var shareOptions: List<ShareItemModel>? = null
    private val apiService: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * First argument of every logClick and logEvent here except the unfavorite path, which uses
     * the page name taken from the Context.
     */
    private var logSource = "function_panel"
    /**
     * Intent flag isShowMore, true by default, exposed to the base class as isVideoShare.
     */
    private var showMore = true
    /**
     * Action entries in display order. They are only appended by buildMenu and its helpers, or
     * inserted at index 3 by loadStickyStatus, and never cleared in this class.
     */
    private val moreModels: ArrayList<PlayDetailMoreModel> = ArrayList()
    /**
     * Set in buildMenu. A repost becomes "repost" followed by the inner type, for example
     * "repostvideo"; with a null inner tweet the template gives "repostnull".
     */
    private var tweetType: String? = null

    /**
     * Both subscriptions are owned by the presenter's disposables. The dismiss event is handled on
     * whatever thread posts it, while PlayGroup events are moved to the main thread first; both
     * only call onShareStart.
     */
    init {
        addDisposable(
            RxBus.getDefault().toObservable(PlayDetailDialogDismissEvent::class.java)
                .subscribe {
                    view?.onShareStart()
                }
        )
        addDisposable(
            RxBus.getDefault().toObservable(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.onShareStart()
                }
        )
    }

    /**
     * Equality and hash use isDismiss alone. hashCode maps true to 1 and false to 0, so equal
     * events always share a hash.
     */
    class PlayDetailDialogDismissEvent {
        var isDismiss: Boolean = false
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PlayDetailDialogDismissEvent) return false
            return isDismiss == other.isDismiss
        }

        override fun hashCode(): Int {
            return if (isDismiss) 1 else 0
        }

        override fun toString(): String {
            return "PlayDetailDialogDismissEvent(isDismiss=$isDismiss)"
        }
    }

    /**
     * Every extra has a default, so a null Intent gives vipPromotion false, showMore true and null
     * ids and tweet. With a tweet_bean the menu is built synchronously; without one, loadTweet
     * builds it after the fetch. The view receives onMoreModels in both paths, after buildMenu and
     * setupViews.
     */
    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        vipPromotion = intent?.extras?.getBoolean("isVipPromotion", false) ?: false
        showMore = intent?.extras?.getBoolean("isShowMore", true) ?: true
        smId = intent?.extras?.getString("sm_id")
        trendLogBean = intent?.extras?.getParcelable("key_tweet_log_params")
        tweetBean = intent?.extras?.getParcelable("tweet_bean")
        if (tweetBean == null) {
            loadTweet()
        } else {
            buildMenu()
            setupViews()
            view?.onMoreModels(shareOptions, moreModels)
        }
    }

    /**
     * These overrides expose the Intent-derived state to the base class under its own names.
     */
    override val isRepost: Boolean
        get() = vipPromotion
    override val isVideoShare: Boolean
        get() = showMore
    override val shareParams: ShareParams?
        get() = currentShareParams
    override val tweet5: TweetBean?
        get() = tweetBean
    override val trendLog: TweetTrendLogBean?
        get() = trendLogBean

    /**
     * Delegates directly to fetchRecordingActivity.
     */
    fun loadRecordingActivity(recordingID: String) {
        fetchRecordingActivity(recordingID)
    }

    /**
     * The request is composed with RxCache transformers keyed by cacheShareInfoEventKey plus the
     * recording id, and errors are ignored. On success, the model is stored, the recording share
     * params are rebuilt, any activityRecord is passed to the view, and the model is saved to
     * DataCache under the same key without waiting for the save.
     */
    fun fetchRecordingActivity(recordingId: String) {
        val observer = apiService.apiService.getRecordingActivity(recordingId)
            .compose(
                RxCache.loadCacheOrNetworkTransformer(
                    ShareKeys.cacheShareInfoEventKey + recordingId,
                    RecordingActivityBean::class.java
                )
            )
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<RecordingActivityBean>() {
                override fun showError(errorCode: Int, message: String) {

                }

                override fun onFinish() {
                }

                override fun onSuccess(model: RecordingActivityBean) {
                    recordingActivity = model
                    // Rebuilt here because buildMenu created the first params before this result
                    // existed; a tweet without recoding keeps its current params.
                    tweetBean?.recoding?.let {
                        currentShareParams =
                            ShareManager.buildRecordingParams(it, recordingActivity)
                    }
                    model.activityRecord?.let {
                        view?.onActivityRecord(it)
                    }

                    DataCache.getInstance().saveAsync(
                        ShareKeys.cacheShareInfoEventKey + recordingId,
                        model
                    ).subscribeQuietly()
                }

                override fun onDestroy2() {
                }
            })
        addDisposable(observer.disposable)
    }

    // loadTweet
    private fun loadTweet() {
        view?.onShareDone()
        val observer = apiService.apiService.getTweet(smId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<TweetContainerBean>() {
                override fun onFinish() {
                    view?.onShareFailed()
                }

                override fun onSuccess(model: TweetContainerBean) {
                    // A repost is replaced by its inner tweet, so the menu and every later action
                    // target the original tweet. A null container tweet leaves tweetBean null, and
                    // buildMenu then adds nothing.
                    tweetBean = model.tweetBean?.repost ?: model.tweetBean
                    buildMenu()
                    setupViews()
                    view?.onMoreModels(shareOptions, moreModels)
                }

                override fun showError(errorCode: Int, message: String?) {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onDestroy2() {
                }

            })
        addDisposable(observer.disposable)
    }

    /**
     * Only when the current user owns a record tweet with a nested recording id does this start
     * the recording activity fetch; in every other case it does nothing.
     */
    override fun setupViews() {
        tweetBean?.let { tweetBean ->
            if (UserManager.instance.isCurrentUser(tweetBean.userId) && tweetBean.tweetType == "record") {
                tweetBean.recoding?.let { recordingBean ->
                    recordingBean.recording?.id?.let { id ->
                        loadRecordingActivity(id)
                    }
                }
            }
        }
    }

    /**
     * Chooses share params, share targets and action entries by tweet type. Record and video
     * tweets each get a fixed share row plus owner-dependent entries. Any other type calls
     * onShareStart and builds nothing, and a null tweetBean does nothing at all.
     */
    private fun buildMenu() {
        tweetType = if (tweetBean?.tweetType == "repost") {
            "repost${tweetBean?.repost?.tweetType}"
        } else {
            tweetBean?.tweetType
        }
        tweetBean?.also {
            when (it.tweetType) {
                "record" -> {
                    // A record tweet without recoding leaves params, options and entries unset,
                    // and the view later receives null options and an empty list.
                    val recording = it.recoding ?: return@also
                    // Inside the record branch the type is already "record", so this comparison
                    // yields false.
                    val isTextTweet = tweetBean?.tweetType == "text"
                    currentShareParams = ShareManager.buildRecordingParams(recording, recordingActivity)
                    currentShareParams?.hashTag =
                        recordingActivity?.activityRecord?.shareInfo?.shareTitle
                    // Share info is fetched only once the inner recording is known to exist.
                    val recording2 = recording.recording ?: return@also
                    ShareManager.fetchShareInfo(recording2.id)
                    // True for the five video media types listed. For example, "hook" gives true
                    // and "audio" gives false.
                    val allShareOptions = recording2.media_type == "video_native" ||
                            recording2.media_type == "hook" ||
                            recording2.media_type == "video_collab_invite" ||
                            recording2.media_type == "video_collab_join" ||
                            recording2.media_type == "video_freestyle"
                    // The block yields true only for the four audio media types. apply runs with
                    // that Boolean as this, so it becomes the fifth getShareItems argument.
                    // Example: "audio_freestyle" gives allShareOptions false and this true, and an
                    // unlisted type gives false for both.
                    recording2.let {
                        if (it.media_type != "audio" &&
                            it.media_type != "audio_collab_invite" &&
                            it.media_type != "audio_collab_join" &&
                            it.media_type != "audio_freestyle"
                        ) {
                            false
                        } else {
                            true
                        }
                    }.apply {
                        // The third argument is true when the recording is not public.
                        shareOptions = ShareHelper.getShareItems(
                            allShareOptions, isTextTweet, recording2.is_public.not(),
                            true, this, false
                        )
                    }
                    // Record tweets always start with repost, chat, copy link and more, in that
                    // order; owner or viewer entries follow.
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.repost),
                            R.drawable.share_rectangle_repost_selector,
                            15
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.Chat),
                            R.drawable.share_rectangle_friend_selector,
                            17
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.copy_link),
                            R.drawable.share_rectangle_copy_link_selector,
                            16
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.more),
                            R.drawable.share_rectangle_more_selector,
                            18
                        )
                    )
                    // Ownership compares the tweet's userId with the current user id.
                    addOwnerItems(tweetBean?.userId == UserManager.instance.currentUserId)
                }
                "video" -> {
                    // Video tweets build params from the tweet itself and request share info by
                    // tweet id, using an empty string when the id is null.
                    currentShareParams = TweetShareHelper.buildShareParams(it)
                    // The options are fixed except the third flag, which is true when the tweet is
                    // not public.
                    shareOptions = ShareHelper.getShareItems(
                        true,
                        false,
                        !it.isPublic,
                        false,
                        false,
                        false
                    )
                    TweetShareHelper.loadShareInfo(
                        it.tweetId ?: "",
                        it.tweetType,
                        it.user?.stageName
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.repost),
                            R.drawable.share_rectangle_repost_selector,
                            15
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.Chat),
                            R.drawable.share_rectangle_friend_selector,
                            17
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.copy_link),
                            R.drawable.share_rectangle_copy_link_selector,
                            16
                        )
                    )
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.more),
                            R.drawable.share_rectangle_more_selector,
                            18
                        )
                    )
                    // Only video tweets get a download entry, and they use addVisibilityItems
                    // instead of addOwnerItems, so no cover or comment entries appear.
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.download),
                            R.drawable.share_rectangle_dowanload_selector,
                            12
                        )
                    )
                    addVisibilityItems(
                        tweetBean?.userId == UserManager.instance.currentUserId
                    )
                }
                else -> {
                    // Unsupported types leave shareOptions null and moreModels empty before
                    // onMoreModels is sent.
                    view?.onShareStart()
                }
            }
        }
    }

    /**
     * Example orders: an owner of a non-public tweet whose account is public gets set-public and
     * then delete. An owner of a public tweet gets set-private (only for a public account), then
     * pin or unpin from isTop, then delete. Any other user gets report and then not-interested.
     */
    private fun addVisibilityItems(isOwner: Boolean) {
        if (isOwner) {
            // A null isPublic counts as not public here.
            if (tweetBean?.isPublic != true) {
                if (UserManager.instance.currentUser?.isPublic == true) {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_set_public),
                            R.drawable.share_play_detail_public_selector,
                            10
                        )
                    )
                }
                // 删除行为
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            } else {
                // 隐私设置
                if (UserManager.instance.currentUser?.isPublic == true) {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_set_private),
                            R.drawable.share_play_detail_private_selector,
                            11
                        )
                    )
                }
                addTopItem(tweetBean?.isTop ?: false)
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            }
        } else {
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.play_detail_report),
                    R.drawable.share_play_detail_report_selector,
                    2
                )
            )
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.unwant_share),
                    R.drawable.share_play_detail_unlike_selector,
                    3
                )
            )
        }
    }

    /**
     * Recording version of the owner and viewer split. A non-public recording adds set-public (for
     * a public account), edit-cover and delete. A public one adds pin or unpin, set-private, a
     * comment toggle, edit-cover and delete. Viewers get not-interested before report, the reverse
     * of the video order.
     */
    private fun addOwnerItems(isOwner: Boolean) {
        if (isOwner) {
            if (tweetBean?.isPublic != true) {
                if (UserManager.instance.currentUser?.isPublic == true) {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_set_public),
                            R.drawable.share_play_detail_public_selector,
                            10
                        )
                    )
                }
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.share_edit_conver),
                        R.drawable.share_play_detail_change_photo_selector,
                        6
                    )
                )
                // 删除行为
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            } else {
                tweetBean?.let {
                    addTopItem(tweetBean?.isTop ?: false)
                } ?: loadStickyStatus(tweetBean?.tweetId)
                // 隐私设置
                if (UserManager.instance.currentUser?.isPublic == true) {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_set_private),
                            R.drawable.share_play_detail_private_selector,
                            11
                        )
                    )
                }
                // commentStatus 1 offers the close-comment entry. Any other value, including the 2
                // written by requestDisableComments, offers open-comment.
                if (tweetBean != null && tweetBean?.commentStatus == 1) {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_close_comment),
                            R.drawable.share_play_detail_ban_comment_selector,
                            8
                        )
                    )
                } else {
                    moreModels.add(
                        PlayDetailMoreModel(
                            ResourceUtils.getString(R.string.share_open_comment),
                            R.drawable.share_play_detail_comment_selector,
                            7
                        )
                    )
                }
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.share_edit_conver),
                        R.drawable.share_play_detail_change_photo_selector,
                        6
                    )
                )
                moreModels.add(
                    PlayDetailMoreModel(
                        ResourceUtils.getString(R.string.delete),
                        R.drawable.share_play_detail_delete_selector,
                        9
                    )
                )
            }
        } else {
            // 其他用户的分享
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.share_unwant_interested),
                    R.drawable.share_play_detail_unlike_selector,
                    3
                )
            )
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.play_detail_report),
                    R.drawable.share_play_detail_report_selector,
                    2
                )
            )
        }
    }

    /**
     * true gives the unpin entry; false or null gives the pin entry.
     */
    private fun addTopItem(top: Boolean?) {
        if (top == true) {
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.cancel_top_share),
                    R.drawable.share_play_detail_pined_selector,
                    5
                )
            )
        } else {
            moreModels.add(
                PlayDetailMoreModel(
                    ResourceUtils.getString(R.string.top_share),
                    R.drawable.share_play_detail_pin_selector,
                    4
                )
            )
        }
    }

    /**
     * The panel-shown event is tracked before the base start logic runs.
     */
    override fun onStart2() {
        ShareTracker.trackShareWindowShown()
        super.onStart2()
    }

    /**
     * Each inherited panel callback below is routed to one tweet action: startShare enables
     * comments, closeDialog disables them, dismissDialog unpins, recordShareLog pins,
     * onShareCancelled makes the tweet public, refreshShareState makes it private and
     * onShareSuccess deletes it.
     */
    override fun startShare() {
        requestEnableComments()
    }

    override fun closeDialog() {
        requestDisableComments()
    }

    override fun dismissDialog() {
        requestUnTopTweet()
    }

    override fun recordShareLog() {
        requestTopTweet()
    }

    override fun onShareCancelled() {
        requestMakePublic()
    }

    override fun refreshShareState() {
        requestMakePrivate()
    }

    override fun onShareSuccess() {
        requestDeleteTweet()
    }

    /**
     * On success this inserts the pin or unpin entry at index 3 and sends the whole list to the
     * view again. ArrayList.add at index 3 needs at least three entries already present, or it
     * throws; errors from the request are ignored.
     */
    private fun loadStickyStatus(tweetId: String?) {
        val observer =
            apiService.getTweetSticky(tweetId).compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<StickyBean>() {
                    override fun showError(errorCode: Int, message: String) {
                    }

                    override fun onDestroy2() {

                    }

                    override fun onFinish() {
                    }

                    override fun onSuccess(model: StickyBean) {
                        if (model.sticky == true) {
                            moreModels.add(
                                3,
                                PlayDetailMoreModel(
                                    ResourceUtils.getString(R.string.cancel_top_share),
                                    R.drawable.share_play_detail_pined_selector,
                                    5
                                )
                            )
                        } else {
                            moreModels.add(
                                3,
                                PlayDetailMoreModel(
                                    ResourceUtils.getString(R.string.top_share),
                                    R.drawable.share_play_detail_pin_selector,
                                    4
                                )
                            )
                        }
                        view?.onMoreModels(shareOptions, moreModels)
                    }
                })

        addDisposable(observer.disposable)
    }

    /**
     * Needs both a network and a tweet id, otherwise it returns after any no-network toast. On
     * success it clears isTop locally, shows a toast, posts TweetPinEvent(id, false) on RxBus and
     * calls onShareStart. showError logs a "failed" result and shows a toast, and onDestroy2 only
     * shows the network error toast.
     */
    private fun requestUnTopTweet() {
        if (isNetworkAvailable().not()) {
            return
        }
        val tweetId = tweetBean?.tweetId ?: return

        // The map is built once and captured by the observer, so the result key is written into
        // the same map that is logged.
        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        val observer =
            TweetActions.unpinTweet(tweetId).subscribeWith(object :
                ApiObserver<EmptyResponse>() {

                override fun showError(errorCode: Int, message: String) {
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                    params.put("result", "failed")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "unpin",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                }

                override fun onDestroy2() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {

                }

                override fun onSuccess(model: EmptyResponse) {
                    params.put("result", "success")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "unpin",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.isTop = false
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_tip_new))
                    RxBus.getDefault().post(TweetPinEvent(tweetId, false))
                    view?.onShareStart()
                }
            })
        addDisposable(observer.disposable)
    }

    /**
     * Same flow as requestUnTopTweet, but it calls pinTweet, sets isTop to true and posts a true
     * pin event.
     */
    private fun requestTopTweet() {
        if (isNetworkAvailable().not()) {
            return
        }
        val tweetId = tweetBean?.tweetId ?: return

        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        val observer = TweetActions.pinTweet(tweetId).subscribeWith(object :
            ApiObserver<EmptyResponse>() {

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                params.put("result", "failed")
                EventLogger.getInstance()
                    .logClick(
                        logSource,
                        "pin",
                        StateManager.getInstance().getSourceName(),
                        params
                    )
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))

            }

            override fun onFinish() {

            }

            override fun onSuccess(model: EmptyResponse) {
                params.put("result", "success")
                EventLogger.getInstance()
                    .logClick(
                        logSource,
                        "pin",
                        StateManager.getInstance().getSourceName(),
                        params
                    )
                tweetBean?.isTop = true
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_tip_default))
                RxBus.getDefault().post(TweetPinEvent(tweetId, true))
                view?.onShareStart()
            }
        })
        addDisposable(observer.disposable)
    }

    /**
     * Optimistic update: commentStatus becomes 2 before the request and goes back to 1 in
     * showError and onDestroy2. A failed close therefore leaves the next menu build offering
     * close-comment again.
     */
    private fun requestDisableComments() {
        if (isNetworkAvailable().not()) {
            return
        }
        val tweetId = tweetBean?.tweetId ?: return

        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        tweetBean?.commentStatus = 2
        val observer = TweetActions.disableCommentStatus(tweetId)
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun showError(errorCode: Int, message: String) {
                    params.put("result", "failed")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "close_comment",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.commentStatus = 1
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
                }

                override fun onDestroy2() {
                    tweetBean?.commentStatus = 1
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {

                }

                override fun onSuccess(model: EmptyResponse) {
                    params.put("result", "success")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "close_comment",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    ToastUtils.show(ResourceUtils.getString(R.string.turn_off_commenting))
                    view?.onShareStart()
                }
            })
        addDisposable(observer.disposable)
    }

    /**
     * Same pattern as requestDisableComments with the values swapped: 1 is written first and 2 is
     * restored on error or in onDestroy2.
     */
    private fun requestEnableComments() {
        if (isNetworkAvailable().not()) {
            return
        }
        val tweetId = tweetBean?.tweetId ?: return

        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        tweetBean?.commentStatus = 1
        val observer = TweetActions.enableCommentStatus(tweetId)
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun showError(errorCode: Int, message: String) {
                    params.put("result", "failed")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "open_comment",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.commentStatus = 2
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
                }

                override fun onDestroy2() {
                    tweetBean?.commentStatus = 2
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {

                }

                override fun onSuccess(model: EmptyResponse) {
                    params.put("result", "success")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "open_comment",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    ToastUtils.show(ResourceUtils.getString(R.string.turn_on_commenting))
                    view?.onShareStart()
                }
            })
        addDisposable(observer.disposable)
    }

    /**
     * The whole bean is kept under the name tweetId, and a null id is sent as "0". isPublic is set
     * to false only after success.
     */
    private fun requestMakePrivate() {
        if (isNetworkAvailable().not()) {
            return
        }
        val tweetId = tweetBean ?: return

        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        val observer = TweetActions.disableTweetVisit(tweetId.tweetId ?: "0")
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun showError(errorCode: Int, message: String?) {
                    params.put("result", "failed")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "private",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
                }

                override fun onDestroy2() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {

                }

                override fun onSuccess(model: EmptyResponse?) {
                    params.put("result", "success")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "private",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.isPublic = false
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                    view?.onShareStart()
                }
            })
        addDisposable(observer.disposable)
    }

    /**
     * Unlike most actions, this sends the request without calling isNetworkAvailable. isPublic is
     * set to true only on success, while showError and onDestroy2 set it to false.
     */
    private fun requestMakePublic() {
        if (tweetBean == null) {
            return
        }
        val tweetId = tweetBean ?: return

        val params = getLogParams()
        TweetTrendLogBean.toParams(params, this.trendLog)
        val observer = TweetActions.enableTweetVisit(tweetId.tweetId ?: "0")
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun showError(errorCode: Int, message: String?) {
                    params.put("result", "failed")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "public",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.isPublic = false
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
                }

                override fun onDestroy2() {
                    tweetBean?.isPublic = false
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                }

                override fun onFinish() {

                }

                override fun onSuccess(model: EmptyResponse?) {
                    params.put("result", "success")
                    EventLogger.getInstance()
                        .logClick(
                            logSource,
                            "public",
                            StateManager.getInstance().getSourceName(),
                            params
                        )
                    tweetBean?.isPublic = true
                    ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                    view?.onShareStart()
                }
            })
        addDisposable(observer.disposable)
    }

    /**
     * Runs only when StateManager has a current activity. It requests WRITE_EXTERNAL_STORAGE and
     * passes the grant result, together with a prepared log map, to ShareConsentConsumer, which
     * opens the download dialog.
     */
    override fun showProgress() {
        StateManager.getInstance().getCurrentActivity()?.let { context ->
            val params = getLogParams()
            TweetTrendLogBean.toParams(params, this.trendLog)
            val disposable =
                RxPermissions(context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(
                        ShareConsentConsumer(
                            params
                        )
                    )
            addDisposable(disposable)
        }
    }

    /**
     * Acts only for tweets with a nested recording. It logs change_cover, opens the album picker
     * with an AlbumCoverChanger for that recording and a LogRecordBean sourced from the current
     * play item, then calls onShareStart.
     */
    override fun hideProgress() {
        tweetBean?.recoding?.recording?.let { bean ->
            val param = getLogParams()
            TweetTrendLogBean.toParams(param, this.trendLog)
            EventLogger.getInstance()
                .logClick(
                    logSource,
                    "change_cover",
                    StateManager.getInstance().getSourceName(),
                    param
                )
            val source = PlayDataManager.getCurrentItem()?.source
            val logRecordBean =
                LogRecordBean(
                    StateManager.getInstance().getPageName(),
                    source, -1
                )
            ActivityJumpUtil.openAlbumAdd(
                StateManager.getInstance().getCurrentActivity(),
                AlbumCoverChanger(bean, logRecordBean)
            )
            view?.onShareStart()
        }
    }

    /**
     * Sends the request without a network check and only when a tweet id exists. onSuccess and
     * showError only log. The success toast, onShareCancel and onShareStart come from onFinish
     * when isSuccess() holds; otherwise onFinish shows the failure toast.
     */
    private fun requestDeleteTweet() {
        tweetBean?.tweetId?.let { tweetId ->
            val params = getLogParams()
            TweetTrendLogBean.toParams(params, this.trendLog)
            val observer =
                TweetActions.deleteTweet(tweetId).subscribeWith(object : ApiObserver<EmptyResponse>() {
                    override fun showError(errorCode: Int, message: String) {
                        params.put("result", "failed")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "delete",
                                StateManager.getInstance().getSourceName(),
                                params
                            )
                        ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
                    }

                    override fun onDestroy2() {
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
                    }

                    override fun onFinish() {
                        if (isSuccess()) {
                            ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
                            view?.onShareCancel()
                            view?.onShareStart()
                        } else ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
                    }

                    override fun onSuccess(model: EmptyResponse) {
                        params.put("result", "success")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "delete",
                                StateManager.getInstance().getSourceName(),
                                params
                            )
                    }
                })
            addDisposable(observer.disposable)
        }
    }

    /**
     * Opens the report flow with 9, the tweet id (empty when null) and the grade, then calls
     * onShareStart; a null tweet does nothing.
     */
    private fun requestReport(context: Context) {
        tweetBean?.let {
            ReportHelper.report(context, 9, it.tweetId ?: "", it.grade)
            view?.onShareStart()
        }
    }

    /**
     * The report is started before logging. container_type is added to the log map, and trend
     * fields are added only when trendLog is non-null.
     */
    override fun attachContext(context: Context) {
        val params = getLogParams()
        requestReport(context)
        params["container_type"] = tweetBean?.tweetType
        this.trendLog?.let { TweetTrendLogBean.toParams(params, it) }
        EventLogger.getInstance()
            .logClick(
                logSource,
                "report",
                StateManager.getInstance().getSourceName(),
                params
            )
    }

    /**
     * isFavorite is the current state: true sends unfavorite and false sends favorite, and success
     * flips isFavored locally. Error codes 201004 and 201003 show the server message; other codes
     * show a generic toast. The Context is cast to LogParamsInterface in the log calls of both
     * paths, so it must implement that interface.
     */
    private fun requestFavorite(context: Context, isFavorite: Boolean) {
        val tweetId = tweetBean?.tweetId ?: return
        val params = getLogParams()
        params["adult_content"] =
            BaseUserModel.getAdultContentLogType(tweetBean?.grade)

        if (isFavorite) {
            val observer = TweetActions.unfavoriteTweet(tweetId)
                .subscribeWith(object : ApiObserver<EmptyResponse>() {
                    override fun showError(errorCode: Int, message: String) {
                        if (errorCode != 201004 && errorCode != 201003) {
                            ToastUtils.show(R.string.un_favorite_failed)
                        } else {
                            ToastUtils.show(message)
                        }

                        params.put("result", "failed")
                        // The unfavorite log uses the page name from the Context where the other
                        // actions use logSource.
                        EventLogger.getInstance()
                            .logClick(
                                (context as LogParamsInterface).getCurrentPageName(),
                                "unfavorite",
                                context.getSource2(),
                                params
                            )
                    }

                    override fun onDestroy2() {
                        ToastUtils.show(R.string.network_error_toast)
                    }

                    override fun onFinish() {

                    }

                    override fun onSuccess(model: EmptyResponse?) {
                        ToastUtils.show(R.string.un_favorite_success)
                        tweetBean?.isFavored = false

                        params.put("result", "success")
                        EventLogger.getInstance()
                            .logClick(
                                (context as LogParamsInterface).getCurrentPageName(),
                                "unfavorite",
                                context.getSource2(),
                                params
                            )
                        view?.onShareStart()

                    }
                })
            addDisposable(observer.disposable)
        } else {
            val observer = TweetActions.favoriteTweet(tweetId)
                .subscribeWith(object : ApiObserver<EmptyResponse>() {
                    override fun showError(errorCode: Int, message: String) {
                        if (errorCode != 201004 && errorCode != 201003) {
                            ToastUtils.show(R.string.favorite_failed)
                        } else {
                            ToastUtils.show(message)
                        }

                        params.put("result", "failed")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "favorite",
                                (context as LogParamsInterface).getSource2(),
                                params
                            )
                    }

                    override fun onDestroy2() {
                        ToastUtils.show(R.string.network_error_toast)
                    }

                    override fun onFinish() {

                    }

                    override fun onSuccess(model: EmptyResponse?) {
                        ToastUtils.show(R.string.favorite_success)
                        tweetBean?.isFavored = true

                        params.put("result", "success")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "favorite",
                                (context as LogParamsInterface).getSource2(),
                                params
                            )
                        view?.onShareStart()

                    }
                })
            addDisposable(observer.disposable)
        }
    }

    /**
     * Routes to the favorite toggle with the caller's current favorite state.
     */
    override fun showShareDialog(context: Context, isFavorite: Boolean) {
        requestFavorite(context, isFavorite)
    }

    /**
     * Builds a fresh map on each call from tweet5. Missing values fall back to "sm" for sm_type,
     * "-1" for sm_id and "" for recording_id, while author and media_type stay null. Example: a
     * video tweet with id "a1" and no recoding gives sm_type "video", sm_id "a1" and recording_id
     * "".
     */
    override fun getLogParams(): MutableMap<String, Any?> {
        val tweet = tweet5

        return mutableMapOf<String, Any?>(
            "author" to (tweet?.recoding?.user?.userID),
            "media_type" to tweet?.recoding?.recording?.media_type,
            "sm_type" to (tweet?.tweetType ?: "sm"),
            "sm_id" to (tweet?.tweetId ?: "-1"),
            "recording_id" to (tweet?.recoding?.recording?.id ?: ""),
        )
    }

    /**
     * Passes the current trend log so its fields join the not-interested log.
     */
    override fun onNotInterested() {
        requestNotInterested(this.trendLog)
    }

    /**
     * Sends the tweet's grade, or 0 when it has none. onFinish refreshes the current user when
     * both the tweet and the user are flagged adult. Success calls onShareStart and onShareCancel
     * and then shows the close toast.
     */
    private fun requestNotInterested(trend: TweetTrendLogBean?) {
        tweetBean?.tweetId?.let {
            val params = getLogParams()
            params["adult_content"] =
                BaseUserModel.getAdultContentLogType(tweetBean?.grade)
            params["container_type"] = tweetBean?.tweetType
            trend?.let { TweetTrendLogBean.toParams(params, it) }
            val observer = TweetActions
                .dislikeTweet(it, tweetBean?.grade
                    ?: 0)
                .subscribeWith(object : ApiObserver<EmptyResponse>() {
                    override fun showError(errorCode: Int, message: String?) {
                        params.put("result", "failed")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "unwanted",
                                StateManager.getInstance().getSourceName(),
                                params
                            )
                    }

                    override fun onDestroy2() {
                        ToastUtils.show(R.string.network_error_toast)
                    }

                    override fun onFinish() {
                        if (tweetBean != null && tweetBean?.isAdult == true && UserManager.instance.currentUser?.isAdult == true) {
                            UserManager.instance.fetchCurrentUser().subscribeQuietly()
                        }
                    }

                    override fun onSuccess(model: EmptyResponse?) {
                        params.put("result", "success")
                        EventLogger.getInstance()
                            .logClick(
                                logSource,
                                "unwanted",
                                StateManager.getInstance().getSourceName(),
                                params
                            )
                        view?.onShareStart()
                        view?.onShareCancel()

                        ToastUtils.show(ResourceUtils.getString(R.string.trend_close_recording_tips))
                    }
                })
            addDisposable(observer.disposable)
        }
    }

    /**
     * Shows the no-network toast itself, so callers only need to return on false.
     */
    private fun isNetworkAvailable(): Boolean {
        if (NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()).not()) {
            ToastUtils.show(R.string.no_network_toast)
            return false
        }
        return true
    }

    /**
     * The map passed in is shared with both download callbacks, which write the result into it
     * before logging. A denied permission or a null tweet does nothing.
     */
    private inner class ShareConsentConsumer(val map: MutableMap<String, Any?>) : Consumer<Boolean> {
        override fun accept(granted: Boolean) {
            if (!granted) return
            val clip = tweetBean ?: return
            // Handles image and video tweets, directly or through a repost; other types do
            // nothing. For a repost, the inner tweet supplies the id, user and media.
            if (clip.tweetType == "image" || clip.repost?.tweetType == "image") {
                val tweetBean = (if(clip.tweetType == "repost") clip.repost else clip)
                // Null image URLs are dropped, and an image tweet without images yields an empty
                // list.
                val subscribe = tweetBean?.images?.mapNotNull { it.url }.orEmpty()
                // The current activity is cast to SMBaseActivity to reach its fragment manager, so
                // this path needs that activity type.
                DownloadShareDialog.newInstance(tweetBean?.tweetId, tweetBean?.user?.stageName, tweetBean?.user?.sid, tweetBean?.user?.avatar,
                        subscribe, ImageDownloadCallback(this),
                        true, TweetTrendLogBean(trendLog?.data_source, "-1", tweetBean?.grade, tweetBean?.rInfo, null),
                        null, StateManager.getInstance().currentPageName
                )?.showAllowingStateLoss((StateManager.getInstance().currentActivity as SMBaseActivity).supportFragmentManager, DownloadShareDialog::class.java.simpleName)
            } else if (clip.tweetType == "video" || clip.repost?.tweetType == "video") {
                // The share video URL is looked up by the outer tweet id, even when the media come
                // from the repost.
                val url = TweetShareHelper.getShareVideoUrl(clip.tweetId)
                val repost = if (clip.tweetType == "repost") clip.repost else clip
                // Prefer the dedicated share video URL, otherwise fall back to the tweet's video media URLs
                val videos = if (url == null || url.isEmpty()) {
                    (repost?.videos ?: emptyList()).mapNotNull { it.mediaUrl }
                } else {
                    listOf(url)
                }
                // Skipped when the view has no fragment. The log bean here takes grade and rInfo
                // from the outer clip, while the image path takes them from the inner tweet.
                view?.getFragment()?.childFragmentManager?.let { it1 ->
                    DownloadShareDialog.newInstance(repost?.tweetId, repost?.user?.stageName, repost?.user?.sid, repost?.user?.avatar,
                            videos, VideoDownloadCallback(repost, videos, clip, this),
                            true, TweetTrendLogBean(trendLog?.data_source, "-1", clip?.grade, clip?.rInfo, null),
                            null, StateManager.getInstance().currentPageName
                    )?.showAllowingStateLoss(it1, DownloadShareDialog::class.java.simpleName)
                }
            }
        }

        /**
         * Writes the result into the consumer's shared map, logs "download" through logEvent under
         * logSource, and shows a toast. The image callback below does the same.
         */
        private inner class VideoDownloadCallback(val repost: TweetBean?, val videos: List<String>, val clip: TweetBean, val consumer: ShareConsentConsumer) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.map.put("result", "success")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String): Unit {
                consumer.map.put("result", "failed")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }

        private inner class ImageDownloadCallback(val consumer: ShareConsentConsumer) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.map.put("result", "success")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String): Unit {
                consumer.map.put("result", "failed")
                EventLogger.getInstance().logEvent(logSource, "download", StateManager.getInstance().sourceName, consumer.map)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }
    }
}
