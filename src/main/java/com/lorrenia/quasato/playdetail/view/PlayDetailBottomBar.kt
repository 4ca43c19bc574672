/*
 * Drives the bottom action bar of a play detail screen, which shows either a media item
 * (PlayerItem) or a picture (PictureDetailModel), chosen by bottomBarType. Callers set the type
 * first and then pass the data through setMediaSrcEntity or setPictureDetailModel, which refresh
 * the comment, heart, sing or favorite, and gift controls from that data. Each button first asks
 * the optional PlayDetailBottomBarListener whether it wants the tap, and otherwise runs the bar's
 * own share, like, gift, comment or favorite handling. Four CacheManager subscriptions keep
 * comment visibility, comment count and the favorite icon in step with events for the item shown,
 * and release disposes them along with the popup timer and the animation helpers.
 */
package com.lorrenia.quasato.playdetail.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quasato.app.ActivityUtils as AppActivityUtils
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils as ContextUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.comment.input.model.NameHolder
import com.lorrenia.quasato.comment.input.model.PictureDetailHolder
import com.lorrenia.quasato.comment.input.model.TextHolder
import com.lorrenia.quasato.comment.input.model.TextSpan
import com.lorrenia.quasato.comment.input.model.TrendPlayerHolder
import com.lorrenia.quasato.event.PageSpec
import com.lorrenia.quasato.general.bean.Category
import com.lorrenia.quasato.lofter.detail.data.Counter
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.playdetail.PlayDetailGiftPresenter
import com.lorrenia.quasato.playdetail.event.IndexHolder
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.share.PictureShareHelper
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.ShareUtils
import com.lorrenia.quasato.sharetip.picture.FavoriteEvent
import com.lorrenia.quasato.sharetip.picture.NameCountPair
import com.lorrenia.quasato.sharetip.picture.likePicture
import com.lorrenia.quasato.sharetip.picture.unlikePicture
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.view.animView.CountTextController
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.disposables.Disposable

/**
 * Inflates its own layout into itself. The hosting context is cast to Activity, FragmentActivity
 * and LogRecordSource in several places, so it must be all three or those paths throw
 * ClassCastException.
 */
class PlayDetailBottomBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attributeSet, defStyleAttr) {
    private val commentIv: ImageView by ViewFinder.find(this, R.id.player_act_start_comment_iv)
    private val commentLayout: ViewGroup by ViewFinder.find(this, R.id.player_act_start_comment)
    private val commentText: TextView by ViewFinder.find(this, R.id.player_act_start_comment_text)
    /**
     * Created in init and set to null by release. The setter is private, so outside code can read
     * the controller but cannot replace it.
     */
    var commentViewControl: CountTextController? = null
        private set
    private var commentStatusDisposable: Disposable? = null
    private var pictureCommentStatusDisposable: Disposable? = null
    private var tryEventDisposable: Disposable? = null
    private var favEventDisposable: Disposable? = null
    private val favView: ImageView by ViewFinder.find(this, R.id.player_act_fav)
    private val giftIv: ImageView by ViewFinder.find(this, R.id.player_act_gift_image)
    private val giftTipsView: View by ViewFinder.find(this, R.id.player_act_gift_image_tips)
    private val giftView: View by ViewFinder.find(this, R.id.player_act_gift)
    private var heartAnimController: HeartLikeAnim? = null
    private val heartView: HeartView by ViewFinder.find(this, R.id.player_act_like)
    private val shareView: View by ViewFinder.find(this, R.id.player_act_share)
    private val singBt: Button by ViewFinder.find(this, R.id.player_act_sing)
    /**
     * Set from outside and read only by showShareTipsPopup, which uses it to keep the share bubble
     * from appearing over an open gift dialog.
     */
    var giftViewController: PlayDetailGiftPresenter? = null

    /**
     * The media item used when bottomBarType is TYPE_SINGLE_BOTTOM_BAR or TYPE_PLAYER_BOTTOM_BAR.
     * It stays null until setMediaSrcEntity is called.
     */
    private var mediaSource: PlayerItem? = null
    private var clickListener: PlayDetailBottomBarListener? = null
    /**
     * Selects which data the refresh and click methods read. It defaults to
     * TYPE_SINGLE_BOTTOM_BAR, and a value outside the three constants makes every when block below
     * do nothing.
     */
    private var bottomBarType = 0
    private var pictureDetailModel: PictureDetailModel? = null
    /**
     * One-shot gate for the share bubble: showShareTipsPopup clears it after showing, so a second
     * bubble needs a call to setIsPopEnable(true) in between.
     */
    private var popEnable = true
    private var popupWindow: PopupWindow? = null
    /**
     * Kept in fields so release can dispose a favorite or unfavorite request that is still in
     * flight.
     */
    private var favoriteObserver: ApiObserver<EmptyResponse>? = null
    private var unfavoriteObserver: ApiObserver<EmptyResponse>? = null

    /**
     * Bound to the looper of the thread that builds the view and used only to auto-dismiss the
     * share popup. Release clears its queue and sets it to null.
     */
    private var handler: Handler? = Handler()
    private var currentPageName: String = ""

    companion object {
        const val TYPE_SINGLE_BOTTOM_BAR = 0
        const val TYPE_PICTURE_DETAIL_BOTTOM_BAR = 1
        const val TYPE_PLAYER_BOTTOM_BAR = 2
    }

    /**
     * Turns each category into its id followed by a comma. With joinToString's default ", "
     * separator, ids 3 and 7 give "3,, 7,".
     */
    private object CategoryIdFormatter : (Category) -> String {
        override fun invoke(it: Category): String {
            return "${it.id},"
        }
    }

    init {
        // The child views used below all live in this layout, so inflation comes before any of
        // them is touched.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_player_detail_activity_control, this, true)
        // Only onLikeSent reacts, and only when the sent state is liked, by offering the share
        // bubble. The result and rollback callbacks are left empty.
        heartAnimController = HeartLikeAnim(heartView, object : HeartLikeAnim.LikeListener {
            override fun onLikeSent(isLiked: Boolean) {
                //显示分享提示气泡
                if (isLiked) {
                    maybeShowShareTips()
                }
            }

            override fun onLikeResult(isScuuess: Boolean) {
            }

            override fun onLikeRollback(isRetry: Boolean) {
            }
        })
        // Needs an Activity context; any other Context throws here at construction time.
        commentViewControl =
            CountTextController(context as Activity, commentLayout, commentText)
        // Hides or shows the comment entry for the media item whose recordingId matches the event
        // label. Position 1 hides it, any other value shows it, and events for other items are
        // ignored.
        commentStatusDisposable = CacheManager.getInstance().observe(TextSpan::class.java)
            .compose(RxCache.getWriteThroughTransformer<TextSpan>())
            .subscribe { commentStatusEvent ->
                if (mediaSource != null && mediaSource?.recordingId == commentStatusEvent.label) {
                    if (commentStatusEvent.position == 1) {
                        commentLayout.setVisibility(View.GONE)
                    } else {
                        commentLayout.setVisibility(View.VISIBLE)
                    }
                }
            }
        // Applies the same visibility rule to pictures, matching the picture id against the event
        // name; count 1 hides the entry.
        pictureCommentStatusDisposable = CacheManager.getInstance().observe(NameCountPair::class.java)
            .compose(RxCache.getWriteThroughTransformer<NameCountPair>())
            .subscribe { commentStatusEvent ->
                if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == commentStatusEvent.name) {
                    if (commentStatusEvent.count == 1) {
                        commentLayout.setVisibility(View.GONE)
                    } else {
                        commentLayout.setVisibility(View.VISIBLE)
                    }
                }
            }
        // Adjusts the comment count of the shown picture: count 1 adds one, count 2 subtracts one,
        // and other values change nothing. The new value is written back to the model, so later
        // events build on it.
        tryEventDisposable = CacheManager.getInstance().observe(PageSpec::class.java)
            .compose(RxCache.getWriteThroughTransformer<PageSpec>())
            .subscribe { event ->
                if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == event.name) {
                    if (event.count == 1) {
                        val nextCount = (pictureDetailModel?.pictureModel?.commentCount ?: 0) + 1
                        pictureDetailModel?.pictureModel?.commentCount = nextCount
                        commentViewControl?.updateCount(nextCount)
                    } else if (event.count == 2) {
                        // A stored count of 0 followed by a decrement event gives -1, which is
                        // reset to 0 before it is shown.
                        var nextCount = (pictureDetailModel?.pictureModel?.commentCount ?: 0) - 1
                        if (nextCount < 0) {
                            nextCount = 0
                        }
                        pictureDetailModel?.pictureModel?.commentCount = nextCount
                        commentViewControl?.updateCount(nextCount)
                    }
                }
            }
        // Copies favorite events for the shown picture into both the icon and the model's
        // isFavored flag, so the next tap on favView sends the opposite request.
        favEventDisposable = CacheManager.getInstance().observe(FavoriteEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer<FavoriteEvent>())
            .subscribe { event ->
                if (pictureDetailModel != null && pictureDetailModel?.pictureModel?.id == event.imageId) {
                    if (event.favorite) {
                        favView.setImageResource(R.drawable.icon_playdetail_fav)
                        pictureDetailModel?.pictureModel?.isFavored = true
                    } else {
                        favView.setImageResource(R.drawable.icon_playdetail_fav_gray)

                        pictureDetailModel?.pictureModel?.isFavored = false
                    }
                }
            }
        // Each tap handler runs the bar's own behaviour only when no listener is set or its
        // intercept method returns false. A listener that returns true takes over the tap
        // completely.
        shareView.setOnClickListener {
            if (clickListener?.interceptShareClick() != true) {
                shareRecording()
            }
        }
        heartView.setOnClickListener {
            if (clickListener?.interceptHeartClick() != true) {
                refreshHeartAnimation()
            }
        }
        giftView.setOnClickListener {
            if (clickListener?.interceptGiftClick() != true) {
                onGiftClicked()
            }
        }
        commentLayout.setOnClickListener {
            if (clickListener?.interceptCommentClick() != true) {
                openCommentInput()
            }
        }
        // The sing button has no built-in behaviour and only forwards the tap to the listener.
        singBt.setOnClickListener {
            clickListener?.onSingClick()
        }
        favView.setOnClickListener {
            if (clickListener?.interceptFavClick() != true) {
                refreshFavoriteState()
            }
        }

        // The gift hint dot stays visible until onGiftClicked records the first gift tap in
        // preferences.
        if (!UserPreferences.hasPlayDetailButtonClick) {
            giftTipsView.visibility = VISIBLE
        }

    }

    /**
     * Host callbacks; each intercept method returns true to suppress the bar's default handling of
     * that button.
     */
    interface PlayDetailBottomBarListener {
        fun interceptShareClick(): Boolean
        fun interceptHeartClick(): Boolean
        fun interceptCommentClick(): Boolean
        fun onCommentClick()
        fun interceptGiftClick(): Boolean
        fun onSingClick()
        fun interceptFavClick(): Boolean
    }

    /**
     * Runs on every layout pass because the sing button's hit rect depends on where the button was
     * just placed.
     */
    override fun onLayout(changed: Boolean,
                          left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val delegateArea = Rect()
        singBt.getHitRect(delegateArea)
        // For example, at a density of 3 the 5 dp margin is 15 px, so a 100 x 40 px button gets a
        // 130 x 70 px touch area.
        val topGap = AppActivityUtils.dpToPx(context, 5f)

        delegateArea.apply {
            this.top -= topGap
            this.bottom += topGap
            this.left -= topGap
            this.right += topGap
        }
        // The delegate is installed on this bar, so taps that land in the enlarged rectangle but
        // outside the button are routed to singBt. It replaces any touch delegate the bar had
        // before.
        touchDelegate = TouchDelegate(delegateArea, singBt)
    }

    /**
     * Sends the request opposite to the current flag: a favored picture gets an unfavorite
     * request, and a null flag counts as not favored.
     */
    private fun refreshFavoriteState() {
        postFavorite(pictureDetailModel?.pictureModel?.isFavored ?: false)
    }

    /**
     * Nothing is sent without a picture id. The icon is not changed before the request, and
     * onSuccess leaves it alone too. An API error sets the icon to the pre-tap state, and the init
     * subscription changes it when a matching FavoriteEvent arrives.
     */
    private fun postFavorite(hasLiked: Boolean) {
        val id = pictureDetailModel?.pictureModel?.id
        if (id != null) {
            // This one map is shared by both outcome callbacks, which each add a result key before
            // logging.
            val logParams = HashMap<String, Any>()
            logParams["image_id"] = pictureDetailModel?.pictureModel?.id ?: ""
            if (hasLiked) {
                unfavoriteObserver = object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(t: EmptyResponse?) {
                        CommonUtils.showToast(R.string.un_favorite_success)
                        logParams["result"] = "success"
                        EventLogger.getInstance().logEvent((context as LogRecordSource).page, "unfavorite", (context as LogRecordSource).source, logParams)
                    }

                    override fun onApiError(code: Int, message: String) {
                        favView.setImageResource(R.drawable.icon_playdetail_fav)
                        LogUtils.debug("postFavorite onApiError code $code message $message")
                        // For these two codes the server's own message is shown; other API errors
                        // get the generic failure string. Network errors show the generic string
                        // and are not logged as events.
                        if (code == 201004 || code == 201003) {
                            CommonUtils.showToast(message)
                        } else {
                            CommonUtils.showToast(R.string.un_favorite_failed)
                        }
                        logParams["result"] = "failed"
                        EventLogger.getInstance().logEvent((context as LogRecordSource).page, "unfavorite", (context as LogRecordSource).source, logParams)
                    }

                    override fun onNetError() {
                        LogUtils.debug("postFavorite onNetError")
                        CommonUtils.showToast(R.string.un_favorite_failed)
                    }

                    override fun onFinish() {
                    }
                }
                // Subscribing with the stored observer lets release dispose the request.
                unfavoriteObserver?.let {
                    unlikePicture(id).compose(RxCache.getWriteThroughTransformer<EmptyResponse>()).subscribe(it)
                }
            } else {
                favoriteObserver = object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(t: EmptyResponse?) {
                        CommonUtils.showToast(R.string.favorite_success)
                        logParams["result"] = "success"
                        EventLogger.getInstance().logEvent((context as LogRecordSource).page, "favorite", (context as LogRecordSource).source, logParams)
                    }

                    override fun onApiError(code: Int, message: String) {
                        favView.setImageResource(R.drawable.icon_playdetail_fav_gray)
                        LogUtils.debug("postFavorite onApiError code $code message $message")
                        if (code == 201004 || code == 201003) {
                            CommonUtils.showToast(message)
                        } else {
                            CommonUtils.showToast(R.string.favorite_failed)
                        }
                        logParams["result"] = "failed"
                        EventLogger.getInstance().logEvent((context as LogRecordSource).page, "favorite", (context as LogRecordSource).source, logParams)
                    }

                    override fun onNetError() {
                        LogUtils.debug("postFavorite onNetError")
                        CommonUtils.showToast(R.string.favorite_failed)
                    }

                    override fun onFinish() {
                    }
                }
                favoriteObserver?.let {
                    likePicture(id).compose(RxCache.getWriteThroughTransformer<EmptyResponse>()).subscribe(it)
                }
            }
        }
    }

    /**
     * Acts only when comments are open on the current item. For a media item it posts an
     * IndexHolder(1) event and stores the recording id and the item. For a picture it stores
     * Counter(1), the picture id and the whole model in CacheManager.
     */
    fun openCommentInput() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> if (mediaSource?.isCommentOpen() == true) {
                CacheManager.getInstance().sendEvent(IndexHolder(1))
                CacheManager.getInstance()
                        .putForWrite(TextHolder(mediaSource?.recordingId))
                CacheManager.getInstance()
                    .putForWrite(TrendPlayerHolder(mediaSource))
            }
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> if (pictureDetailModel?.pictureModel?.isCommentOpen == true) {
                CacheManager.getInstance().putForWrite(Counter(1))
                CacheManager.getInstance().putForWrite(NameHolder(pictureDetailModel?.pictureModel?.id))
                CacheManager
                    .getInstance()
                    .putForWrite(PictureDetailHolder(pictureDetailModel))
            }
        }
    }

    private fun shareRecording() {
        // In case of network off, provide user notice with Toast.
        if (!NetworkUtils.isNetworkConnected(context)) {
            CommonUtils.showToast(R.string.network_error_tips)
            return
        }

        // Media items and pictures share differently. The media path shares directly when the
        // checked app package is installed and otherwise opens the recording share sheet. The
        // picture path first runs PictureShareHelper.shareImage behind a progress dialog and
        // continues in its callback.
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> {
                // Stops silently when no media item is set or ContextUtils reports the context as
                // inactive.
                if (mediaSource != null && ContextUtils.isContextActive(context)) {
                    if (ShareUtils.isPackageInstalled(context, "com.whatsapp")) {
                        val params = mediaSource?.let { ShareManager.buildPlayerParams(it) } ?: throw NullPointerException()
                        ShareManager2.shareToWhatsapp(context as Activity, params)
                    } else {
                        val activity = context as FragmentActivity
                        // The share sheet opens only when ActivityUtils.isFinishing returns true
                        // for the activity. The owner flag compares the host user with the current
                        // user, and the private flag negates isPublic, so a null visibility counts
                        // as private.
                        if (mediaSource != null && ActivityUtils.isFinishing(activity)) {
                            val params = mediaSource?.let { ShareManager.buildPlayerParams(it) } ?: throw NullPointerException()
                            ShareManager2.showRecordingShare(
                                (context as FragmentActivity).supportFragmentManager,
                                null,
                                mediaSource?.hostUserId == UserManager.getCurrentUserId(),
                                !(mediaSource?.isPublic() ?: false),
                                (context as LogRecordSource).page,
                                false,
                                0,
                                params,
                                mediaSource?.recordings?.recording,
                                PlayDataManager.takeTrendLog()
                            )
                        }
                    }
                    // Tracked after either branch, whether or not a sheet was shown.
                    ShareTracker.trackWhatsappButtonClick(mediaSource?.recordingId)
                }
            }
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> {
                if (pictureDetailModel != null && ContextUtils.isContextActive(context)) {
                    val pictureModel = pictureDetailModel?.pictureModel
                    val user = pictureDetailModel?.user
                    if (pictureModel != null) {
                        if (ShareUtils.isPackageInstalled(context, "com.whatsapp")) {
                            val params = PictureShareHelper.buildShareParams(pictureModel, user)
                            // The progress dialog covers the wait for shareImage. onResult
                            // dismisses it whatever isDone says, and only then continues to the
                            // share.
                            val progressDialog = ProgressDialogHelper(context as FragmentActivity)
                            progressDialog.show(false)
                            PictureShareHelper.shareImage(pictureDetailModel?.pictureModel?.id
                                ?: throw NullPointerException(), object : PictureShareHelper.ShareResultListener {
                                override fun onResult(isDone: Boolean) {
                                    progressDialog.dismiss()
                                    if (ActivityUtils.isFinishing(context as Activity)) {
                                        ShareManager2.shareToWhatsappSecondary(context as Activity, params)
                                    }
                                }

                            })
                            // Flattens the categories into one id string for tracking, formatted
                            // as described at CategoryIdFormatter.
                            val tagList = pictureModel.categories.joinToString(transform = CategoryIdFormatter)
                            ShareTracker.trackWhatsappTagClick(pictureDetailModel?.pictureModel?.id, tagList)
                        } else {
                            val params = PictureShareHelper.buildShareParams(pictureModel, user)
                            val progressDialog = ProgressDialogHelper(context as FragmentActivity)
                            progressDialog.show(false)
                            PictureShareHelper.shareImage(pictureDetailModel?.pictureModel?.id
                                ?: throw NullPointerException(), object : PictureShareHelper.ShareResultListener {
                                override fun onResult(isDone: Boolean) {
                                    progressDialog.dismiss()
                                    // pictureDetailModel is read again here because the callback
                                    // runs later, and the field may have been replaced or set to
                                    // null in the meantime.
                                    if (ActivityUtils.isFinishing(context as Activity) && pictureDetailModel != null) {
                                        ShareManager2.showPictureShareSheet((context as FragmentActivity).supportFragmentManager,
                                            pictureDetailModel?.user?.userID == UserManager.getCurrentUserId(),
                                            !(pictureDetailModel?.pictureModel?.isPublic ?: false),
                                            (context as LogRecordSource).page,
                                            false, params, pictureDetailModel?.pictureModel)
                                        ShareTracker.trackFunctionPanelClick(pictureDetailModel?.pictureModel?.id)
                                    }
                                }

                            })
                            // The share-button click is tracked right away, before the callback.
                            // The function panel click is tracked only once the sheet is shown.
                            ShareTracker.trackShareButtonClick(pictureDetailModel?.pictureModel?.id)
                        }
                    }

                }
            }
        }
    }

    /**
     * Only the media bar types respond, and the picture type does nothing. The hint dot is hidden
     * on every such tap, but the preferences and the gift_btn log are written only when a media
     * item is set.
     */
    fun onGiftClicked() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> {
                giftTipsView.visibility = View.INVISIBLE
                if (mediaSource != null) {
                    UserPreferences.hasPlayDetailGiftGuide = true
                    UserPreferences.hasPlayDetailButtonClick = true
                    logGiftButton()
                }

            }
        }
    }

    /**
     * Passes the recording or the picture model, together with the page name and StateManager's
     * state string, to HeartLikeAnim. A null model is passed through as is.
     */
    private fun refreshHeartAnimation() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> heartAnimController?.likeIfOnline(mediaSource?.recordings?.recording, currentPageName, StateManager.getInstance().getStateString())
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> {
               heartAnimController?.likeIfOnline(pictureDetailModel?.pictureModel,currentPageName,StateManager.getInstance().getStateString())
            }
        }
    }

    /**
     * The player type never shows the bubble; the other types depend on the count and time limits
     * in shouldShowShareTips.
     */
    private fun maybeShowShareTips() {
        if(bottomBarType == TYPE_PLAYER_BOTTOM_BAR) {
            return
        }
        if (shouldShowShareTips()) {
            showShareTipsPopup()
        }
    }


    /**
     * Collects contest flags for the gift_btn event. isEntries is 1 when the contest is voting,
     * and isPollingperiod is 1 when a non-empty promotion id is present; a missing contest gives 0
     * for both.
     */
    private fun logGiftButton() {
        clickListener?.onCommentClick()
        val mediaType = mediaSource?.recordings?.recording?.media_type
        val isVoting = mediaSource?.recordings?.contest?.is_voting ?: false
        val promotion_id = mediaSource?.recordings?.contest?.promotion_id
        val isPolling = !promotion_id.isNullOrEmpty()
        val params = HashMap<String, Any?>()
        params["recording_id"] = mediaSource?.recordingId
        params["mediaType"] = mediaType
        params["index"] = 0
        params["isEntries"] = if (isVoting) 1 else 0
        params["isPollingperiod"] = if (isPolling) 1 else 0
        params["userid"] = UserManager.getCurrentUserId()
        EventLogger.getInstance().logEvent((context as LogRecordSource).page, "gift_btn", (context as LogRecordSource).page, params)
    }

    /**
     * Allows at most three bubbles in total, each only when more than 24 hours (86,400,000 ms)
     * have passed since the last one. For example, with two shows so far and the last one 25 hours
     * ago it returns true; after the third show it always returns false.
     */
    private fun shouldShowShareTips(): Boolean {
        if (UserPreferences.playDetailShareBubbleTipCount < 3) {
            val lastShownTime = UserPreferences.playDetailShareBubbleTipTime
            return System.currentTimeMillis() - lastShownTime > 24 * 60 * 60 * 1000
        }
        return false
    }

    /**
     * Call this before setMediaSrcEntity or setPictureDetailModel. Those methods read the type
     * right away, and nothing reruns their refreshes when the type changes later.
     */
    fun setBottomBarType(type: Int) {
        bottomBarType = type
    }

    private fun refreshCommentVisibility() {
        when (bottomBarType) {
            // A null item or closed comments hide the entry.
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> commentLayout.visibility = if (mediaSource?.isCommentOpen() == true) View.VISIBLE else View.GONE
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> commentLayout.visibility = if (pictureDetailModel?.pictureModel?.isCommentOpen == true) View.VISIBLE else View.GONE
        }

    }

    /**
     * Shows the stored like flag; a null item or a null flag shows the unliked state.
     */
    private fun refreshHeartState() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> {
                if (mediaSource?.hasLiked() == true) {
                    heartView.setLikeState(HeartView.LikeState.LIKE, false)
                } else {
                    heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
                }
            }
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> {
                if (pictureDetailModel?.pictureModel?.isLiked == true) {
                    heartView.setLikeState(HeartView.LikeState.LIKE, false)
                } else {
                    heartView.setLikeState(HeartView.LikeState.UNLIKE, false)
                }
            }
        }
    }

    /**
     * The sing button and the favorite icon are never shown together. Media types show sing,
     * labelled join for collab invites, and hide favorite; the picture type does the reverse and
     * sets the icon from isFavored.
     */
    private fun refreshBottomButtons() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> {
                singBt.visibility = View.VISIBLE
                favView.visibility = View.GONE
                if (mediaSource?.recordings?.recording?.isCollabInvite == true) {
                    singBt.setText(R.string.join)
                } else {
                    singBt.setText(R.string.SING)
                }
            }
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> {
                singBt.visibility = View.GONE
                favView.visibility = View.VISIBLE
                if (pictureDetailModel?.pictureModel?.isFavored == true) {
                    favView.setImageResource(R.drawable.icon_playdetail_fav)
                } else {
                    favView.setImageResource(R.drawable.icon_playdetail_fav_gray)
                }
            }
        }
    }

    fun setGiftTipsVisibility(visibility: Int) {
        giftTipsView.visibility = visibility
    }

    fun setEnableShowNum(enable: Boolean) {
        // Has no effect after release, because release has set the controller to null.
        commentViewControl?.setEnabled(enable)
    }

    fun setIsPopEnable(enable: Boolean) {
        this.popEnable = enable
    }

    /**
     * Accepts null and then shows the closed and unliked states. Unlike setPictureDetailModel it
     * does not call refreshGiftButton, so the gift button keeps whatever visibility it already
     * had.
     */
    fun setMediaSrcEntity(entity: PlayerItem?) {
        this.mediaSource = entity
        refreshCommentVisibility()
        refreshHeartState()
        refreshBottomButtons()
        this.visibility = View.VISIBLE
    }

    fun setCurrentPageName(pageName: String) {
        this.currentPageName = pageName
    }

    fun setPictureDetailModel(model: PictureDetailModel?) {
        // Runs the same refreshes as setMediaSrcEntity plus the gift refresh, then makes the bar
        // visible.
        this.pictureDetailModel = model
        refreshCommentVisibility()
        refreshHeartState()
        refreshBottomButtons()
        refreshGiftButton()
        this.visibility = View.VISIBLE
    }

    private fun refreshGiftButton() {
        when (bottomBarType) {
            TYPE_SINGLE_BOTTOM_BAR, TYPE_PLAYER_BOTTOM_BAR -> giftView.visibility = View.VISIBLE
            TYPE_PICTURE_DETAIL_BOTTOM_BAR -> giftView.visibility = View.GONE
        }
    }

    fun showShareTipsPopup() {
        // No bubble is shown over an open gift dialog, while popEnable is false, or while a bubble
        // is already showing.
        if (giftViewController?.isGiftDialogShowing() == true)
            return

        if (!popEnable) return
        if (popupWindow != null && popupWindow?.isShowing == true) {
            return
        }
        popEnable = false
        val view = LayoutInflater.from(context).inflate(R.layout.view_share_tips, null)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.setAnimationStyle(R.style.CollabPopupAnimation)
        // showAsDropDown puts the popup's top at the bar's bottom, so subtracting the bar height
        // and 90 dp places it 90 dp above the bar's top edge. For example, a 150 px bar at density
        // 2 gives an offset of -330 px.
        val offset = -(height + ResourceUtils.dpToPx(90f))
        popupWindow?.showAsDropDown(this, 0, offset)
        // Auto-dismisses the bubble after five seconds unless release clears the handler first.
        handler?.postDelayed({
            if (popupWindow != null) {
                popupWindow?.dismiss()
                popupWindow = null
            }
        }, 5000)

        // The count and timestamp feed shouldShowShareTips, so each call here uses up one of the
        // three allowed shows.
        UserPreferences.playDetailShareBubbleTipCount = UserPreferences.playDetailShareBubbleTipCount + 1
        UserPreferences.playDetailShareBubbleTipTime = System.currentTimeMillis()
    }

    fun setPlayDetailBottomBarClickListener(listener: PlayDetailBottomBarListener) {
        clickListener = listener
    }

    /**
     * Tears the bar down: frees the comment and heart helpers, disposes pending favorite requests
     * and all four event subscriptions, drops queued popup timers and closes any open bubble.
     * Afterwards the helpers and handler are null, so the tap handlers and popup timer do nothing.
     */
    fun release() {
        commentViewControl?.let {
            it.release()
            commentViewControl = null
        }
        heartAnimController?.let {
            it.clear()
            heartAnimController = null
        }
        unfavoriteObserver?.dispose()
        favoriteObserver?.dispose()
        commentStatusDisposable?.dispose()
        pictureCommentStatusDisposable?.dispose()
        tryEventDisposable?.dispose()
        favEventDisposable?.dispose()
        handler?.removeCallbacksAndMessages(null)
        handler = null
        popupWindow?.dismiss()
        popupWindow = null
    }
}
