/*
 * Hosts the new detail screen: a collapsing header, a type-specific content fragment, a comment
 * list fragment, a floating record button, and gift, pendant and usher overlays. onCreate hands
 * the intent to the presenter, inflates the layout and requests data. The DetailView callbacks,
 * mainly showTweet, bind the header and action bar and create the content fragment once, later
 * only refreshing it. Taps from the tweet info view and the fragments arrive through
 * operatCallback. Recording starts in startRecordingFlow and goes through CaptureFacade tasks or
 * RecordLauncher; the capture callback classes below call startMixRecord.
 */
package com.lorrenia.quasato.newdetail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.quasato.lorrenia.capturefacade.CaptureCallback
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturelib.recordingtrimmer.TrimmerRecordingActivity
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.quasato.newdetail.presenter.DetailPresenter as MvpPresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.prefs.AppPreferences2 as AppStore
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks as RouteUrls
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.ext.animateAlpha
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.setPivot
import com.lorrenia.framework.utils.ext.setTopMargin
import com.lorrenia.framework.utils.ext.showSafely
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxSchedulers
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.glidesdk.custom.options.UrlWidthOptions
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.live.module.gift.view.GiftBigPlayView
import com.lorrenia.live.module.gift.view.GiftHistoryPlayView
import com.lorrenia.live.module.gift.view.GiftRealtimePlayView
import com.lorrenia.live.gift.RechargeDialogManager as RechargeDialogHelper
import com.lorrenia.recorderinterfacelib.RecorderBridge as RecordSourceLog
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.BgmRecordingVideoActivity
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.sharetip.model.TweetActions.likeTweet
import com.lorrenia.quasato.sharetip.model.TweetActions.unlikeTweet
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.common.SMAppUtils as AppContextHolder
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment as CommentDialogFragment
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.UsherBean
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.event.AdMuteEvent as PageActionEvent
import com.lorrenia.quasato.general.event.DuetEntranceInfo as RecordEntrance
import com.lorrenia.quasato.general.pendant.PendantListView
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.gift.BaseGiftSender as RechargeHelper
import com.lorrenia.quasato.general.view.SwipeGestureDetector as GestureHelper
import jp.wasabeef.glide.transformations.BlurTransformation
import com.lorrenia.quasato.lofter.post.PostActivityCloser
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.newdetail.behavior.ActionBehavior
import com.lorrenia.quasato.newdetail.fragment.ContentCommentFragment
import com.lorrenia.quasato.newdetail.recording.RecordingDetailFragment
import com.lorrenia.quasato.newdetail.recording.RecordingScreenFragment
import com.lorrenia.quasato.newdetail.element.ActionElement
import com.lorrenia.quasato.newdetail.element.HeaderElement
import com.lorrenia.quasato.newdetail.element.TweetBeanInfoElement
import com.lorrenia.quasato.newdetail.presenter2.TweetDetailPresenter
import com.lorrenia.quasato.newdetail.contract.CommentListView as PlayContentOperatCallback
import com.lorrenia.quasato.newdetail.contract.TweetDetailContract.Presenter as PlayFrgmentOperatCallback
import com.lorrenia.quasato.newdetail.presenter.DetailPresenter
import com.lorrenia.quasato.newdetail.presenter.DetailView
import com.lorrenia.quasato.newdetail.view.DetailContentContainer
import com.lorrenia.quasato.playdetail.CollabListActivity
import com.lorrenia.quasato.playdetail.PlayDetailGiftPresenter as GiftPlayController
import com.lorrenia.quasato.playdetail.bean.DataInfo
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.playdetail.event.StarSelection as StarUpdateEvent
import com.lorrenia.quasato.player.media.PlayQueue
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.PlayerHolder
import com.lorrenia.quasato.player.media.PlayerItem as PlayDataItem
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.break_.launch.RecordingLauncher as RecordLauncher
import com.lorrenia.quasato.share.FacebookShareProvider as FacebookShareOwner
import com.lorrenia.quasato.share.ui.PlayDetailShareDialog
import com.lorrenia.quasato.share.ShareTweetResultReceiver
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.ui.ShareResultDialog
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips as LoginSource
import com.lorrenia.quasato.user.UserManager as UserStore
import com.lorrenia.quasato.user.tourist.RxLoginHelper as LoginChecker
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.message.case_.MessageRouter as NavigationUtils
import com.lorrenia.quasato.util.WakeupHelper as RInfoTracker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import androidx.appcompat.app.AppCompatDialog
import com.afollestad.materialdialogs.DialogAction
import com.quasato.lorrenia.capturelib.pickbgm.BgmLoadCache as PickBgm
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.live.module.gift.resource.GiftManager
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.general.props.PropsDownloader
import kotlin.jvm.internal.Ref

/**
 * 新版详情页的外层容器. 负责把上面的 [HeaderElement] 和下面的动态卡片拼装起来.
 */
class ContentActivity : MvpActivity<DetailPresenter, DetailView>(), AppBarLayout.OnOffsetChangedListener,
        RechargeHelper.RechargeCallback, GestureHelper.SwipeListener, ActionBehavior.Filter, ActionElement.ActionListener,
        HeaderElement.ElementListener, DetailView, GiftPlayController.GiftPanelListener,
        GiftPlayController.RankingListener, FacebookShareOwner {

    /**
     * Facebook callback manager returned by getCallbackManager. onActivityResult forwards every
     * activity result to it so a pending Facebook share can deliver its outcome.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Set by showVoteAlert. onPlayStarted and onPanelShow stop calling loadVoteAlert once it is
     * true.
     */
    private var voteAlertShown = false
    /**
     * Must be assigned before setContentView. onContentChanged installs it as the container's
     * touch interceptor, and reading an unassigned lateinit throws.
     */
    private lateinit var gestureHelper: GestureHelper

    private val contentContainer: DetailContentContainer by bindView(R.id.content_container)
    private val lytCoord: CoordinatorLayout by bindView(R.id.lyt_coord)
    private val lytAppbar: AppBarLayout by bindView(R.id.lyt_appbar)
    private val lytTopbar: CollapsingToolbarLayout by bindView(R.id.lyt_topbar)
    private val eleHeader: HeaderElement by bindView(R.id.ele_header)
    private val tweetInfoView: TweetBeanInfoElement by bindView(R.id.tweet_info_view)
    private val imbRecord: ImageButton by bindView(R.id.imb_record)
    private val lytAction: ViewGroup by bindView(R.id.lyt_action)
    private val eleAction: ActionElement by bindView(R.id.ele_action)
    /**
     * Spinner over the player: operatCallback's scrollToTop shows it and showNoNetwork hides it.
     */
    private val playLoadView: STLoadingView by bindView(R.id.play_loading_view)

    /**
     * Becomes true in onPlayStarted and never resets. onPanelShow requests a vote alert only after
     * playback has started.
     */
    private var isPlayStarted: Boolean = false
    /**
     * Tweet id the comment list fragment was last added for. showTweet re-adds the fragment only
     * when the bound tweet's id differs, so repeated binds of the same tweet keep the existing
     * list.
     */
    private var lastTweetId: String? = null
    /**
     * Blurred cover laid over the content until playback starts; loadBlurCover fills it and
     * runFadeOutCover hides it.
     */
    private val coverView: ImageView by bindView(R.id.img_cover)
    /**
     * The guide overlay currently attached, or null. hideGuideView removes it from whichever
     * container showGuideView added it to.
     */
    private var guideView: View? = null
    private var scaleSteps: FloatArray = floatArrayOf(0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f)
    private var shakeOffsets: FloatArray = floatArrayOf(5f, 8f, 10f, -5f, -8f, -10f)
    private var lottieViews: ArrayList<LottieAnimationView> = arrayListOf()

    /**
     * Shared by autoOpenComments and autoScrollToComment. Whichever first acts on a loaded tweet
     * sets it, and afterwards neither acts again for this activity instance, because onNewIntent
     * does not reset it.
     */
    private var commentScrollHandled: Boolean = false
    private var shouldAutoHide = true
    /**
     * Bound to the thread that constructs the activity. onDestroy removes every pending callback
     * and message from it.
     */
    private val handler: Handler = Handler()

    /**
     * Holds the type-specific content fragment. adjustCoverSize pushes it down with a top margin,
     * and guide type 3 is added over it.
     */
    private val lytContent: ViewGroup by bindView(R.id.lyt_content)
    /**
     * Set by onShareStart. The next onStart clears it and reports the share once, so coming back
     * from an external share app counts a single success.
     */
    private var needRefresh: Boolean = false
    /**
     * True only while the app bar offset is exactly 0.
     */
    private var appBarExpanded = true

    private var lastTapState: Boolean? = false

    /**
     * Type-specific fragment placed in lyt_content. showTweet creates it on the first bind;
     * onNewIntent removes it and sets this back to null, so the next showTweet builds one that
     * matches the new tweet type.
     */
    private var contentFragment: Fragment? = null

    /**
     * Created one second after the first non-video showTweet and released in onDestroy. While it
     * is null, gift actions and bindPlayItem do nothing.
     */
    private var playDetailController: GiftPlayController? = null
    /**
     * Usher banner views filled by showUsher, which makes the banner visible only for a usher with
     * a non-empty label.
     */
    private val lytUsher: LinearLayout by bindView(R.id.lyt_usher)
    private val imgUsher: ImageView by bindView(R.id.img_usher)
    private val ivUsherTriangle: ImageView by bindView(R.id.usher_triangle)
    private val vUsherContent: ViewGroup by bindView(R.id.usher_content)
    private val txtUsher: TextView by bindView(R.id.txt_usher)

    /**
     * Each stub is inflated once, inside the delayed controller creation in showTweet. A ViewStub
     * throws if it is inflated a second time, so the inflation sits behind the
     * playDetailController null check.
     */
    private val vsGiftHistory : ViewStub by bindView(R.id.vs_gift_history)
    private val vsGift : ViewStub by bindView(R.id.vs_gift)

    /**
     * Resumed in onStart, paused in onStop and released in onDestroy; bindPendant loads its
     * content for each tweet.
     */
    private val pendantListView: PendantListView by bindView(R.id.play_detail_pendant_view)
    /**
     * Taken from the duet_source extra, else PlayDataManager.pageName, else empty. It is logged
     * with the page visit and copied onto the player's recordings before a non-collab launch.
     */
    private var duetSource: String? = null
    /**
     * Parsed from the launch intent before super.onCreate. It becomes the presenter's log object
     * id and fills a missing rInfo on tweets and player recordings.
     */
    private var rInfo:String? = null

    /**
     * Sink handed to tweetInfoView and to each content fragment. Every override delegates to an
     * activity handler: showEmpty opens the gift panel with logging, showError toggles like,
     * dismissDialog opens comments, onBackPressed shares, showLoading and hideLoading start BGM
     * recording, showRetry opens the sound detail, and showFooter reloads.
     */
    private val operatCallback = object : PlayContentOperatCallback {
        override fun showEmpty() {
            onGiftClick(true)
        }

        override fun showError() {
            onLikeClick()
        }

        override fun dismissDialog() {
            onCommentClick()
        }

        override fun onBackPressed() {
            onShareClick()
        }

        override fun showLoading() {
            launchBgmForCurrentTweet()
        }

        override fun hideLoading() {
            openBgmRecordingVideo()
        }

        override fun showRetry() {
            openSoundDetail()
        }

        override fun showFooter() {
            presenter().reloadDetail()
        }

        override fun showToast(recordingId: String?) {
            // A null recordingId returns early and issues no load.
            presenter().loadTweetByRecordingId(recordingId ?: return)
        }

        override fun showVote(model: RecordingVoteBean?) {
            // Opens the vote card's action URL; a null model, card or URL does nothing.
            val info = model?.voteCardInfo
            val actionUrl = info?.actionUrl
            actionUrl?.let {
                DeepLinkHandler.openUrl(this@ContentActivity, it)
            }
        }

        override fun showVoteResult(model: RecordingVoteBean?) {
            // Voting needs a logged-in user. submitVote runs only when the login flow emits true
            // and the model has a promotion id.
            LoginChecker(this@ContentActivity).requestLogin(false, LoginSource.loginTipsDefault).subscribe {
                if (it) {
                    model?.promotionId?.let { promotionId -> presenter().submitVote(promotionId) }
                }
            }
        }

        override fun showContent() {
            runFadeOutCover()
        }

        override fun showStatus(isShow: Boolean, propsId: String?) {
            // The event carries props_id, the trend-log fields and commonParams, and putAll lets
            // commonParams overwrite equal keys. isShow picks an impression log over a click log.
            val params = mutableMapOf<String, Any?>("props_id" to propsId)
            TweetTrendLogBean.toParams(params, presenter().getTrendLog())
            params.putAll(commonParams())

            if (isShow) {
                EventLogger.getInstance().trackShow(currentPageName, "props", sourceName, params)
            } else {
                EventLogger.getInstance().trackClick(currentPageName, "props", sourceName, params)
            }
        }

        override fun setRefreshing(isShow: Boolean) {
            val params = mutableMapOf<String, Any?>()
            // total_num is the recording's BGM use count and is present only for a loaded record
            // tweet.
            presenter()?.getTweetContainer()?.tweetBean?.recoding?.recording?.let {
                params["total_num"] = it.bgmUseNum
            }
            TweetTrendLogBean.toParams(params, presenter().getTrendLog())
            params.putAll(commonParams())

            if (isShow) {
                EventLogger.getInstance().trackShow(currentPageName, "trace_video", sourceName, params)
            } else {
                EventLogger.getInstance().trackClick(currentPageName, "trace_video", sourceName, params)
            }
        }

        override fun updateProgress(width: Float, height: Float) {
            // The fragment reports the media size, and the content is re-laid out with the same
            // margin rule as the initial cover.
            adjustCoverSize(width, height)
        }

        override fun scrollToTop() {
            showPlayLoading()
        }

        override fun showNoNetwork() {
            hidePlayLoading()
        }

    }
    /**
     * Only the visibility changes; the spinner is hidden again with INVISIBLE, so it keeps its
     * layout space.
     */
    private fun showPlayLoading() {
        playLoadView.visibility = View.VISIBLE
    }

    private fun hidePlayLoading() {
        playLoadView.visibility = View.INVISIBLE
        if (shouldAutoHide) {
            shouldAutoHide = false
            handler.postDelayed({}, 5000L)
        }

    }


    /**
     * Delegates to newPresenter, so the concrete presenter type is chosen in one place.
     */
    override fun createPresenter(): MvpPresenter = newPresenter()

    fun newPresenter(): TweetDetailPresenter = TweetDetailPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read from the raw launch intent before anything else, then set as the presenter's log
        // object id.
        rInfo = RInfoTracker.parseIntent(intent)
        super.onCreate(savedInstanceState)
        // Built before setContentView. onContentChanged, which setContentView fires, passes it to
        // contentContainer as the touch interceptor.
        gestureHelper = GestureHelper(this, this, false)
        presenter().setLogObjectId(rInfo)
        // parseIntent must run before setContentView, because onContentChanged (fired by
        // setContentView) checks tweetId and getTweetContainer() to decide whether to add the
        // comment fragment right away.
        presenter().setIntent(intent)
        duetSource = intent.getStringExtra("duet_source")
                ?: PlayDataManager.pageName ?: ""
        RxBus.getInstance().post(PageActionEvent(0))
        setContentView(R.layout.activity_newdetail_content)
        // Runs after setContentView because it sizes lytContent and loads into coverView, and both
        // views exist only once the layout is inflated.
        loadCoverAndSize()
        showTopActions(true)
        // The tweet is requested only after every view and listener is in place.
        presenter().loadTweetData()
    }

    /**
     * Reuses this instance for a new tweet, since startDetail adds REORDER_TO_FRONT. The old
     * content fragment is removed and forgotten so the next showTweet creates one for the new
     * tweet type, and the presenter then reloads with the new intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces getIntent, so later reads of reason, scroll_to_comment and swipe_finish_flag
        // see the new extras.
        setIntent(intent)
        contentFragment?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        contentFragment = null
        presenter().setIntent(intent)
        presenter().reloadDetail()
    }

    /**
     * Takes the first usable source for cover and size: a passed-in video tweet's first video,
     * then the player's current item when it is this same tweet, otherwise a square of screen
     * width. A video tweet without a video entry skips the player and gets the square.
     */
    private fun loadCoverAndSize() {
        var isVideoTweet = false
        presenter().getTweetContainer()?.tweetBean?.let { tweetBean ->
            when (tweetBean.tweetType) {
                "video" -> {
                    tweetBean.videos?.getOrNull(0)?.let { video ->
                        adjustCoverSize(video.width.toFloat(), video.height.toFloat())
                        video.coverUrl?.let { loadBlurCover(it) }
                        return
                    }
                    isVideoTweet = true
                }
            }
        }
        // from player
        if (!isVideoTweet) {
            val playerRecording = PlayDataManager.getCurrentItem()
            // The player item counts only when its smId equals this page's tweetId, so media for
            // another item never sizes this page.
            if (playerRecording != null && playerRecording.smId == presenter().tweetId) {
                playerRecording.recordings?.let {
                    it.recording?.cover_image?.let { url ->
                        loadBlurCover(url)
                    }
                    if (it.isVideo) {
                        val width = it.recording.recordingWidth
                        val height = it.recording.recordingHeight
                        // Zero or negative dimensions fall through to the square. An audio
                        // recording still loads its cover but also gets the square size.
                        if (width > 0 && height > 0) {
                            adjustCoverSize(width.toFloat(), height.toFloat())
                            return
                        }
                    }
                }
            }
        }
        // The screen width passed twice gives a ratio of 1, which adjustCoverSize caps; with a
        // 1080 px screen the margin is 960 plus the top bar padding.
        adjustCoverSize(ScreenUtils.getScreenWidth().toFloat(), ScreenUtils.getScreenWidth().toFloat())
    }

    /**
     * Sets lytContent's top margin to screenWidth × min(height/width, 0.8888889), plus the top bar
     * padding when that ratio is at most 1; a zero width or height changes nothing. Example: a
     * 1080×1920 video on a 1080 px screen gives 1.78, which is capped to 0.889, so the margin is
     * 960 plus the padding.
     */
    private fun adjustCoverSize(width: Float, height: Float) {
        if (width != 0f && height != 0f) {
            val maxWidth = ScreenUtils.getScreenWidth()
            val ratio = (height / width).coerceAtMost(0.8888889f)
            var topMargin = (maxWidth * ratio).toInt()
            if (ratio <= 1f) {
                topMargin += ResourceUtils.getDimension(R.dimen.top_bar_padding_top).toInt()
            }
            lytContent.setTopMargin(topMargin)
        }
    }

    /**
     * Resets alpha to 1, so runFadeOutCover's opaque check passes for the next fade.
     */
    private fun showCover() {
        coverView.alpha = 1f
        coverView.visibility = View.VISIBLE
    }

    /**
     * Fades the cover over 1.5 s only when it is visible and fully opaque, hiding it when the
     * animation ends. The hide scheduled after 2 s runs on every call, so the cover ends up
     * invisible even when no fade started.
     */
    private fun runFadeOutCover() {
        if (coverView.visibility == View.VISIBLE && coverView.alpha == 1f) {
            coverView.animate()
                    .alphaBy(1f)
                    .alpha(0f)
                    .setDuration(1500)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            coverView.post { coverView.visibility = View.INVISIBLE }
                        }
                    })
                    .start()
        }
        coverView.postDelayed({ coverView.visibility = View.INVISIBLE }, 2000)
    }

    /**
     * Loads the cover at a two-column width and blurs it. If PlayerHolder's player is already
     * playing when the bitmap arrives, the cover is not shown and any visible cover fades.
     * Otherwise the cover is shown, and it fades at once only when QuasaToPlayerController reports
     * playing.
     */
    private fun loadBlurCover(url: String) {
        // An empty url returns without starting a request.
        if (TextUtils.isEmpty(url)) return
        GlideApp.with(AppContextHolder.getContext()).asBitmap()
                .set(UrlWidthOptions.urlWidthOption, UrlWidthOptions.getColumnWidth(App.INSTANCE, 2))
                .load(url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 4)))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        //如果正在播放，直接跳过这次请求
                        if (PlayerHolder.player.isPlaying()) {
                            runOnUiThread { runFadeOutCover() }
                            return
                        }
                        showCover()
                        coverView.setImageBitmap(resource)
                        val playerController = QuasaToPlayerController.getInstance()
                        if (playerController.isPlaying()) {
                            runOnUiThread { runFadeOutCover() }
                        }
                    }
                })
    }

    /**
     * Runs from setContentView during onCreate and wires the views that now exist. Retry on the
     * warning view reloads the detail.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        contentContainer.setWarningClickListener(View.OnClickListener {
            //重试
            presenter().reloadDetail()
        })
        contentContainer.setOnInterceptTouchListener(gestureHelper)
        lytAppbar.addOnOffsetChangedListener(this)
        eleHeader.elementListener = this
        // The action bar's ActionBehavior asks this activity, through matches, whether it applies.
        // The cast is guarded because the params might not be CoordinatorLayout params.
        if (lytAction.layoutParams is CoordinatorLayout.LayoutParams) {
            ((lytAction.layoutParams as CoordinatorLayout.LayoutParams).behavior as? ActionBehavior)
                    ?.lookup = this
        }
        eleAction.listener = this
        // Dragging the app bar itself is disabled here. autoScrollToComment later replaces this
        // callback with one that allows dragging.
        if (lytAppbar.layoutParams is CoordinatorLayout.LayoutParams) {
            ((lytAppbar.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior)
                    ?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return false
                        }
                    })
        }
        // 如果已经有基础的数据了, 就直接加载
        if (presenter().tweetId.isNotEmpty() && presenter().getTweetContainer() != null) {
            // Recording lastTweetId here stops showTweet from adding the same comment list again
            // for this tweet.
            addFettleFragment()
            lastTweetId = presenter().tweetId
        }

        // The floating record button starts the recording flow, and the tweet info view's actions
        // are routed through operatCallback.
        imbRecord.setOnClickListener { startRecordingFlow() }
        tweetInfoView.setPlayContentOperatCallback(operatCallback)
    }

    /**
     * Replaces whatever is in lyt_fettle with a new ContentCommentFragment tagged with its simple
     * class name, which showTweet uses to find it. The loaded bean's tweet id wins over the
     * presenter's, and commitAllowingStateLoss lets the commit run even after state is saved.
     */
    private fun addFettleFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.lyt_fettle,
                        ContentCommentFragment.newInstance(
                                presenter().getTweetContainer()?.tweetBean?.tweetId ?: presenter().tweetId,
                                presenter().getTrendLog(),
                                presenter().getTweetContainer()?.tweetBean?.tweetType,
                                sourceName,
                                presenter().getTweetContainer()?.tweetBean?.grade,
                                presenter().getTweetContainer()?.tweetBean?.isPublic
                        ).apply {
                            setParams(commonParams())
                            this@ContentActivity.presenter().getTweetContainer()?.tweetBean?.userId?.let { setUserId(it) }
                        },
                        ContentCommentFragment::class.java.simpleName)
                .commitAllowingStateLoss()
    }

    /**
     * Opens the comment input automatically when the presenter's add-comment flag is set. Without
     * that flag it opens only for a record tweet while PlayDataManager.playState is 2. It needs a
     * loaded tweet, acts once per activity through commentScrollHandled, and posts the click to
     * contentContainer so it runs after the current call returns.
     */
    private fun autoOpenComments() {
        if (!presenter().isAddComment()) {
            if (PlayDataManager.playState != 2) return
            if ((presenter().getTweetContainer()?.tweetBean?.tweetType ?: "") != "record") return
        }
        if (!commentScrollHandled) {
            presenter().getTweetContainer()?.tweetBean?.let {
                commentScrollHandled = true
                contentContainer.post {
                    onCommentClick()
                }
            }
        }
    }

    /**
     * Collapses the header down to eleHeader's height when the scroll_to_comment extra is set, or
     * for a record tweet while playState is 3. The offset is applied 100 ms later, once heights
     * are laid out, and is skipped if the activity has gone. Example: toolbar 900 px and header
     * 150 px give an offset of -750.
     */
    private fun autoScrollToComment() {
        if (!intent.getBooleanExtra("scroll_to_comment", false)) {
            //不需要自动滑动
            if (PlayDataManager.playState != 3) return
            if ((presenter().getTweetContainer()?.tweetBean?.tweetType ?: "") != "record") return
        }

        //如果已经滑动过了
        if (!commentScrollHandled) {
            presenter().getTweetContainer()?.tweetBean?.let {
                commentScrollHandled = true
                //直接设置滑动的高度
                lytTopbar.postDelayed(
                        {
                            if (!isActivityAlive()) {
                                return@postDelayed
                            }
                            //滑动behavior
                            val behavior = (lytAppbar.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior
                            behavior?.setTopAndBottomOffset(-lytTopbar.height + eleHeader.height)
                        },
                        100
                )
                //判断并设置滑动拦截器
                val fixBehavior = (lytAppbar.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? AppBarLayout.Behavior

                // Replaces the no-drag callback from onContentChanged so the user can drag the
                // collapsed header back down.
                fixBehavior?.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                    override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                        return true
                    }
                })
            }
        }
    }

    /**
     * Binds a loaded tweet: header, action bar, gift controller for non-video types, pendants,
     * automatic comment opening or scrolling, the comment list for a new id, and the content
     * fragment. A null tweet is ignored.
     */
    override fun showTweet(tweet: TweetContainerBean?) {
        tweet ?: return
        // Keeps a server-provided rInfo and fills only a missing one from the launch intent's
        // value.
        tweet.tweetBean?.rInfo = tweet.tweetBean?.rInfo ?: rInfo

        eleHeader.bind(tweet)
        eleAction.setTweetBean(tweet.tweetBean)
        // Gift playback applies only to non-video tweets. The controller is built on the first
        // such call, after a one-second timer, and reused afterwards.
        if (tweet.tweetBean?.tweetType != "video") {
            if (playDetailController == null) {
                // The subscription is handed to addDispose. The inner null check stops a second
                // showTweet that arrives during the delay from inflating the stubs or building a
                // controller twice.
                addDispose(Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (playDetailController == null) {
                        vsGift.inflate()
                        vsGiftHistory.inflate()
                        playDetailController = GiftPlayController(
                                this,
                                findViewById<GiftHistoryPlayView>(R.id.live_gift_history_play_view),
                                findViewById<GiftRealtimePlayView>(R.id.live_gift_realtime_play_view),
                                findViewById<GiftBigPlayView>(R.id.live_gift_big_play_view),
                                this
                        )
                        playDetailController?.setLogInfo(currentPageName, sourceName)
                        playDetailController?.setGiftPanelListener(this)
                        playDetailController?.setRechargeCallback(this)
                    }
                    // The controller gets the current player item only when that item's
                    // recordingId matches this page's; otherwise it is cleared with null.
                    if (PlayDataManager.getCurrentItem()?.recordingId == presenter().recordingId) {
                        bindPlayItem(PlayDataManager.getCurrentItem())
                    } else {
                        bindPlayItem(null)
                    }
                })
            } else {
                if (PlayDataManager.getCurrentItem()?.recordingId == presenter().recordingId) {
                    bindPlayItem(PlayDataManager.getCurrentItem())
                } else {
                    bindPlayItem(null)
                }
            }
        }
        bindPendant(tweet.tweetBean)

        // On a non-public tweet, the author gets automatic comment opening and anyone else only a
        // toast that comments are closed. Public tweets always go to autoOpenComments.
        if (tweet.tweetBean?.isPublic != true) {
            if (tweet.tweetBean?.userId != UserStore.getUserId()) {
                ToastUtils.show(R.string.play_detail_close_comment_tip)
            } else {
                autoOpenComments()
            }
        } else {
            autoOpenComments()
        }
        // Runs for every tweet, but does nothing once autoOpenComments has set
        // commentScrollHandled.
        autoScrollToComment()
        // Re-adds the comment list only when the bound tweet id changed since the last add, then
        // stores the new id.
        if (lastTweetId != tweet.tweetBean?.tweetId) {
            tweet.tweetBean?.tweetId?.let { id ->
                lastTweetId = id
                addFettleFragment()
            }
        }
        (supportFragmentManager.findFragmentByTag(ContentCommentFragment::class.java.simpleName) as? ContentCommentFragment)
                ?.setUserId(tweet.tweetBean?.userId)

        tweet.tweetBean?.let {
            tweetInfoView.setTweetBeanInfo(it)
            // The action passed to voteTweet: for record the reason extra, else
            // PlayDataManager.traceId; for video the reason extra, which may be null; for any
            // other type an empty string.
            val action = when (it.tweetType) {
                "record" -> {
                    intent.getStringExtra("reason") ?: PlayDataManager.traceId
                }
                "video" -> {
                    intent.getStringExtra("reason")
                }
                else -> {
                    ""
                }
            }
            val currentContentFragment = contentFragment
            // First bind only: logs the page visit with duet_source, picks the fragment and record
            // icon by tweet type, gives the fragment operatCallback and the tweet, shows the
            // record button, and commits the fragment into lyt_content.
            if (currentContentFragment == null) {
                EventLogger.getInstance().trackVisit(currentPageName, null, sourceName, commonParams().also { map -> map["duet_source"] = duetSource })
                when (it.tweetType) {
                    "record" -> {
                        //单播。半联唱
                        val recording = it.recoding?.recording
                        // A collab-invite recording shows the half-duet icon; any other recording
                        // shows the solo icon.
                        if(recording != null && recording.isCollabInvite){
                            imbRecord.setImageResource(R.drawable.fg_detail_floating_halfduet)
                        }else{
                            imbRecord.setImageResource(R.drawable.fg_detail_floating_solo)
                        }
                        contentFragment = RecordingDetailFragment()
                    }
                    "video" -> {
                        imbRecord.setImageResource(R.drawable.fg_detail_floating_video)
                        contentFragment = RecordingScreenFragment()
                    }
                }

                (contentFragment as PlayFrgmentOperatCallback).setView(operatCallback)
                (contentFragment as PlayFrgmentOperatCallback)
                    .voteTweet(it, null, action, presenter().getTrendLog())
                imbRecord.visibility = View.VISIBLE
                contentFragment?.let { supportFragmentManager.beginTransaction().replace(R.id.lyt_content, it).commitAllowingStateLoss() }
            } else if (currentContentFragment is PlayFrgmentOperatCallback) {
                // Later binds keep the existing fragment and only pass it the updated tweet.
                currentContentFragment.voteTweet(it, null, action, presenter().getTrendLog())
            }
            presenter().reportViewTweet()
            // A launch with action_gift_rank logs the ranking and opens the gift panel once. The
            // action_handled extra written on presenter().data stops a later showTweet from
            // opening it again.
            if (presenter().data != null && TextUtils.equals("action_gift_rank", presenter().data.action)) {
                if (!presenter().data.getBooleanExtra("action_handled", false)) {
                    presenter().data.putExtra("action_handled", true)
                    logGiftRanking()
                    onGiftClick(false)
                }

            }
        }
    }

    /**
     * Starts BGM recording for this tweet id without trim bounds; launchBgmForCurrentTweet
     * computes them instead.
     */
    private fun openBgmRecordingVideo() {
        BgmRecordingVideoActivity.start(this, presenter().tweetId, null)
    }

    private fun launchBgmForCurrentTweet() {
        launchBgmVideo(presenter().tweetId)
    }

    override fun showStar(starBean: Recordings.StarBean?) {
        eleHeader.bind(starBean = starBean)
    }

    /**
     * Logs a sound click. A video opens BGM recording with its first video's BGM source id, or the
     * tweet's own id when there is no source. A record opens the song detail URL. Other types, or
     * a video without a video list, only log.
     */
    private fun openSoundDetail() {
        val params = mutableMapOf<String, Any?>()
        TweetTrendLogBean.toParams(params, presenter().getTrendLog())
        params.putAll(commonParams())
        EventLogger.getInstance().trackClick(currentPageName, "sound", sourceName, params)

        val tweetBean = presenter()?.getTweetContainer()?.tweetBean
        when (tweetBean?.tweetType) {
            "video" -> {
                tweetBean.videos?.let { videos ->
                    val videoBgmBean = videos.getOrNull(0)?.videoBgmBean
                    if (videoBgmBean != null) {
                        launchBgmVideo(videoBgmBean.smId.toString())
                    } else {
                        tweetBean.tweetId?.let { launchBgmVideo(it) }
                    }
                }
            }
            "record" -> {
                tweetBean.recoding?.let { recording ->
                    recording.song?.let { song ->
                        NavigationUtils.openUrl(this, NavigationUtils.buildSongDetailUrl(song.title, song.id))
                    }
                }
            }
        }
    }

    /**
     * Computes trim bounds from the loaded tweet's first video. A record BGM source gives its
     * lyric range minus the source's lyric start offset. A video source spans its first video's
     * duration × 1000. No source spans this video's own duration × 1000. Any other source type
     * leaves both bounds at 0. Example: lyricStart 30000, lyricEnd 60000 and offset 10000 give
     * 20000 to 50000.
     */
    private fun launchBgmVideo(id: String) {
        var st = 0L
        var et = 0L
        val vr = presenter().getTweetContainer()?.tweetBean?.videos?.getOrNull(0)
        if (vr?.videoBgmBean != null) {
            if (vr.videoBgmBean?.tweetBean?.tweetType == "record") {
                val s2 = vr.videoBgmBean?.tweetBean?.recoding?.lyricStartOffsetTime ?: 0L
                st = (vr.videoBgmBean?.lyricStart ?: 0L) - s2
                et = (vr.videoBgmBean?.lyricEnd ?: 0L) - s2
            } else if (vr.videoBgmBean?.tweetBean?.tweetType == "video") {
                st = 0L
                et = vr.videoBgmBean?.tweetBean?.videos?.getOrNull(0)?.duration?.times(1000L) ?: 0L
            }
        } else {
            st = 0L
            et = vr?.duration?.times(1000L) ?: 0L
        }
        BgmRecordingVideoActivity.start(this, id, null, st, et)
    }

    /**
     * Starts recording from a video tweet's first video, trying in order: its template when tplId
     * > 0 through a group task, its first props entry through a props task, otherwise its
     * background audio through an upload task. Each task CaptureFacade returns is shown with
     * showSafely; a null task shows nothing.
     */
    private fun handleVideoAction(bean: TweetBean) {
        /**
         * 视频的操作
         taplate
         共拍的视频
         歌曲
         正常的bgm
         */
        bean.videos?.getOrNull(0)?.let {
            if (it.videoTpl != null && (it.videoTpl?.tplId
                            ?: 0L) > 0L) {
                //modu
                CaptureFacade.createGroupTask(it.videoTpl?.tplId
                        ?: 0L, it.videoTpl, object : CaptureCallback {
                    // A chosen template opens MixRecordActivity with the template id, the path
                    // (empty when null) and the template version. A null model does nothing.
                    override fun onTemplateChosen(model: GroupTplBean?, path: String?) {
                        model ?: return
                        Intent(this@ContentActivity, MixRecordActivity::class.java).apply {
                            putExtra("mix_record_type", 0.toString())
                            putExtra("mode", 6.toString())
                            putExtra("capture_group_model", CaptureGroupModel(model.tplId, path
                                    ?: "").apply {
                                version = model.tplVersion
                            })
                        }.run {
                            this@ContentActivity.startActivity(this)
                        }

                    }

                    override fun onProgress(msg: String?, code: Int) {
                        // Codes 1 and 2 each open MixRecordActivity with only mix_record_type and
                        // no template data. Any other code shows the template download failure
                        // toast.
                        if (code == 1) {

                            Intent(this@ContentActivity, MixRecordActivity::class.java).apply {
                                putExtra("mix_record_type", 0.toString())

                            }.run {
                                this@ContentActivity.startActivity(this)
                            }
                        } else if (code == 2) {
                            Intent(this@ContentActivity, MixRecordActivity::class.java).apply {
                                putExtra("mix_record_type", 0.toString())
                            }.run {
                                this@ContentActivity.startActivity(this)
                            }
                        } else {
                            ToastUtils.show(ResourceUtils.getString(R.string.capture_download_template_failed))
                        }
                    }
                })?.run {
                    showSafely(this@ContentActivity.supportFragmentManager, this.tag)
                }
            } else if (it.propsList?.getOrNull(0) != null) {
                //protps
                it.propsList?.getOrNull(0)?.let { props ->
                    CaptureFacade.createPropsTask(props, PropsPurchaseCallback(props, this@ContentActivity, bean))?.run {
                        showSafely(this@ContentActivity.supportFragmentManager, this.tag)
                    }
                }
            } else {
                // tweetId is the BGM source tweet's id, or empty without a source. The bounds
                // follow the same rules as launchBgmVideo.
                val tweetId = it.videoBgmBean?.tweetBean?.tweetId ?: ""
                var startTime = 0L
                var endTime = 0L

                if (it.videoBgmBean == null) {
                    startTime = 0L
                    endTime = it.duration?.times(1000L) ?: 0L
                } else {
                    when (it.videoBgmBean?.tweetBean?.tweetType) {
                        "record" -> {
                            val s2 = it.videoBgmBean?.tweetBean?.recoding?.lyricStartOffsetTime
                                    ?: 0L

                            // Bounds are made relative to the lyric offset here; the offset goes
                            // with them as the trim start.
                            startTime = (it.videoBgmBean?.lyricStart ?: 0L) - s2
                            endTime = (it.videoBgmBean?.lyricEnd ?: 0L) - s2
                        }
                        "video" -> {
                            startTime = 0L
                            endTime = it.videoBgmBean?.tweetBean?.videos?.getOrNull(0)?.duration?.times(1000L)
                                    ?: 0L
                        }
                    }
                }
                // The bounds are wrapped in LongRef holders for the capture callbacks, which read
                // element when the download paths arrive.
                val startRef = Ref.LongRef().apply { element = startTime }
                val endRef = Ref.LongRef().apply { element = endTime }
                val recording = it.videoBgmBean?.tweetBean
                // With a source tweet, a video source downloads that video's bgm url and a record
                // source downloads its bgm and lyric urls; any other type starts nothing. Without
                // a source, this video's own bgm url is downloaded under the tweet's id. Null urls
                // enter the list as empty strings.
                if (recording != null) {
                    when (it.videoBgmBean?.tweetBean?.tweetType) {
                        "video" -> {
                            it.videoBgmBean?.tweetBean?.videos?.getOrNull(0)?.let { video ->
                                val songBgm = listOf(video.bgmUrl ?: "")
                                CaptureFacade.createUploadTask(tweetId, songBgm, VideoBgmCaptureCallback(video, it.videoBgmBean?.smId, startRef, this@ContentActivity, recording))?.run {
                                    showSafely(this@ContentActivity.supportFragmentManager, this.tag)
                                }
                            }
                        }
                        "record" -> {
                            it.videoBgmBean?.tweetBean?.recoding?.let { rc ->
                                val songBgm = listOf(rc.getRecording().bgmUrl ?: "", rc.song.lyric_url ?: "")
                                val lyricStartOffsetTime = rc.lyricStartOffsetTime
                                CaptureFacade.createUploadTask(tweetId, songBgm, RecordingCaptureCallback(rc, lyricStartOffsetTime, it.videoBgmBean?.smId, startRef, endRef, this@ContentActivity, recording))?.run {
                                    showSafely(this@ContentActivity.supportFragmentManager, this.tag)
                                }
                            }
                        }
                        else -> {}
                    }
                } else {
                    val songBgm = listOf(it.bgmUrl ?: "")
                    CaptureFacade.createUploadTask(bean.tweetId, songBgm, TweetVideoCaptureCallback(it, startRef, this@ContentActivity, bean))?.run {
                        showSafely(this@ContentActivity.supportFragmentManager, this.tag)
                    }
                }

            }
        }
    }

    /**
     * 使用共用页面录制
     */
    internal fun startMixRecord(props: Props? = null, audioModel: CaptureAudioModel?) {
        // Post activities close first. The shoot_video click is logged even when the clip then
        // turns out too short to record.
        PostActivityCloser.closePostActivities()
        EventLogger.getInstance().trackClick(currentPageName, "shoot_video", sourceName, mutableMapOf<String, Any?>())
        // The length checked is endTime - startTime. Above 30000 it goes to the trimmer first;
        // from 1 to 4999 it only shows the too-short toast; 0, negative, or 5000 to 30000 go
        // straight to MixRecordActivity. Example: 10000 to 50000 is 40000, so the trimmer opens.
        if (audioModel != null) {
            if ((audioModel.endTime - audioModel.startTime) > 30000L) {
                RxBus.getInstance().post(PageActionEvent(10))
                RecordEntrance.post("playdetail")
                TrimmerRecordingActivity.start(this, audioModel, true)
            } else if (audioModel.endTime - audioModel.startTime > 0L && audioModel.endTime - audioModel.startTime < 5000L) {
                ToastUtils.show(R.string.capture_less_tip)
            } else {
                RxBus.getInstance().post(PageActionEvent(11))
                RecordEntrance.post("playdetail")
                Intent(this, MixRecordActivity::class.java).apply {
                    putExtra("key_bgm_model", audioModel)
                    props?.let {
                        putExtra("key_props_id", it.propsId.toString())
                    }
                    putExtra("mix_record_type", 0)

                }.run {
                    startActivity(this)
                }
            }
        } else {
            // Without an audio model, as on the props path, only the props id is passed, if there
            // is one.
            RxBus.getInstance().post(PageActionEvent(11))
            RecordEntrance.post("playdetail")
            Intent(this, MixRecordActivity::class.java).apply {
                props?.let {
                    putExtra("key_props_id", it.propsId.toString())
                }
                putExtra("mix_record_type", 0)
            }.run {
                startActivity(this)
            }
        }
    }

    override fun onPause() {
        RInfoTracker.handleDeeplinkWakeup()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        pendantListView.pause()
    }

    override fun onDestroy() {
        // A missing intent or flag defaults to 2, so the swipe-finish guide is switched off only
        // for a launch that carried swipe_finish_flag 1.
        if ((intent?.getIntExtra("swipe_finish_flag", 2) ?: 2) == 1) {
            AppStore.setShowSwipeFinishGuide(false)
        }
        if (contentFragment != null && contentFragment is PlayFrgmentOperatCallback) {
            (contentFragment as PlayFrgmentOperatCallback).start()

        }

        pendantListView.release()
        // Pending handler callbacks are cleared before super.onDestroy; the gift controller is
        // released after it and its reference dropped.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        playDetailController?.let {
            it.release()
            playDetailController = null
        }
    }

    /**
     * Passes a vote model to the existing content fragment with the same action rule as showTweet.
     * Nothing happens for a null model, before the fragment exists, or without a loaded tweet.
     */
    override fun showVote(model: RecordingVoteBean?) {
        model ?: return
        if (contentFragment != null) {
            presenter().getTweetContainer()?.tweetBean?.let {
                if (contentFragment is PlayFrgmentOperatCallback) {
                    when (it.tweetType) {
                        "record" -> {
                            intent.getStringExtra("reason") ?: PlayDataManager.traceId
                        }
                        "video" -> {
                            intent.getStringExtra("reason")
                        }
                        else -> {
                            ""
                        }
                    }.let { action ->
                        (contentFragment as PlayFrgmentOperatCallback).voteTweet(it, model, action, presenter().getTrendLog())
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog with the tips text. The positive button shows buttonText, or the OK string
     * when that is empty, and opens buttonUrl; the negative button only dismisses.
     */
    override fun showDataInfo(dataInfo: DataInfo?) {
        dataInfo ?: return
        MaterialDialog.Builder(this@ContentActivity).run {
            dataInfo.tips?.let {
                content(it)
            }
            negativeText(getString(R.string.follow_all_dialog_cancel))
            val positiveText = if (dataInfo.buttonText.isNullOrEmpty()) ResourceUtils.getString(R.string.OK) else dataInfo.buttonText
            positiveText(positiveText ?: "")
            positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink))
            negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink))
            onNegative(MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() })

            onPositive(object : MaterialDialog.SingleButtonCallback {

                override fun onClick(dialog: MaterialDialog, which: com.afollestad.materialdialogs.DialogAction) {
                    DeepLinkHandler.openUrl(this@ContentActivity, dataInfo.buttonUrl)
                }

            })
            var dialog = build()
            dialog.setOnDismissListener {
                dialog.setOnDismissListener(null)
            }
            dialog.show()
        }
    }

    /**
     * Does nothing until the gift controller exists; the delayed creation in showTweet binds the
     * item again once the controller is built.
     */
    fun bindPlayItem(playItem: PlayDataItem?) {
        playDetailController?.setPlayItem(playItem)
    }

    /**
     * Builds the vote lottery dialog from the response. The button and the close icon both dismiss
     * it, the button also opening action_url, and a touch outside does not cancel it.
     * voteAlertShown is set even when the dialog was not shown, so no further alert is requested.
     */
    override fun showVoteAlert(model: VoteAlertResponse?) {
        model ?: return
        val view = layoutInflater.inflate(R.layout.vote_lottery_dialog, null)
        val dialog = createViewDialog(this, view, true)
        (view.findViewById<View>(R.id.vote_lottery_dialog_title) as TextView).text = model.getContent_title()
        (view.findViewById<View>(R.id.vote_lottery_dialog_content) as TextView).text = model.getContent_description()
        GlideApp.with(this).load(model.getUrl_img()).placeholder(R.drawable.vote_lottery_dialog_img).dontTransform().dontAnimate()
                .into(view.findViewById<View>(R.id.vote_lottery_dialog_img) as ImageView)
        (view.findViewById<View>(R.id.vote_lottery_dialog_btn) as Button).run {
            text = model.getButton_name()
            setOnClickListener {
                dialog?.dismiss()
                DeepLinkHandler.openUrl(this@ContentActivity, model.action_url)
            }
        }
        view.findViewById<View>(R.id.vote_lottery_dialog_img_close).setOnClickListener {
            dialog?.dismiss()
        }
        dialog?.setCanceledOnTouchOutside(false)
        if (ActivityUtils.isAlive(this) && dialog != null) {
            dialog.show()
        }
        voteAlertShown = true
    }

    /**
     * Also forwards every offset to the content fragment when it implements the same listener.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        appBarExpanded = verticalOffset == 0
        (contentFragment as? AppBarLayout.OnOffsetChangedListener)?.onOffsetChanged(appBarLayout, verticalOffset)
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Only moves lytCoord's pivot to its center; the false result goes back to GestureHelper.
        lytCoord.setPivot(lytCoord.width / 2f, lytCoord.height / 2f)
        return false
    }

    /**
     * Direction 2 switches off the swipe-profile guide, removes any guide overlay and opens the
     * author's profile. Direction 1 switches off the swipe-finish guide and finishes. Any other
     * direction returns false, leaving the fling unhandled.
     */
    override fun onSwipeFling(direction: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        var handled = false
        when (direction) {
            2 -> {
                // 滑向作者主页
                handled = true
                AppStore.setShowSwipeProfileGuide(false)
                hideGuideView()
                presenter().getTweetContainer()?.let {
                    NavigationUtils.openProfile(this, it.tweetBean?.userId)
                }
            }
            1 -> {
                AppStore.setShowSwipeFinishGuide(false)
                finish()
                handled = true
            }
            else -> {
            }
        }
        return handled
    }

    override fun onSwipeEnd(e1: MotionEvent, e2: MotionEvent) {
        lastTapState = null
    }

    override fun onBackClick(view: View): Boolean {
        // Runs the same back routing as the system back button and reports the click as handled.
        onBackPressed()
        return true
    }

    override fun onFollowClick(view: View): Boolean = false

    /**
     * Logs gift ranking clicks with ranking_index only for ranked avatars (rank > 0), and returns
     * false for every avatar.
     */
    override fun onAvatarClick(view: View, rank: Int, user: UserModel?): Boolean {
        if (rank > 0) {
            val params = commonParams().also {
                it["ranking_index"] = rank
            }
            EventLogger.getInstance().trackClick(currentPageName, "gift_ranking_user", sourceName, params)
        }
        return false
    }

    override fun onFollowResult(user: UserModel?, success: Boolean) {
        // The follow event records the current user, the target user and success or fail.
        val params = commonParams().also {
            it["user_id"] = UserStore.getUserId()
            it["target_id"] = user?.userID
            it["result"] = if (success) "success" else "fail"
        }
        EventLogger.getInstance().trackClick(currentPageName, "follow", sourceName, params)
    }

    /**
     * 拖拽[lytTopbar]的时候，逐渐隐藏上方的按钮
     */
    override fun onScrollProgress(progress: Float) {
        showTopActions(progress > 0.99f)
    }

    /**
     * Applies ActionBehavior only when the dependency's height minus tweetInfoView's measured
     * height is more than 4/3 of its width. Example: 1080 wide, 1800 tall and a 300 px info view
     * give 1500/1080 ≈ 1.39, so it matches.
     */
    override fun matches(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return (dependency.height - tweetInfoView.measuredHeight).toDouble() * 1.0 / dependency.width > 1.3333333333333333
    }

    /**
     * Opens the gift dialog, behind a login check, only when the controller exists with a play
     * item and the tweet is a record. isTrace adds the gift_btn log after the request.
     */
    override fun onGiftClick(isTrace: Boolean) {
        playDetailController?.let {
            if (it.hasPlayItem()) {
                if (presenter().getTweetContainer()?.tweetBean?.tweetType != "record") return
                it.ensureLoginThenShowDialog()
                if (isTrace) {
                    logGiftButton()
                }
            }
        }
    }

    fun onExitClick() {
        // Passes false to exitPage, so the page closes without a transition after the same back
        // routing as the back button.
        exitPage(false)
    }

    override fun onLikeClick() {
        // Checks the network first, then logs with the state before the toggle, so the event reads
        // like or unlike for the action about to happen. The toggle itself waits for a successful
        // login.
        if (!NetworkUtils.isNetworkAvailable(QuasaToApplication.getAppContext())) {
            ToastUtils.show(R.string.no_network_toast)
            return
        }
        logLikeClick()
        LoginChecker(this).requestLogin(false, LoginSource.loginTipLike).subscribe {
            if (it) toggleLike()
        }
    }

    override fun onCommentClick() {
        // The add_comment click is logged before the permission checks, so a blocked attempt is
        // still logged.
        logAddComment()

        // This branch only runs when a tweet is loaded; a non-author of a tweet with comments
        // disabled gets a toast and the method returns without opening the dialog.
        if (presenter().getTweetContainer()?.tweetBean != null) {
            if (presenter().getTweetContainer()?.tweetBean?.userId != UserStore.getUserId()) {
                if (presenter().getTweetContainer()?.tweetBean?.commentStatus == 2) {
                    ToastUtils.show(R.string.new_detail_comment_disable)
                    return
                }
            }
        }
        // The input opens only when the login flow emits true.
        LoginChecker(this).requestLogin(false, LoginSource.loginTipComment).subscribe {
            if (it) showCommentDialog()
        }
    }

    override fun onShareClick() {
        logShare()
        com.lorrenia.quasato.share.ShareManager2.showSmShareDialog(supportFragmentManager, presenter().tweetId, presenter().getTweetContainer()?.tweetBean,
                false, true, presenter().getTrendLog(), this)
    }

    /**
     * A video tweet goes to handleVideoAction. Otherwise the player item's recordings are launched
     * when present: with the player's own log page and source for a collab source, else with this
     * page's names and duetSource. A record tweet without a player item launches its own
     * recording.
     */
    private fun startRecordingFlow() {
        if (presenter().getTweetContainer()?.tweetBean?.tweetType == "video") {
            presenter().getTweetContainer()?.tweetBean?.let {
                handleVideoAction(it)
            }
            return
        }
        if (presenter().getPlayerItem() != null) {
            // Fills a missing rInfo on the player's recordings from the launch intent's value
            // before either launch.
            presenter().getPlayerItem()?.recordings?.rInfo = presenter().getPlayerItem()?.recordings?.rInfo ?: this.rInfo
            if (PlayDataManager.logRecord?.source.equals("collab")) {
                RecordSourceLog.initPageSource(PlayDataManager.logRecord?.page, PlayDataManager.logRecord?.source
                        ?: "", -1)
                RecordLauncher.launchRecording(this, presenter().getPlayerItem()?.recordings, -1, PlayerLogSource())
            } else {
                RecordSourceLog.initPageSource(currentPageName, sourceName ?: "", -1)
                presenter().getPlayerItem()?.recordings?.duetSource = duetSource
                RecordLauncher.launchRecording(this, presenter().getPlayerItem()?.recordings, -1, this)
            }
        } else if (presenter().getTweetContainer()?.tweetBean?.tweetType == "record") {
            RecordSourceLog.initPageSource(currentPageName, sourceName ?: "", -1)
            RecordLauncher.launchRecording(this, presenter().getTweetContainer()?.tweetBean?.recoding, -1, this)
        }
    }

    /**
     * Binds the player's item to the gift controller. It requests a vote alert unless the gift
     * panel is hidden or an alert was already shown, then flushes the event logger.
     */
    fun onPlayStarted() {

        isPlayStarted = true
        playDetailController?.setPlayItem(presenter().getPlayerItem())
        if(isVisibleFlag && !voteAlertShown){
            presenter().loadVoteAlert()
        }
        EventLogger.getInstance().flush()
    }

    /**
     * True except between onPanelHide and the next onPanelShow; vote alerts are requested only
     * while it is true.
     */
    private var isVisibleFlag = true

    override fun onGiftSendSuccess() {
        playDetailController?.refreshGiftRanking()
    }

    override fun onGiftSendError(giftId: Int, code: Int, msg: String) {
        presenter().reportError(giftId, code, msg)
    }

    /**
     * Updates the presenter's star data and posts a StarUpdateEvent with this recordingId on
     * RxBus.
     */
    override fun onRankingLoaded(starBean: Recordings.StarBean) {
        presenter()?.showStarBean(starBean)
        RxBus.getInstance().post(StarUpdateEvent(presenter().recordingId, starBean))
    }

    override fun onPanelShow() {
        // Showing the panel after playback started requests a vote alert that has not been shown
        // yet.
        isVisibleFlag = true
        if(isPlayStarted && !voteAlertShown) {
            presenter().loadVoteAlert()
        }

    }

    override fun onPanelHide() {
        isVisibleFlag = false
    }

    /**
     * Logs a comment click with comment_count, then opens CommentDialogFragment for the tweet.
     * containerType is read back from the sm_type entry of the same params, which holds the tweet
     * type.
     */
    private fun showCommentDialog() {
        val params = commonParams()
        val mFrom = presenter().getTweetContainer()?.tweetBean?.commentNum
        params["comment_count"] = mFrom
        EventLogger.getInstance().trackClick(currentPageName, "comment", sourceName, params)
        supportFragmentManager?.let { fragmentManager ->
            CommentDialogFragment.newInstance(presenter().tweetId,
                    dataSource = presenter().getTrendLog(),
                    mediaType = presenter().getTweetContainer()?.tweetBean?.tweetType,
                    isNewContent = true,
                    containerType = params["sm_type"] as? String)
                    .showSafely(fragmentManager, CommentDialogFragment::class.java.simpleName)
        }
    }

    /**
     * container_type falls back to sm. duration is the video's progress position divided by 1000,
     * or the controller's played seconds for a record, and is absent for other types.
     */
    private fun logLikeClick() {
        val params = commonParams()
        val tweetType = presenter().getTweetContainer()?.tweetBean?.tweetType ?: "sm"
        params["container_type"] = tweetType

        val songId = presenter().getTweetContainer()?.tweetBean?.recoding?.song?.id
        params["song_id"] = songId
        when (presenter().getTweetContainer()?.tweetBean?.tweetType) {
            "video" -> {
                params["duration"] = PlayerHolder.player.getProgressPosition() / 1000
            }
            "record" -> {
                params["duration"] = QuasaToPlayerController.getInstance().getPlayedSeconds()
            }
        }
        TweetTrendLogBean.toParams(params, presenter().getTrendLog())
        val logType = if (presenter().getTweetContainer()?.tweetBean?.isLiked != true) {
            "like"
        } else {
            "unlike"
        }
        EventLogger.getInstance().trackClick(currentPageName, logType, sourceName, params)
    }

    private fun logAddComment() {
        val params = commonParams()
        params["comment_count"] = presenter().getTweetContainer()?.tweetBean?.commentNum
        val tweetType = presenter().getTweetContainer()?.tweetBean?.tweetType ?: "sm"
        params["media_type"] = tweetType

        TweetTrendLogBean.toParams(params, presenter().getTrendLog())
        EventLogger.getInstance().trackClick(currentPageName, "add_comment", sourceName, params)
    }

    private fun logShare() {

        val params = commonParams()
        TweetTrendLogBean.toParams(params, presenter().getTrendLog())

        EventLogger.getInstance().trackClick(currentPageName, "share", sourceName, params)

    }

    private fun logGiftButton() {
        // isEntries is 1 only when the recording's contest is voting; isPollingperiod is 1 when
        // the contest has a promotion id.
        val entries = presenter().getPlayerItem()?.recordings?.contest?.is_voting
        val isEntries = if(entries != null && presenter().getPlayerItem()?.recordings?.contest?.is_voting == true) 1 else 0
        val isEntriesTime = if (!TextUtils.isEmpty(presenter().getPlayerItem()?.recordings?.contest?.promotion_id)) 1 else 0
        val params = commonParams().apply {
            TweetTrendLogBean.toParams(this, presenter().getTrendLog())
            put("media_type", presenter().getTweetContainer()?.tweetBean?.tweetType ?: "sm")
            put("isEntries", isEntries)
            put("isPollingperiod", isEntriesTime)
        }
        EventLogger.getInstance().trackClick(currentPageName, "gift_btn", currentPageName, params)
    }

    private fun logGiftRanking() {
        val params = commonParams().apply {
            TweetTrendLogBean.toParams(this, presenter().getTrendLog())
        }
        EventLogger.getInstance().trackClick(currentPageName, "gift_ranking_gift", currentPageName, params)
    }

    /**
     * Flips isLiked and likeNum before the request so the UI updates at once, clamping the count
     * at 0 on unlike, then refreshes the action bar and content fragment. Example: 5 and unliked
     * becomes 6 and liked; on failure the error branch computes max(0, 6 - 1) = 5 and unliked.
     */
    private fun toggleLike() {
        val request = if (presenter().getTweetContainer()?.tweetBean?.isLiked != true) {
            presenter().getTweetContainer()?.tweetBean?.isLiked = true
            presenter().getTweetContainer()?.tweetBean?.likeNum = (presenter().getTweetContainer()?.tweetBean?.likeNum ?: 0) + 1
            likeTweet(presenter().tweetId)
        } else {
            presenter().getTweetContainer()?.tweetBean?.isLiked = false
            presenter().getTweetContainer()?.tweetBean?.likeNum = Math.max(0, (presenter().getTweetContainer()?.tweetBean?.likeNum ?: 0) - 1)
            unlikeTweet(presenter().tweetId)
        }
        eleAction.updateLike(presenter().getTweetContainer()?.tweetBean)
        (contentFragment as? PlayFrgmentOperatCallback)?.loadTweet(presenter().getTweetContainer()?.tweetBean)
        // A failed request puts the like state and count back and shows the network error.
        val liked = presenter().getTweetContainer()?.tweetBean?.isLiked == true
        request.compose(RxSchedulers.applySchedulers()).subscribe({}, {
            presenter().getTweetContainer()?.tweetBean?.let { tweet ->
                tweet.isLiked = !liked
                tweet.likeNum = Math.max(0, tweet.likeNum + if (liked) -1 else 1)
            }
            eleAction.updateLike(presenter().getTweetContainer()?.tweetBean)
            (contentFragment as? PlayFrgmentOperatCallback)?.loadTweet(presenter().getTweetContainer()?.tweetBean)
            ToastUtils.show(R.string.party_feed_network_error)
        })

    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other events. It
     * holds the user, tweet type, tweet id, recording id, template id and trend-log fields.
     */
    private fun commonParams(): MutableMap<String, Any?> = mutableMapOf<String, Any?>(
        "userid" to UserStore.getUserId(),
        "sm_type" to presenter().getTweetContainer()?.tweetBean?.tweetType,
        "sm_id" to presenter().tweetId,
        "recording_id" to presenter().recordingId,
        "template_id" to presenter().getGroupTpl()?.tplId
    ).also {
        TweetTrendLogBean.toParams(it, presenter().getTrendLog())
    }

    /**
     * Types 1 and 2 cover contentContainer with a swipe guide, and type 3 covers lytContent with a
     * double-tap guide; any other type adds nothing. A tap on the overlay removes it, and it fades
     * in after being added full size.
     */
    override fun showGuideView(type: Int) {
        val root = View.inflate(this, R.layout.layout_newdetail_guide, null)
        val guideImageView: ImageView = root.findViewById(R.id.guide_image)
        val guideDescView: TextView = root.findViewById(R.id.guide_desc)

        val container: ViewGroup? = when (type) {
            1 -> {
                guideDescView.setText(R.string.new_detail_guide_swipe_left)
                guideImageView.setImageResource(R.drawable.ic_new_detail_guide_swipe_left)
                contentContainer
            }
            2 -> {
                guideDescView.setText(R.string.new_detail_guide_swipe_right)
                guideImageView.setImageResource(R.drawable.ic_new_detail_guide_swipe_right)
                contentContainer
            }
            3 -> {
                guideDescView.setText(R.string.new_detail_guide_double_click)
                guideImageView.setImageResource(R.drawable.ic_new_detail_guide_double_click)
                lytContent
            }
            else -> null
        }
        container?.let {
            root.setOnClickListener { hideGuideView() }
            guideView = root
            it.addView(root, ViewGroup.LayoutParams(-1, -1))
            root?.animateAlpha(0f, 1f)
        }
    }

    private fun hideGuideView() {
        guideView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            guideView = null
        }
    }

    /**
     * A page opened from push whose previous activity is missing, the main screen or the splash
     * opens the popular feed and stops. Otherwise a page opened externally opens the author's
     * profile when the author id is known. Both callers still finish the activity afterwards.
     */
    private fun handleBackNavigation() {
        if (presenter().isFromPush()) {
            val topActivity = StateManager.getInstance().getPreviousActivity()
            if (topActivity == null || topActivity is MainActivity || topActivity is SplashActivity) {
                DeepLinkHandler.openUrl(this, RouteUrls.getPopularUrl())
                LogUtils.i("ContentActivity", "goBackTo popular")
                return
            }
        }
        val uid = presenter()?.getTweetContainer()?.tweetBean?.userId
        uid?.let { if (presenter().isFromExternal()) NavigationUtils.openProfile(this, it) }
    }

    override fun onBackPressed() {
        handleBackNavigation()
        super.onBackPressed()
    }

    override fun openOldDetail(tweet: TweetContainerBean) {
        // Opens the other detail activity in com.lorrenia.quasato.detail only for a tweet with an
        // id; this page stays open.
        if (tweet.tweetBean != null && tweet.tweetBean!!.tweetId != null) {
            com.lorrenia.quasato.detail.ContentActivity
                    .startWithTweet(this,
                            tweet.tweetBean!!.tweetId!!,
                            tweet.tweetBean,
                            false,
                            presenter().getTrendLog())
        }
    }

    /**
     * showLoading, hideLoading, showMessage and showEmpty switch contentContainer between its
     * loading, content, warning and empty states.
     */
    override fun showLoading() {
        contentContainer.showLoading()
    }

    override fun hideLoading() {
        contentContainer.showContent()
    }

    override fun showMessage(error: String) {
        contentContainer.showWarning(error)
    }

    override fun showTweetContainer(tweet: TweetContainerBean?) = showTweet(tweet)

    override fun showTitle(text: String?) {
        lytTopbar.title = text
    }

    // The tweet's comment status: 1 open, 2 closed (the action bar dims the comment button).
    override fun setCommentOpen(open: Boolean) {
        presenter().getTweetContainer()?.tweetBean?.let {
            it.commentStatus = if (open) 1 else 2
            eleAction.setTweetBean(it)
        }
    }

    override fun refreshComments() {
        // Builds a new comment list fragment in place of the current one.
        addFettleFragment()
    }

    override fun showEmpty() {
        contentContainer.showEmpty()
    }

    override fun showCount(count: Int) {
        // Stores the new comment count on the bean and rebinds the action bar; ignored before a
        // tweet is loaded.
        presenter().getTweetContainer()?.tweetBean?.let {
            it.commentNum = count
            eleAction.setTweetBean(it)
        }
    }

    override fun showRecording(recording: Recordings?) {
        recording ?: return
        // Swaps the player item's recordings in place and rebinds it to the gift controller; with
        // no player item the controller receives null.
        bindPlayItem(presenter().getPlayerItem()?.apply { recordings = recording })
    }

    /**
     * Created on first use and reused afterwards; it is shown only while the activity is alive.
     */
    private var voteLoadingDialog: LoadingDialog? = null

    override fun setVoteLoading(loading: Boolean) {
        if (loading) {
            voteLoadingDialog = voteLoadingDialog ?: LoadingDialog(this)
            if (ActivityUtils.isAlive(this)) voteLoadingDialog?.show()
        } else {
            voteLoadingDialog?.dismiss()
        }
    }

    /** The record button at the top shows only while the header is fully expanded. */
    private fun showTopActions(show: Boolean) {
        imbRecord.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * With animate false, overridePendingTransition(0, 0) removes the closing transition, and it
     * must come right after finish to apply.
     */
    private fun exitPage(animate: Boolean) {
        handleBackNavigation()
        finish()
        if (!animate) overridePendingTransition(0, 0)
    }

    /**
     * Pauses playback while the non-cancelable dialog is up. OK stops the player with the ERROR
     * reason and closes the page.
     */
    override fun showErrorDialog(message: String) {
        QuasaToPlayerController.getInstance().pause()
        val dialog = createMessageDialog(this, "", message, getString(R.string.OK),
                DialogInterface.OnClickListener { _, _ ->
                    QuasaToPlayerController.getInstance().stopWithReason(QuasaToPlayerController.PlayStopReason.ERROR)
                    finish()
                })
        dialog?.setCancelable(false)
        if (ActivityUtils.isAlive(this) && dialog != null) {
            dialog.show()
        }
    }

    /**
     * Installs an interceptor that adds commonParams to every pendant log, then loads pendants by
     * tweet type. A video uses the tweet id and a record its recording id, each parsed to Long
     * with 0 when missing or not numeric; other types load nothing.
     */
    private fun bindPendant(bean: TweetBean?) {
        pendantListView.let { pdlist ->
            bean?.also { tweetBean ->
                pdlist.logRecordInterceptor = object : PendantListView.LogRecordInterceptor {
                    override fun intercept(params: HashMap<String, Any?>) {
                        params.putAll(commonParams())
                    }
                }
                when (tweetBean.tweetType) {
                    "video" -> {
                        pdlist.loadPendants("stand_video", 0L, tweetBean.tweetId?.toLongOrNull() ?: 0L, tweetBean.userId)
                    }
                    "record" -> {
                        pdlist.loadPendants("recording_play", 0L, tweetBean.recoding?.recording?.id?.toLongOrNull() ?: 0L, tweetBean.userId)
                    }
                }
            }
        }
    }

    /**
     * Returned as currentPageName for the event logs and the gift controller's log info.
     */
    override fun getCurrentPageName(): String {
        return "playdetail"
    }

    fun onBookStateChanged(isBooked: Boolean) {

    }

    fun openCollabList(recordings: Recordings) {
        CollabListActivity.start(this, recordings)
    }

    /**
     * Shows the usher banner only for a non-empty label. Live and ktv types get their own icon,
     * triangle and background and the event name liveroom or ktvroom. Any other type gets the mic
     * set and an empty event name. The impression is logged at once; a click needs network, logs
     * with the same params and opens usher.url.
     */
    override fun showUsher(usher: UsherBean?) {
        usher ?: return
        val content = usher.label.orEmpty()
        if (content.isNullOrEmpty())
            return
        var logUrl = ""
        val pic = when (usher.type) {
            "live" -> {
                logUrl = "liveroom"
                // Nested pairs: first.first is the icon, first.second the triangle, and second the
                // background.
                R.drawable.ic_detail_live to R.drawable.sing_guide_triangle to R.drawable.bg_detail_header_usher_live
            }
            "ktv" -> {
                logUrl = "ktvroom"
                R.drawable.ic_detail_collab to R.drawable.ic_detail_triangle_ktv to R.drawable.bg_detail_header_usher_ktv
            }
            else -> R.drawable.ic_detail_mic to R.drawable.ic_detail_triangle_mic to R.drawable.bg_detail_header_usher_mic
        }
        val roomId = usher.roomId.orEmpty()
        // room_id is empty when the usher has none.
        val params = commonParams().apply { this["room_id"] = roomId }
        EventLogger.getInstance().trackShow("playdetail", logUrl, sourceName, params)
        imgUsher.setImageResource(pic.first.first)
        ivUsherTriangle.setImageResource(pic.first.second)
        vUsherContent.setBackgroundResource(pic.second)
        txtUsher.text = usher.label
        vUsherContent.setOnClickListener {
            if (!NetworkUtils.isNetworkAvailable(it.context)) {
                ToastUtils.show(R.string.no_network_toast)
                return@setOnClickListener
            }
            EventLogger.getInstance().trackClick("playdetail", logUrl, sourceName, params)
            DeepLinkHandler.openUrl(this, usher.url)
        }

        lytUsher.visibility = View.VISIBLE
    }

    override fun onRechargeConfig(config: RechargeDialogConfig?) {
        RechargeDialogHelper.showRechargeDialog2(this, config, 16)
    }

    override fun onStart() {
        super.onStart()
        pendantListView.resume()
        // Stores this instance's hashCode in ShareTweetResultReceiver.uploadSuccessCount on every
        // start.
        ShareTweetResultReceiver.uploadSuccessCount = hashCode()
        if (needRefresh) {
            needRefresh = false
            handleShareSuccess()
        }
    }

    /**
     * Without a redirect URL, the result dialog is shown and its action reopens sharing. With one,
     * the URL is opened and the toast content shown.
     */
    override fun showShareResult(bean: ShareCallbackResp?) {
        bean ?: return
        if (bean.redirectUrl.isNullOrEmpty()) {
            ShareResultDialog(this).showResult(bean)
                    .setClickCallback(object : ShareResultDialog.ClickCallback {
                        override fun onAction(dialog: DialogInterface, data: Any?) {
                            onShareClick()
                        }
                    })
        } else {
            DeepLinkHandler.openUrl(this, bean.redirectUrl)
            ToastUtils.show(bean.toastContent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs after the superclass so Facebook's share dialog receives its result through the
        // callback manager.
        getCallbackManager().onActivityResult(requestCode, resultCode, data)
    }

    override fun getCallbackManager(): CallbackManager = callbackManager

    override fun getFacebookCallback(): FacebookCallback<Sharer.Result> = facebookCallback

    /**
     * Reports a completed Facebook share to the presenter.
     */
    private var facebookCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            presenter().reportShareSuccess()
        }

        override fun onCancel() {}
        override fun onError(error: FacebookException) {}
    }

    fun handleShareSuccess() {
        // Reached from onStart after onShareStart has flagged an outgoing share.
        presenter().reportShareSuccess()
    }

    fun onShareStart() {
        needRefresh = true
    }

    companion object LAUNCHER {

        fun startTweetDetail(context: Context, tweetId: String, tweetBean: TweetBean?,
              isAddComment: Boolean,
              trendLogParam: TweetTrendLogBean?) {
            // Wraps a bare TweetBean in a TweetContainerBean with type sm and an empty first value
            // before delegating.
            startDetail(context, tweetId, TweetContainerBean("", "sm", tweetBean), isAddComment, trendLogParam)
        }

        fun startDetail(context: Context, tweetId: String, tweetContainer: TweetContainerBean? = null,
              isAddComment: Boolean = false,
              trendLogParam: TweetTrendLogBean? = null,
              action: String? = null,
              reason: String? = null,
              scrollToComment: Boolean = false) {
            // A non-activity context is replaced by the top activity when there is one. NEW_TASK
            // is added only when no activity is available. REORDER_TO_FRONT brings an existing
            // instance forward, and that instance then receives the extras in onNewIntent. An
            // empty action leaves the intent action unset.
            val realOpenContext = if (context !is Activity) StateManager.getInstance().getTopActivity() ?: context else context
            val intent = Intent(context, ContentActivity::class.java).apply {
                if (realOpenContext !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (!action.isNullOrEmpty()) this.action = action
                putExtra("extra_tweet_container", tweetContainer)
                putExtra("sm_id", tweetId)
                putExtra("add_comment", isAddComment)
                putExtra("key_tweet_log_params", trendLogParam)
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra("scroll_to_comment", scrollToComment)
                putExtra("reason", reason)
            }
            realOpenContext.startActivity(intent)
        }
    }

    /**
     * Supplies the player's log page and source, empty when PlayDataManager has no log record;
     * used only for collab launches.
     */
    private class PlayerLogSource : LogRecordSource {
        override fun getSource(): String {
            return PlayDataManager.logRecord?.source ?: ""
        }

        override fun getPage(): String {
            return PlayDataManager.logRecord?.page ?: ""
        }
    }
}

/**
 * Turns the downloaded record BGM files into a CaptureAudioModel and opens mix recording. The
 * first path is the audio and the second, if present, the lyrics. trimStart keeps the lyric
 * offset, and the start and end come from the LongRefs; an end of 0 or less falls back to 15000.
 */
class RecordingCaptureCallback internal constructor(private val recordings: Recordings,
                                       private val trimStart: Long, private val songId: String?, private val startRef: Ref.LongRef, private val endRef: Ref.LongRef,
                                       private val activity: ContentActivity, private val tweet: TweetBean)
    : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        // Registers the recording's smId with PickBgm before the model is built.
        PickBgm.add(recordings.recording?.smId)
        val audioMode = CaptureAudioModel(paths[0])
        // A null songId is parsed as "0".
        audioMode.id = (songId ?: "0").toLongOrZero()
        audioMode.name = recordings.songName
        audioMode.author = recordings.user.stageName
        // The recording duration is multiplied by 1000, as in the other duration fields of this
        // model.
        audioMode.duration = recordings.recording.duration * 1000L
        recordings.song.id?.apply { audioMode.subId = toLongOrZero() }
        audioMode.lyricPath = paths.getOrNull(1)
        audioMode.coverUrl = recordings.recording.cover_image
        audioMode.isVideoFile = recordings.isVideo
        audioMode.trimStartTime = trimStart
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (endRef.element > 0L) endRef.element else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    /**
     * Shows the download failure toast; msg is not used.
     */
    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

/**
 * Builds the model for a video BGM source: a fixed no-name title, the source tweet's author, the
 * source video's cover, and an end equal to the video duration × 1000, or 15000 when that duration
 * is missing or 0. Only startRef supplies a bound.
 */
class VideoBgmCaptureCallback internal constructor(
    private val video: VideoRespBean,
    private val songId: String?, private val startRef: Ref.LongRef,
    private val activity: ContentActivity, private val tweet: TweetBean
) : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        val audioMode = CaptureAudioModel(paths[0])
        audioMode.id = (songId ?: "0").toLongOrZero()
        audioMode.name = ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
        audioMode.author = tweet.user?.stageName
        video.duration?.apply {
            audioMode.duration = this * 1000L
        }
        audioMode.coverUrl = video.coverUrl
        audioMode.isVideoFile = true
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (audioMode.duration > 0L) audioMode.duration else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

/**
 * Same model as VideoBgmCaptureCallback for a video that has no BGM source, except that the model
 * id is this tweet's own id.
 */
class TweetVideoCaptureCallback internal constructor(
    private val video: VideoRespBean,
    private val startRef: Ref.LongRef,
    private val activity: ContentActivity, private val tweet: TweetBean
) : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        val audioMode = CaptureAudioModel(paths[0])
        audioMode.id = (tweet.tweetId ?: "0").toLongOrZero()
        audioMode.name = ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
        audioMode.author = tweet.user?.stageName
        video.duration?.apply {
            audioMode.duration = this * 1000L
        }
        audioMode.coverUrl = video.coverUrl
        audioMode.isVideoFile = true
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (audioMode.duration > 0L) audioMode.duration else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

/**
 * When the props download finishes, posts the playdetail entrance and opens mix recording with the
 * props and no audio model.
 */
class PropsPurchaseCallback internal constructor(private val props: Props, private val activity: ContentActivity, private val bean: TweetBean)
    : PropsDownloader.DownloadCallback {
    override fun onSuccess(id: Long, path: String?) {
        DuetEntranceInfo.post("playdetail")
        activity.startMixRecord(props, null)
    }

    override fun onError(id: Long, errorMsg: String) {
    }

    override fun onTimeout(id: Long) {
    }

    override fun onProgress(id: Long, progress: Float) {
    }
}

internal object DismissOnClickCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}

internal class DialogDismissClickListener(private val dlg: AppCompatDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dlg?.dismiss()
    }
}

internal class DialogDismissListener(private val dlgRef: Ref.ObjectRef<MaterialDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        dlgRef.element?.dismiss()
    }

}

internal object GiftResetRunnable : Runnable {
    override fun run() {
        GiftManager.getInstance().preload()
    }
}

class FixedAppBarBehavior internal constructor() : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appView: AppBarLayout): Boolean {
        return true
    }
}

class NonDraggableBehavior internal constructor() : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appView: AppBarLayout): Boolean {
        return true
    }
}
