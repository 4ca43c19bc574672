/*
 * Runs the actions of a play-detail share panel on one recording, picture or tweet: pinning,
 * comment toggling, visibility, deletion, favoriting, marking unwanted, reporting, cover change,
 * following and media download. Callers first store the targets, the context and a trend log
 * through the share and bind setters, and pick the target kind with shareByType. Each public
 * callback then switches on actionType to a private action. Every action builds a log map from the
 * target id and trend log and subscribes an ApiObserver whose disposable is kept. Its callbacks
 * log a result, toast, update the local bean, emit bus events and dismiss the dialog.
 */
package com.lorrenia.quasato.share.ui

import android.Manifest
import android.content.Context
import com.permission.rx.PermissionRequest
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.settings.SettingsUpdater
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.album.AlbumCoverChanger
import com.lorrenia.quasato.bean.FavoriteBean
import com.lorrenia.quasato.comment.input.model.TextSpan
import com.lorrenia.quasato.sharetip.picture.ImageEvent
import com.lorrenia.quasato.sharetip.picture.ImageFlagEvent
import com.lorrenia.quasato.sharetip.picture.disablePicture
import com.lorrenia.quasato.sharetip.picture.dislikePicture
import com.lorrenia.quasato.sharetip.picture.enablePicture
import com.lorrenia.quasato.sharetip.picture.likePicture
import com.lorrenia.quasato.sharetip.picture.unlikePicture
import com.lorrenia.quasato.config.recording.deleteRecording2
import com.lorrenia.quasato.config.recording.dislikeRecording
import com.lorrenia.quasato.config.recording.unfavoriteRecording
import com.lorrenia.quasato.config.recording.RecordingPublicEvent
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.detail.bean.StickyBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.TweetPinEvent
import com.lorrenia.quasato.player.analytics.PlayReporter
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playlist.db.RecentPlaylistRepository
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.task.helper.ChatTaskHelper
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import java.util.HashMap
import okhttp3.ResponseBody
import retrofit2.Response
import io.reactivex.functions.Consumer
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.share.TweetShareHelper

/**
 * State is mutable and nothing here clears it between actions. A target stored by an earlier share
 * call stays in place until it is replaced, so actionType alone decides which stored object an
 * action touches. The recording and tweet may both be set at once, and markRecordingUnwanted reads
 * the tweet id next to the recording.
 */
class PlayDetailPresenter : SharePresenter() {
    /**
     * Used directly by shareText, deletePicture, the picture visibility calls and the recording
     * comment calls. The other actions go through TweetActions or the top-level recording and
     * picture helper functions.
     */
    private val api = QuasaToApplication.getAppComponent().apiService
    /**
     * Page name passed to EventLogger for most events. The unfavorite branches for tweets and
     * pictures log under the caller context's current page name instead, and the follow
     * subscribers log under "imagedetail".
     */
    private var pageName = "function_panel"
    private var recording: RecordingBean? = null
    private var picture: PictureModel? = null
    private var user: UserModel? = null
    private var tweet: TweetBean? = null
    /**
     * Set by bindTrendLog and merged into most action log maps through TweetTrendLogBean.toParams.
     * shareToApp merges it only when it is non-null. The favorite actions do not merge it, and the
     * tweet and recording unwanted actions use the bean passed to shareTrendLog instead.
     */
    private var trendLog: TweetTrendLogBean? = null
    /**
     * Set by bindContext. It is cast to LogParamsInterface for logging, to BaseActivity2 when the
     * image download dialog is shown, and to LogRecordSource in the download callbacks. The bound
     * context must support each cast that the chosen action reaches, or the cast throws.
     */
    private var context: Context? = null
    /**
     * Values used by the dispatchers: 0 and 2 act on the recording, 1 on the picture, 3 on the
     * tweet. 4 is handled only by refreshState. Any other value makes every dispatcher do
     * nothing.
     */
    private var actionType: Int = 0
    /**
     * Derived from the tweet in shareTweet and exposed through getShareUrl. It stays null until a
     * tweet is shared, and then the log maps get no container_type entry.
     */
    private var containerType: String? = null

    /**
     * Any PlayDetailDialogDismissEvent on the bus dismisses this presenter's dialog, whatever its
     * payload. The subscription is registered through addDisposable, like every request below.
     */
    init {
        val d = RxBus.getDefault().toObservable(PlayDetailDialogDismissEvent::class.java).subscribe { view?.dismissDialog() }
        addDisposable(d)
    }

    override fun getRecording(): RecordingBean? {
        return recording
    }

    override fun bindTrendLog(trendLog: TweetTrendLogBean?) {
        this.trendLog = trendLog
    }

    override fun shareRecording(recording: RecordingBean?) {
        this.recording = recording
    }

    override fun shareUser(user: UserModel?) {
        this.user = user
    }

    override fun sharePicture(picture: PictureModel?) {
        this.picture = picture
    }

    override fun getUser(): UserModel? {
        return this.user
    }

    /**
     * Returns the container type string held in containerType. markTweetUnwanted and
     * markRecordingUnwanted add it to their log maps as container_type.
     */
    override fun getShareUrl(): String? {
        return containerType
    }

    override fun shareTweet(tweet: TweetBean?) {
        this.tweet = tweet
        // A plain image tweet gives "image". A repost wrapping an image tweet gives "repost" +
        // "image" = "repostimage". A null tweet gives null. A repost whose inner type is null
        // gives "repostnull", because Kotlin string concatenation renders null as text.
        this.containerType = if (tweet?.tweetType == "repost") "repost" + tweet?.repost?.tweetType else tweet?.tweetType
    }

    /**
     * Queries the sticky state for the given text and shows the loading indicator only when the
     * response's sticky flag is true. A null flag counts as false, and every other callback is
     * empty, so errors leave the view unchanged.
     */
    override fun shareText(text: String?) {
        val subscriber = object : ApiObserver<StickyBean>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
            }

            override fun onDestroy2() {
            }

            override fun onSuccess(model: StickyBean) {
                view?.setLoadingVisible(model.sticky ?: false)
            }

        }
        // The write-through cache transformer is applied before subscribing, as on most api and
        // helper calls here. The TweetActions calls and the picture comment toggles subscribe
        // without it.
        api.getTweetSticky(text)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun onStart2() {
        ShareTracker.trackShareWindowShown()
        super.onStart2()
    }

    /**
     * Requests storage write permission on the current activity and hands the result to
     * PermissionGrantedConsumer, which offers the media download dialog. Nothing happens when no
     * activity is current. The log map built here starts with the tweet id, or "-1" without a
     * tweet, and the download callbacks later add the result.
     */
    override fun onShareWindowShown() {
        val activity = StateManager.getInstance().currentActivity
        if (activity != null) {
            val params = hashMapOf<String, Any?>()
            params["sm_id"] = tweet?.tweetId ?: "-1"
            TweetTrendLogBean.toParams(params, trendLog)

            addDisposable(PermissionRequest(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(PermissionGrantedConsumer<Any>(params)))
        }
    }

    /**
     * Closes comments on the selected target. The recording, picture and tweet variants each write
     * the closed state into the local bean before the request and restore it on failure.
     */
    override fun onShareCancel() {
        when (actionType) {
            0, 2 -> {
                closeRecordingComment()
            }
            1 -> {
                closePictureComment()
            }
            3 -> {
                closeTweetComment()
            }
        }
    }

    /**
     * Unpins the target. Pictures have no pin action, so actionType 1 does nothing here and in
     * onShareBack.
     */
    override fun onShareDone() {
        when (actionType) {
            0, 2 -> {
                unpinRecording()
            }
            3 -> {
                unpinTweetOrRecording()
            }
        }
    }

    /**
     * Pins the target. The tweet branch sends the tweet id and the recording branch sends the
     * recording's smId, both to TweetActions.pinTweet.
     */
    override fun onShareBack() {
        when (actionType) {
            0, 2 -> {
                pinRecording()
            }
            3 -> {
                pinTweetOrRecording()
            }
        }
    }

    /**
     * Reopens comments on the target. It mirrors onShareCancel, with the opposite value written up
     * front and the opposite value restored on failure.
     */
    override fun onShareFinish() {
        when (actionType) {
            0, 2 -> {
                openRecordingComment()
            }
            1 -> {
                openPictureComment()
            }
            3 -> {
                openTweetComment()
            }
        }
    }

    /**
     * Deletes the target. Value 4 selects deleteTweetByIds, which sends the tweet id as a
     * one-element list to deleteVocalTweets instead of calling deleteTweet.
     */
    override fun refreshState() {
        when (actionType) {
            0, 2 -> {
                deleteRecording()
            }
            1 -> {
                deletePicture()
            }
            3 -> {
                deleteTweet()
            }
            4 -> {
                deleteTweetByIds()
            }
        }
    }

    /**
     * Makes the target public. On success only the recording path emits a RecordingPublicEvent,
     * and only the picture path emits an ImageFlagEvent.
     */
    override fun onLoadStart() {
        when (actionType) {
            0, 2 -> {
                makeRecordingPublic()
            }
            1 -> {
                makePicturePublic()
            }
            3 -> {
                makeTweetPublic()
            }
        }

    }

    /**
     * Makes the target private. Unlike onLoadStart, the recording path emits no
     * RecordingPublicEvent on success, while the picture path still emits ImageFlagEvent with
     * false.
     */
    override fun onUnusedPublic() {
        when (actionType) {
            0, 2 -> {
                makeRecordingPrivate()
            }
            1 -> {
                makePicturePrivate()
            }
            3 -> {
                makeTweetPrivate()
            }
        }
    }

    override fun bindContext(context: Context?) {
        this.context = context
    }

    /**
     * Stores the value every dispatcher switches on. Set it before those callbacks run, since the
     * default of 0 sends them to the recording.
     */
    override fun shareByType(type: Int) {
        this.actionType = type
    }

    /**
     * Unpins the stored tweet by its id. It returns early with a toast when offline, and silently
     * when there is no tweet or tweet id. On success it clears isTop, emits TweetPinEvent(id,
     * false) and dismisses the dialog. A server failure toasts and logs, while the network path
     * only toasts.
     */
    private fun unpinTweetOrRecording() {
        if (!checkNetwork()) {
            return
        }

        if (tweet == null) {
            return
        }

        val tweetId = tweet?.tweetId ?: return

        // A fresh map is built per call and captured by the observer, which adds the result key
        // just before logging. Results from separate requests therefore never share a map.
        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "unpin", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "unpin", (context as LogParamsInterface).getSource2(), params)

                tweet?.isTop = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_tip_new))
                RxBus.getDefault().emit(TweetPinEvent(tweetId, false))
                view?.dismissDialog()
            }
        }
        TweetActions.unpinTweet(tweetId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Unlike the tweet variant, this does not check the network first. A recording without smId
     * falls back to "-1" in both the log map and the unpin request. On success has_pined is
     * cleared and TweetPinEvent carries the smId, which may be null.
     */
    private fun unpinRecording() {
        if (this.recording == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["sm_id"] = recording?.smId ?: "-1"
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_fail_tip))
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "unpin", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "unpin", (context as LogParamsInterface).getSource2(), params)

                recording?.has_pined = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_unpin_tip_new))
                RxBus.getDefault().emit(TweetPinEvent(recording?.smId, false))
                view?.dismissDialog()

            }
        }

        TweetActions.unpinTweet(recording?.smId ?: "-1").subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Mirror of unpinTweetOrRecording. On success it sets isTop to true, emits TweetPinEvent(id,
     * true) and shows the pin tips instead of the unpin tips.
     */
    private fun pinTweetOrRecording() {
        if (!checkNetwork()) {
            return
        }

        if (tweet == null) {
            return
        }

        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "pin", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "pin", (context as LogParamsInterface).getSource2(), params)

                tweet?.isTop = true
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_tip_default))
                RxBus.getDefault().emit(TweetPinEvent(tweetId, true))
                view?.dismissDialog()
            }
        }
        TweetActions.pinTweet(tweetId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Mirror of unpinRecording using pinTweet. It also skips the network check and uses "-1" when
     * smId is missing. On success has_pined becomes true.
     */
    private fun pinRecording() {
        if (this.recording == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["sm_id"] = recording?.smId ?: "-1"
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_fail_tip))
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "pin", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "pin", (context as LogParamsInterface).getSource2(), params)

                recording?.has_pined = true
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_pin_tip_default))
                RxBus.getDefault().emit(TweetPinEvent(recording?.smId, true))
                view?.dismissDialog()
            }
        }
        TweetActions.pinTweet(recording?.smId ?: "-1").subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun closeTweetComment() {
        if (!checkNetwork()) {
            return
        }

        if (tweet == null) {
            return
        }

        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        // Written before the request, so the local bean reads as closed while the call runs. Both
        // failure paths write 1 back, and success leaves 2 in place. These are the only two values
        // used for tweets here and in openTweetComment.
        tweet?.commentStatus = 2

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                tweet?.commentStatus = 1
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
            }

            override fun onDestroy2() {
                tweet?.commentStatus = 1
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_off_commenting))
                view?.dismissDialog()
            }
        }
        TweetActions.disableCommentStatus(tweetId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Same flow as closeTweetComment for a picture. isCommentOpen becomes false before
     * disablePicture runs and is set back to true on either failure path. The log key is image_id
     * instead of sm_id.
     */
    private fun closePictureComment() {
        if (!checkNetwork()) {
            return
        }

        if (this.picture == null) {
            return
        }

        val pictureId = this.picture?.id ?: return

        val params = hashMapOf<String, Any>()
        params["image_id"] = pictureId
        TweetTrendLogBean.toParams(params, trendLog)

        picture?.isCommentOpen = false

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                picture?.isCommentOpen = true
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
            }

            override fun onDestroy2() {
                picture?.isCommentOpen = true
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_off_commenting))
                view?.dismissDialog()
            }
        }
        disablePicture(pictureId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Inverse of closeTweetComment. It writes commentStatus 1 up front, writes 2 back on either
     * failure path, and calls enableCommentStatus.
     */
    private fun openTweetComment() {
        if (!checkNetwork()) {
            return
        }

        if (tweet == null) {
            return
        }

        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        tweet?.commentStatus = 1

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                tweet?.commentStatus = 2
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
            }

            override fun onDestroy2() {
                tweet?.commentStatus = 2
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_on_commenting))
                view?.dismissDialog()
            }
        }
        TweetActions.enableCommentStatus(tweetId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Inverse of closePictureComment. isCommentOpen is true during the request and false again
     * after a failure.
     */
    private fun openPictureComment() {
        if (!checkNetwork()) {
            return
        }

        if (this.picture == null) {
            return
        }

        val pictureId = this.picture?.id ?: return

        val params = hashMapOf<String, Any>()
        params["image_id"] = pictureId
        TweetTrendLogBean.toParams(params, trendLog)

        picture?.isCommentOpen = true

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                picture?.isCommentOpen = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
            }

            override fun onDestroy2() {
                picture?.isCommentOpen = false
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_on_commenting))
                view?.dismissDialog()
            }
        }
        enablePicture(pictureId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Deletes by tweet id with no network check. A missing tweet or id returns before anything is
     * logged. On success it calls view.showError and then dismisses the dialog.
     */
    private fun deleteTweet() {
        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            // The user-facing outcome is decided in onFinish from the inherited isSuccess flag, not
            // in onSuccess. onSuccess and showError only log.
            override fun onFinish() {
                if (isSuccess) {
                    ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
                    view?.showError()
                    view?.dismissDialog()
                } else {
                    // When isSuccess is false, this toast follows any toast already shown by
                    // showError or onDestroy2 for the same request.
                    ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
                }
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
            }
        }
        TweetActions.deleteTweet(tweetId).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Unlike deleteTweet, this handles the outcome in onSuccess and showError directly. It does
     * not call view.showError on success, and it sends the id inside a one-element list.
     */
    private fun deleteTweetByIds() {
        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweetId
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
                view?.dismissDialog()
            }
        }
        TweetActions.deleteVocalTweets(listOf(tweet?.tweetId ?: "0")).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Deletes by recording id and smId, returning early without an id. onSuccess only removes the
     * recording from the recent playlist repository, so a failed request leaves that repository
     * untouched. Logging, toasts and the view calls all follow in onFinish.
     */
    private fun deleteRecording() {
        val id = recording?.id ?: return

        val params = hashMapOf<String, Any>()
        params["recording_id"] = id
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<Response<Void>>() {
            override fun onFinish() {
                // Result and toast come from the isSuccess flag in onFinish, so showError and
                // onDestroy2 are left empty on purpose for this request.
                params["result"] = if (isSuccess) "success" else "failed"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                if (isSuccess) {
                    ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
                    view?.showError()
                    view?.dismissDialog()
                } else {
                    ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
                }
            }

            override fun showError(errorCode: Int, message: String?) {
            }

            override fun onDestroy2() {
            }

            override fun onSuccess(callStatus: Response<Void>) {
                RecentPlaylistRepository.getInstance().deleteRecording(id)
            }

        }
        deleteRecording2(id, recording?.smId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Deletes the stored picture by id with no network check. On success it emits ImageEvent
     * carrying that id, calls view.showError and then dismisses the dialog.
     */
    private fun deletePicture() {
        val id = this.picture?.id

        val params = hashMapOf<String, Any?>()
        params["image_id"] = id
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.failed_to_delete_recording))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "delete", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.comment_delete_success_default))
                RxBus.getDefault().emit(ImageEvent(id))
                view?.showError()
                view?.dismissDialog()

            }
        }
        api.deleteAPicture(id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Checks the network and the tweet, then disables visits for the tweet id. isPublic becomes
     * false only on success, and a failure leaves it unchanged.
     */
    private fun makeTweetPrivate() {
        if (!checkNetwork()) {
            return
        }

        if (this.tweet == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweet?.tweetId ?: "0"
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                tweet?.isPublic = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                view?.dismissDialog()
            }
        }
        TweetActions.disableTweetVisit(tweet?.tweetId ?: "0").subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * No network check. It returns silently without a recording id. On success is_public becomes
     * false.
     */
    private fun makeRecordingPrivate() {

        if (this.recording == null) {
            return
        }

        val id = recording?.id ?: return

        val params = hashMapOf<String, Any>()
        params["recording_id"] = id
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                recording?.is_public = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                view?.dismissDialog()
            }
        }
        // The fully qualified call reaches the top-level recording helper, not this private method
        // of the same name.
        com.lorrenia.quasato.config.recording.makeRecordingPrivate(id, recording?.smId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Patches the picture's public flag to false and reads the reply as a raw ResponseBody. On
     * success the local flag is cleared and ImageFlagEvent(id, false) is emitted. A missing id is
     * logged as an empty string but sent to patchPicture as null.
     */
    private fun makePicturePrivate() {
        if (this.picture == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["image_id"] = picture?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<ResponseBody>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_fail_tip))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: ResponseBody?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "private", (context as LogParamsInterface).getSource2(), params)
                picture?.isPublic = false
                RxBus.getDefault().emit(ImageFlagEvent(picture?.id, false))
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_private_tip))
                view?.dismissDialog()
            }
        }
        api.patchPicture(picture?.id, false)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Mirror of makePicturePrivate with true. On success it sets isPublic and emits
     * ImageFlagEvent(id, true), and shows the public tips and failure texts.
     */
    private fun makePicturePublic() {
        if (this.picture == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["image_id"] = picture?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<ResponseBody>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: ResponseBody?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                picture?.isPublic = true
                RxBus.getDefault().emit(ImageFlagEvent(picture?.id, true))
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                view?.dismissDialog()
            }
        }
        api.patchPicture(picture?.id, true)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * No network check. isPublic is set to true only on success and forced to false on either
     * failure path, whatever it held before. A missing id is logged as an empty string but sent to
     * enableTweetVisit as "0".
     */
    private fun makeTweetPublic() {
        if (this.tweet == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["sm_id"] = tweet?.tweetId ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                tweet?.isPublic = false
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
            }

            override fun onDestroy2() {
                tweet?.isPublic = false
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                tweet?.isPublic = true
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                view?.dismissDialog()
            }
        }
        TweetActions.enableTweetVisit(tweet?.tweetId ?: "0").subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Returns early without a recording id and does not check the network. On success it sets
     * is_public and emits RecordingPublicEvent(id, true).
     */
    private fun makeRecordingPublic() {
        val id = recording?.id ?: return

        val params = hashMapOf<String, Any>()
        params["recording_id"] = id
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_fail_tip))
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "public", (context as LogParamsInterface).getSource2(), params)
                recording?.is_public = true
                RxBus.getDefault().emit(RecordingPublicEvent(recording?.id, true))
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_set_public_tip))
                view?.dismissDialog()
            }
        }
        com.lorrenia.quasato.config.recording.makeRecordingPublic(id, recording?.smId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Writes comment_status 1 before the request and 0 back on either failure path. The service
     * receives the observer directly rather than returning a stream to subscribe, and no cache
     * transformer is applied.
     */
    private fun closeRecordingComment() {
        if (!checkNetwork()) {
            return
        }

        if (this.recording == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["recording_id"] = recording?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        recording?.comment_status = 1

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                recording?.comment_status = 0
                RxBus.getDefault().emit(TextSpan(recording?.id, 0))
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_close_comment_error_tip))
            }

            override fun onDestroy2() {
                recording?.comment_status = 0
                RxBus.getDefault().emit(TextSpan(recording?.id, 0))
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "close_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_off_commenting))
                view?.dismissDialog()
            }
        }

        api.setRecordingCommentStatus(recording?.id, false, subscriber)
        addDisposable(subscriber.disposable)

        // Emitted right after the request starts, without waiting for its result. The failure
        // paths emit TextSpan(id, 0) to undo it, and success emits nothing more.
        RxBus.getDefault().emit(TextSpan(recording?.id, 1))
    }

    /**
     * Inverse of closeRecordingComment, with comment_status 0 during the request and 1 after a
     * failure. TextSpan(id, 0) is emitted only after success, and nothing is emitted on failure.
     */
    private fun openRecordingComment() {
        if (!checkNetwork()) {
            return
        }

        if (this.recording == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["recording_id"] = recording?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        recording?.comment_status = 0

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, message: String) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                recording?.comment_status = 1
                ToastUtils.show(ResourceUtils.getString(R.string.play_detail_open_comment_error_tip))
            }

            override fun onDestroy2() {
                recording?.comment_status = 1
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onSuccess(emptyResponse: EmptyResponse) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "open_comment", (context as LogParamsInterface).getSource2(), params)
                ToastUtils.show(ResourceUtils.getString(R.string.turn_on_commenting))
                RxBus.getDefault().emit(TextSpan(recording?.id, 0))
                view?.dismissDialog()
            }
        }

        api.setRecordingCommentStatus(recording?.id, true, subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Starts a cover change for the recording when actionType is 0 or 2. currentPageName goes into
     * the log record handed to the album screen.
     */
    override fun shareToAppWithText(context: Context, currentPageName: String) {
        when (actionType) {
            0, 2 -> {
                changeRecordingCover(context, currentPageName)
            }
            1 -> {
                changePictureCover(context, currentPageName)
            }
        }
    }

    /**
     * Logs change_cover, then opens the album screen with an AlbumCoverChanger for the recording
     * and a LogRecordBean. That bean is built from the page name and the current play item's
     * source, which is null when there is no current item. The dialog is dismissed at once,
     * without waiting for the album screen.
     */
    private fun changeRecordingCover(context: Context, currentPageName: String) {
        if (recording == null) {
            return
        }

        val params = hashMapOf<String, Any>()
        params["recording_id"] = recording?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)
        // this.context is the bound context and supplies the log source. The context parameter is
        // the one used to open the album screen.
        EventLogger.getInstance().log(pageName, "change_cover", (this.context as LogParamsInterface).getSource2(), params)

        val source = PlayDataManager.getCurrentItem()?.source
        val logRecord = LogRecordBean(currentPageName, source, -1)
        ActivityJumpUtil.openAlbumAdd(context, AlbumCoverChanger(recording, logRecord))
        view?.dismissDialog()
    }

    private fun changePictureCover(context: Context, currentPageName: String) {
    }

    /**
     * isFavored is the current state. For each target kind, true sends an unfavorite request and
     * false sends a favorite request.
     */
    override fun shareToAppWithFlag(context: Context, isFavored: Boolean) {
        when (actionType) {
            0, 2 -> {
                favoriteRecording(context, isFavored)
            }
            1 -> {
                favoritePicture(context, isFavored)
            }
            3 -> {
                favoriteTweet(context, isFavored)
            }
        }
    }

    /**
     * Logs the tweet id and an adult-content type derived from its grade, but no trend log. On
     * success it flips isFavored and dismisses. On failure, codes 201004 and 201003 toast the
     * server message and any other code toasts a fixed text.
     */
    private fun favoriteTweet(context: Context, isFavored: Boolean) {
        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any?>()
        params["sm_id"] = tweetId
        params["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)

        if (isFavored) {
            val subscriber = object : ApiObserver<EmptyResponse>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    // These codes carry a message meant for the user
                    if (errorCode != 201004 && errorCode != 201003) {
                        ToastUtils.showToast(R.string.un_favorite_failed)
                    } else {
                        ToastUtils.show(message)
                    }
                    params["result"] = "failed"
                    // The unfavorite branch logs under the context's current page name, while the
                    // favorite branch below logs under pageName. Here context is the parameter,
                    // which shadows the bound field.
                    EventLogger.getInstance().log((context as LogParamsInterface).getCurrentPageName(), "unfavorite", (context as LogParamsInterface).getSource2(), params)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(emptyResponse: EmptyResponse?) {
                    ToastUtils.showToast(R.string.un_favorite_success)
                    tweet?.isFavored = false
                    params["result"] = "success"
                    EventLogger.getInstance().log((context as LogParamsInterface).getCurrentPageName(), "unfavorite", (context as LogParamsInterface).getSource2(), params)
                    view?.dismissDialog()
                }
            }
            TweetActions.unfavoriteTweet(tweetId).subscribe(subscriber)
            addDisposable(subscriber.disposable)
        } else {
            val subscriber = object : ApiObserver<EmptyResponse>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    if (errorCode != 201004 && errorCode != 201003) {
                        ToastUtils.showToast(R.string.favorite_failed)
                    } else {
                        ToastUtils.show(message)
                    }
                    params["result"] = "failed"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(emptyResponse: EmptyResponse?) {
                    ToastUtils.showToast(R.string.favorite_success)
                    tweet?.isFavored = true
                    params["result"] = "success"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                    view?.dismissDialog()
                }
            }
            TweetActions.favoriteTweet(tweetId).subscribe(subscriber)
            addDisposable(subscriber.disposable)
        }
    }

    /**
     * Same rules as favoriteTweet, using the picture like and unlike helpers through the cache
     * transformer. The log map holds only the image id and the result.
     */
    private fun favoritePicture(context: Context, isFavored: Boolean) {
        val id = picture?.id ?: return

        val params = hashMapOf<String, Any>()
        params["image_id"] = picture?.id ?: ""

        if (isFavored) {
            val subscriber = object : ApiObserver<EmptyResponse>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    if (errorCode != 201004 && errorCode != 201003) {
                        ToastUtils.showToast(R.string.un_favorite_failed)
                    } else {
                        ToastUtils.show(message)
                    }
                    params["result"] = "failed"
                    EventLogger.getInstance().log((context as LogParamsInterface).getCurrentPageName(), "unfavorite", (context as LogParamsInterface).getSource2(), params)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(emptyResponse: EmptyResponse?) {
                    ToastUtils.showToast(R.string.un_favorite_success)
                    picture?.isFavored = false
                    params["result"] = "success"
                    EventLogger.getInstance().log((context as LogParamsInterface).getCurrentPageName(), "unfavorite", (context as LogParamsInterface).getSource2(), params)
                    view?.dismissDialog()
                }
            }
            unlikePicture(id)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(subscriber)
            addDisposable(subscriber.disposable)
        } else {
            val subscriber = object : ApiObserver<EmptyResponse>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    if (errorCode != 201004 && errorCode != 201003) {
                        ToastUtils.showToast(R.string.favorite_failed)
                    } else {
                        ToastUtils.show(message)
                    }
                    params["result"] = "failed"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(emptyResponse: EmptyResponse?) {
                    ToastUtils.showToast(R.string.favorite_success)
                    picture?.isFavored = true
                    params["result"] = "success"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                    view?.dismissDialog()
                }
            }
            likePicture(id)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(subscriber)
            addDisposable(subscriber.disposable)
        }
    }

    /**
     * Uses the recording favorite helpers, which answer with a FavoriteBean. The unfavorite branch
     * toasts a fixed text for every error code and logs under pageName. Only the favorite branch
     * gives codes 201004 and 201003 their server message.
     */
    private fun favoriteRecording(context: Context, isFavored: Boolean) {
        val id = recording?.id ?: return

        val params = hashMapOf<String, Any>()
        params["recording_id"] = recording?.id ?: ""

        if (isFavored) {
            val subscriber = object : ApiObserver<FavoriteBean>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    params["result"] = "failed"
                    EventLogger.getInstance().log(pageName, "unfavorite", (context as LogParamsInterface).getSource2(), params)
                    ToastUtils.showToast(R.string.un_favorite_failed)
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(bean: FavoriteBean?) {
                    params["result"] = "success"
                    EventLogger.getInstance().log(pageName, "unfavorite", (context as LogParamsInterface).getSource2(), params)
                    ToastUtils.showToast(R.string.un_favorite_success)
                    recording?.has_favored = false
                    view?.dismissDialog()
                }
            }
            unfavoriteRecording(id, recording?.smId)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(subscriber)
            addDisposable(subscriber.disposable)
        } else {
            val subscriber = object : ApiObserver<FavoriteBean>() {
                override fun onFinish() {
                }

                override fun showError(errorCode: Int, message: String) {
                    params["result"] = "failed"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                    // On favorite failure, has_favored is set back to false.
                    recording?.has_favored = false
                    if (errorCode != 201004 && errorCode != 201003) {
                        ToastUtils.showToast(R.string.favorite_failed)
                    } else {
                        ToastUtils.show(message)
                    }
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(R.string.network_error_toast)
                }

                override fun onSuccess(bean: FavoriteBean?) {
                    params["result"] = "success"
                    EventLogger.getInstance().log(pageName, "favorite", (context as LogParamsInterface).getSource2(), params)
                    ToastUtils.showToast(R.string.favorite_success)
                    recording?.has_favored = true
                    view?.dismissDialog()
                }
            }
            com.lorrenia.quasato.config.recording.favoriteRecording(id, recording?.smId)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(subscriber)
            addDisposable(subscriber.disposable)
        }
    }

    /**
     * Marks the target unwanted. The bean passed here is merged into the tweet and recording logs,
     * while the picture path uses the stored trendLog.
     */
    override fun shareTrendLog(bean: TweetTrendLogBean?) {
        when (actionType) {
            0, 2 -> {
                markRecordingUnwanted(bean)
            }
            1 -> {
                markPictureUnwanted()
            }
            3 -> {
                markTweetUnwanted(bean)
            }
        }
    }

    /**
     * Sends the tweet id and grade to dislikeTweet, with a grade of 0 when missing. The log map
     * carries the adult-content type, container_type when a tweet was shared, and the given trend
     * log bean when non-null.
     */
    private fun markTweetUnwanted(bean: TweetTrendLogBean?) {
        val tweetId = tweet?.tweetId ?: return

        val params = hashMapOf<String, Any?>()
        params["sm_id"] = tweetId
        params["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)
        getShareUrl()?.let { params["container_type"] = it }
        if (bean != null) {
            TweetTrendLogBean.toParams(params, bean)
        }

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error_toast)
            }

            override fun onSuccess(emptyResponse: EmptyResponse?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
                // On success the dialog is dismissed before view.showError, the reverse of the
                // order in markRecordingUnwanted.
                view?.dismissDialog()
                view?.showError()
                ToastUtils.show(ResourceUtils.getString(R.string.trend_close_recording_tips))
            }

            // Placed in onFinish rather than onSuccess. When the tweet is adult and the current
            // user exists and is adult too, the user's adult-content setting is passed to
            // SettingsUpdater.update.
            override fun onFinish() {
                if (tweet?.isAdult == true) {
                    val currentUser = UserManager.getCurrentUser()
                    if (currentUser != null && currentUser.isAdult) {
                        SettingsUpdater.update(UserManager.getAdultContentSetting())
                    }
                }
            }

            // A server failure only logs. No toast is shown, unlike the network path.
            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
            }
        }
        TweetActions.dislikeTweet(tweetId, tweet?.grade ?: 0).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Dislikes the picture by id through the cache transformer, logging with the stored trendLog.
     * Success dismisses, calls view.showError and shows the same tip as the other unwanted
     * actions.
     */
    private fun markPictureUnwanted() {
        val id = picture?.id ?: return

        val params = hashMapOf<String, Any>()
        params["image_id"] = picture?.id ?: ""
        TweetTrendLogBean.toParams(params, trendLog)

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error_toast)
            }

            override fun onSuccess(emptyResponse: EmptyResponse?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
                view?.dismissDialog()
                view?.showError()
                ToastUtils.show(ResourceUtils.getString(R.string.trend_close_recording_tips))
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onFinish() {
            }
        }
        dislikePicture(id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * The log map can also carry the stored tweet's id when a tweet was shared alongside the
     * recording, plus container_type from getShareUrl. Success calls view.showError before
     * dismissing.
     */
    private fun markRecordingUnwanted(bean: TweetTrendLogBean?) {
        val id = recording?.id ?: return

        val params = hashMapOf<String, Any>()
        params["recording_id"] = id
        tweet?.tweetId?.let { params["sm_id"] = it }
        getShareUrl()?.let { params["container_type"] = it }
        if (bean != null) {
            TweetTrendLogBean.toParams(params, bean)
        }

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onDestroy2() {
                ToastUtils.showToast(R.string.network_error_toast)
            }

            override fun onSuccess(emptyResponse: EmptyResponse?) {
                params["result"] = "success"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
                view?.showError()
                view?.dismissDialog()
                ToastUtils.show(ResourceUtils.getString(R.string.trend_close_recording_tips))
            }

            override fun showError(errorCode: Int, message: String?) {
                params["result"] = "failed"
                EventLogger.getInstance().log(pageName, "unwanted", (context as LogParamsInterface).getSource2(), params)
            }

            override fun onFinish() {
            }
        }
        dislikeRecording(id, recording?.smId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Hands the tweet id and grade to ReportHelper with this method's own fixed type code, then
     * dismisses the dialog. ReportHelper receives the caller's context, not the bound one.
     */
    private fun reportTweet(context: Context) {
        if (tweet == null) {
            return
        }

        ReportHelper.report(context, 9,
                tweet?.tweetId ?: "",
                tweet?.grade ?: 0)


        view?.dismissDialog()

    }

    /**
     * Same as reportTweet for a picture, with its own type code and no grade argument.
     */
    private fun reportPicture(context: Context) {
        if (picture == null) {
            return
        }

        ReportHelper.report(context, 7,
                picture?.id ?: "")

        view?.dismissDialog()
    }

    /**
     * Same as reportPicture for a recording, passing the recording id with its own type code.
     */
    private fun reportRecording(context: Context) {
        if (this.recording == null) {
            return
        }

        ReportHelper.report(context, 1,
                recording?.id ?: "")

        view?.dismissDialog()
    }

    /**
     * Shared guard for the actions that check connectivity. When offline it shows the no-network
     * toast and returns false, so callers just return. Many actions skip it and rely on their
     * onDestroy2 network toast instead.
     */
    private fun checkNetwork(): Boolean {
        if (NetworkUtils.isNetworkConnected(QuasaToApplication.getAppContext()))
            return true
        ToastUtils.showToast(R.string.no_network_toast)
        return false
    }


    /**
     * Reports the target, then logs a report event under the bound context's source. The log is
     * written even when the report method returned early because no target was stored. An unlisted
     * actionType logs a map holding only the container type and trend log entries.
     */
    override fun shareToApp(context: Context) {
        val params = hashMapOf<String, Any>()
        when (actionType) {
            0, 2 -> {
                params["recording_id"] = recording?.id ?: ""
                reportRecording(context)
            }
            1 -> {
                params["image_id"] = picture?.id ?: ""
                reportPicture(context)
            }
            3 -> {
                tweet?.tweetId?.let { params["sm_id"] = it }
                reportTweet(context)
            }
        }

        if (containerType != null)
            params["container_type"] = containerType ?: ""

        if (trendLog != null) {
            TweetTrendLogBean.toParams(params, trendLog)
        }

        EventLogger.getInstance().log(pageName, "report", (this.context as LogParamsInterface).getSource2(), params)
    }

    /**
     * Emitted on the RxBus to close this presenter's dialog. The init subscription reacts to any
     * instance.
     */
    data class PlayDetailDialogDismissEvent(private val isDismiss: Boolean)

    /**
     * Builds the log map from PlayReporter's playing parameters and adds the current and target
     * user ids, the trend log, a fixed container_type of "record" and the recording's smId. It
     * then follows the stored user. UserManager.getCurrentUserId() must be non-null, since !!
     * throws otherwise. A null userID sends no request.
     */
    override fun follow() {
        val user = this.user ?: return

        val params = PlayReporter.buildPlayingParams()
        params["user_id"] = UserManager.getCurrentUserId()!!
        params["target_id"] = user.userID
        TweetTrendLogBean.toParams(params, trendLog)
        params["container_type"] = "record"
        if (recording != null) {
            params["sm_id"] = recording?.smId
        }
        val subscriber = FollowUserSubscriber(params as HashMap<String, Any>)
        user.userID?.let {
            UserManager.followUser("play_detail", it).subscribe(subscriber)
        }
        addDisposable(subscriber.disposable)
    }

    /**
     * Builds the same map as follow and sends it to unfollowUser. Its subscriber logs with
     * logEvent, where the follow subscriber uses logAction.
     */
    override fun unfollow() {
        val user = this.user ?: return

        val params = PlayReporter.buildPlayingParams()
        params["user_id"] = UserManager.getCurrentUserId()!!

        params["target_id"] = user.userID
        TweetTrendLogBean.toParams(params, trendLog)
        params["container_type"] = "record"
        if (recording != null) {
            params["sm_id"] = recording?.smId
        }
        val subscriber = UnfollowUserSubscriber(params as HashMap<String, Any>)
        user.userID?.let {
            UserManager.unfollowUser("play_detail", it).subscribe(subscriber)
        }
        addDisposable(subscriber.disposable)
    }

    /**
     * On success it first emits ChatTaskHelper.PublishEvent, even if the stored user has since
     * been cleared. It then marks the user followed, logs, toasts, emits FollowEvent with the new
     * state and this class's simple name, and dismisses the dialog.
     */
    private inner class FollowUserSubscriber(private val params: HashMap<String, Any>) : ApiObserver<FollowResponseBean>() {
        override fun onFinish() {
        }

        override fun onSuccess(response: FollowResponseBean) {

            RxBus.getDefault().emit(ChatTaskHelper.PublishEvent())
            val followedUser = this@PlayDetailPresenter.user ?: return
            followedUser.isFollowed = true

            params["result"] = "success"
            EventLogger.getInstance().logAction("imagedetail", StateManager.getInstance().currentSource, params)

            ToastUtils.show(ResourceUtils.getString(R.string.follow_success_default))
            RxBus.getDefault().emit(followedUser.userID?.let {
                FollowEvent(it, followedUser.isFollowed, PlayDetailPresenter::class.java.simpleName)
            })
            view?.dismissDialog()
        }

        override fun showError(errorCode: Int, message: String?) {
            params["result"] = "failed"
            EventLogger.getInstance().logAction("imagedetail", StateManager.getInstance().currentSource, params)

            // A null server message falls back to the generic follow-failure text.
            ToastUtils.show(if (message == null) ResourceUtils.getString(R.string.follow_fail) else message)
        }

        /**
         * Unlike the action observers above, the follow subscribers also log a failed result on
         * the network path.
         */
        override fun onDestroy2() {
            params["result"] = "failed"
            EventLogger.getInstance().logAction("imagedetail", StateManager.getInstance().currentSource, params)

            ToastUtils.showToast(R.string.network_error_toast)
        }
    }

    /**
     * Mirror of FollowUserSubscriber without the PublishEvent. showError toasts only a non-blank
     * server message and otherwise shows nothing before logging.
     */
    private inner class UnfollowUserSubscriber(private val params: HashMap<String, Any>) : ApiObserver<EmptyResponse>() {

        override fun onFinish() {
        }

        override fun onSuccess(response: EmptyResponse) {
            val unfollowedUser = this@PlayDetailPresenter.user ?: return
            unfollowedUser.isFollowed = false

            params["result"] = "success"
            EventLogger.getInstance().logEvent("imagedetail", StateManager.getInstance().currentSource, params)

            ToastUtils.show(ResourceUtils.getString(R.string.unfollow_success_default))
            RxBus.getDefault().emit(unfollowedUser.userID?.let {
                FollowEvent(it, unfollowedUser.isFollowed, PlayDetailPresenter::class.java.simpleName)
            })
            view?.dismissDialog()
        }

        override fun showError(errorCode: Int, message: String?) {
            if (!message.isNullOrBlank()) {
                ToastUtils.show(message)
            }

            params["result"] = "failed"
            EventLogger.getInstance().logEvent("imagedetail", StateManager.getInstance().currentSource, params)
        }

        override fun onDestroy2() {
            ToastUtils.showToast(R.string.network_error_toast)

            params["result"] = "failed"
            EventLogger.getInstance().logEvent("imagedetail", StateManager.getInstance().currentSource, params)
        }
    }


    /**
     * Receives the storage permission result. When it is granted and the tweet or its reposted
     * tweet is an image or a video, it opens DownloadShareDialog for the media. A refusal, a
     * missing tweet or any other tweet type does nothing. logMap is the map built in
     * onShareWindowShown, and the download callbacks add its result key.
     */
    private inner class PermissionGrantedConsumer<T : Any> internal constructor(private val logMap: HashMap<String, Any?>) : Consumer<Boolean> {

        override fun accept(granted: Boolean) {
            if (granted) {
                tweet?.apply {
                    if (tweetType == "image" || repost?.tweetType == "image") {
                        // For a repost the reposted tweet supplies the id, author and media, and
                        // otherwise the tweet itself does. Images without a URL are dropped, so
                        // two images with one null URL yield a one-item list.
                        val tempBean = if (tweetType == "repost") repost else this
                        val imageUrls = tempBean?.images?.mapNotNull {
                            it.url
                        } ?: listOf()
                        // The image dialog is shown on the bound context's fragment manager and
                        // takes its source from that activity, so the context must be a
                        // BaseActivity2 here.
                        DownloadShareDialog.newInstance(
                                tempBean?.tweetId,
                                tempBean?.user?.stageName,
                                tempBean?.user?.sid,
                                tempBean?.user?.avatar,
                                imageUrls,
                                ImageDownloadCallback(this@PermissionGrantedConsumer),
                                true,
                                TweetTrendLogBean(trendLog?.data_source, "-1", tempBean?.grade, tempBean?.rInfo, null),
                                null,
                                (context as BaseActivity2).source
                        )?.showAllowingStateLoss((context as BaseActivity2).supportFragmentManager, DownloadShareDialog::class.java.simpleName)
                    } else if (tweetType == "video" || repost?.tweetType == "video") {
                        // A share URL from TweetShareHelper for the outer tweet id takes
                        // precedence. Only when it is null or empty are the chosen tweet's media
                        // URLs used. For example, a null helper result with two videos yields both
                        // of their non-null mediaUrls.
                        val videoPath = TweetShareHelper.getShareVideoUrl(tweetId)
                        val tempBean = if (tweetType == "repost") repost else this
                        val videoPaths = if (videoPath.isNullOrEmpty()) {
                            tempBean?.videos?.mapNotNull {
                                it.mediaUrl
                            } ?: listOf()
                        } else {
                            listOf(videoPath)
                        }
                        // The video dialog uses the view fragment's child fragment manager
                        // instead, so with no view or fragment no dialog appears. Its trend log
                        // takes grade and rInfo from the outer tweet, while the image branch takes
                        // them from the chosen tweet.
                        view?.getFragment()?.childFragmentManager?.let { it1 ->
                            DownloadShareDialog.newInstance(
                                    tempBean?.tweetId,
                                    tempBean?.user?.stageName,
                                    tempBean?.user?.sid,
                                    tempBean?.user?.avatar,
                                    videoPaths,
                                    VideoDownloadCallback(tempBean, videoPaths, this, this@PermissionGrantedConsumer),
                                    true,
                                    TweetTrendLogBean(trendLog?.data_source, "-1", grade, rInfo, null),
                                    null,
                                    StateManager.getInstance().source
                            )?.showAllowingStateLoss(it1, DownloadShareDialog::class.java.simpleName)
                        }
                    }
                }
            }
        }

        /**
         * Writes the download result into the consumer's shared map and logs it with the bound
         * context's source, which needs the context to implement LogRecordSource. It then toasts
         * success or a retry-later failure.
         */
        private inner class ImageDownloadCallback internal constructor(private val consumer: PermissionGrantedConsumer<*>) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.logMap["result"] = "success"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source, consumer.logMap)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                consumer.logMap["result"] = "failed"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source, consumer.logMap)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }

        /**
         * Logs and toasts the download outcome for videos exactly as ImageDownloadCallback does
         * for images.
         */
        private inner class VideoDownloadCallback internal constructor(private val repost: TweetBean?, private val list: List<String>,
                                                                       private val bean: TweetBean, private val consumer: PermissionGrantedConsumer<*>) : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                consumer.logMap["result"] = "success"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source, consumer.logMap)
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                consumer.logMap["result"] = "failed"
                EventLogger.getInstance().logEvent(pageName, "download", (context as LogRecordSource).source, consumer.logMap)
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }
    }
}
