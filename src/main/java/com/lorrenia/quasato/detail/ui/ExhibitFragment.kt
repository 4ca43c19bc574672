/*
 * Hosts a vertical RecyclerView of exhibit items and links the item binders, the
 * TweetDetailPresenter and the rest of the screen. onCreate registers an empty binder plus audio,
 * video and tweet binders on legoAdapter. The three media binders share one params map built from
 * the launch log bean and call back into this fragment, which turns most item callbacks into a
 * single presenter call. Presenter view callbacks flow the other way, becoming events emitted on
 * eventBus or title and keep-screen-on changes. onViewCreated later attaches the recycler to
 * pageState and loadingHelper, and wires the buttons that open share dialogs.
 */
package com.lorrenia.quasato.detail.ui

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.OrientationHelper
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.detail.params.ExhibitPlayerLoadingEvent as PlayerLoadingEvent
import com.lorrenia.quasato.detail.exhibit.AudioExhibitBinder
import com.lorrenia.quasato.detail.exhibit.ExhibitAdapter
import com.lorrenia.quasato.detail.exhibit.EmptyExhibitBinder
import com.lorrenia.quasato.detail.exhibit.PreludeAdapter
import com.lorrenia.quasato.detail.exhibit.TweetExhibitBinder
import com.lorrenia.quasato.detail.exhibit.VideoExhibitBinder
import com.lorrenia.quasato.detail.presenter.DetailPlayerView
import com.lorrenia.quasato.detail.presenter.TweetDetailPresenter
import com.lorrenia.quasato.detail.tweet.ExhibitPresenter
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.lofter.post.panel.RepostDialog
import com.lorrenia.quasato.playdetail.CenterScrollHelper
import com.lorrenia.quasato.playdetail.PlayDetailActivity
import com.lorrenia.quasato.playdetail.event.ExhibitControlDisplayEvent
import com.lorrenia.quasato.playdetail.event.ExhibitProgressEvent
import com.lorrenia.quasato.playdetail.event.ExhibitScrollEvent
import com.lorrenia.quasato.playdetail.event.ExhibitSummaryDisplayEvent
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager2 as ShareLauncher
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.DownloadShareDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.share.ui.ShareVideoSwitchDialog
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper

class ExhibitFragment :
    MvpSupportFragment<TweetDetailPresenter, DetailPlayerView>(),
    ExhibitAdapter.ExhibitSurfaceListener,
    PreludeAdapter.PreludeInteraction,
    DetailPlayerView,
    RefreshLoadMoreController.OnLoadListener,
    CenterScrollHelper.ScrollListener {

    /**
     * Shared CacheManager instance, used here only to emit exhibit and player-loading events; most
     * of them carry presenter.playbackPosition.
     */
    private val eventBus = CacheManager.getInstance()
    /**
     * Read lazily from the hosting activity's intent extras under key_tweet_log_params. It is null
     * when there is no activity, no extras or no entry, and lazy keeps that first result. It is
     * passed on to every screen this fragment starts.
     */
    private val dataSource: TweetTrendLogBean? by lazy {
        val arguments = activity?.intent?.extras
        arguments?.getParcelable("key_tweet_log_params")
    }
    private val lytTitle: ViewGroup by bindView(R.id.lyt_title)
    private val imbBackward: ImageView by bindView(R.id.imb_backward)
    private val imbMore: ImageButton by bindView(R.id.imb_more)
    private val txtTitle: TextView by bindView(R.id.txt_title)
    private val lytTip: LinearLayout by bindView(R.id.lyt_tip)
    private val rccRecycler: RecyclerView by bindView(R.id.rcc_recycler)
    private val legoAdapter: com.quavarex.lego.d = com.quavarex.lego.d()
    /**
     * Kept so onItemChecked can dismiss a visible share dialog when the centred item changes; each
     * press of the more button for a video or record tweet replaces it.
     */
    private var shareDialog: ShareDialogFragment? = null
    private var lofterPostDialog: RepostDialog? = null
    /**
     * This fragment registers itself as the helper's listener in onCreate and hands it the
     * recycler in onViewCreated; onItemChecked compares against its centre position.
     */
    private val pageState: CenterScrollHelper = CenterScrollHelper()
    /**
     * Load-more is disabled in onViewCreated and then follows the hasMore flag of each showTweets
     * call.
     */
    private val loadingHelper: RefreshLoadMoreController = RefreshLoadMoreController()

    /**
     * Gives the presenter the activity intent, which is null if no activity is attached yet.
     */
    override fun createPresenter(): TweetDetailPresenter {
        // The hosting context must implement LogRecordSource. Otherwise this cast throws a
        // ClassCastException. The same holds for the casts in the click and repost handlers.
        return ExhibitPresenter(context as LogRecordSource).apply {
            intent = activity?.intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One mutable map, filled from the launch log bean and handed to the audio, video and
        // tweet binders, so all three share the same instance.
        val params = HashMap<String, Any?>()

        // Copies fields of dataSource into params through the bean's CREATOR; this is the first
        // read of the lazy dataSource.
        TweetTrendLogBean.CREATOR.toParams(params, dataSource)

        with(legoAdapter) {
            f(true)
            d(true)
            // The empty binder's callback releases the presenter.
            f(EmptyExhibitBinder {
                presenter.release()
            })
            // context!! throws if onCreate runs while detached; the video and tweet binders below
            // receive this fragment twice, the audio binder once.
            f(
                AudioExhibitBinder(
                    context!!,
                    params,
                    this@ExhibitFragment
                )
            )
            f(
                VideoExhibitBinder(
                    context!!,
                    params,
                    this@ExhibitFragment,
                    this@ExhibitFragment
                )
            )
            f(
                TweetExhibitBinder(
                    context!!,
                    params,
                    this@ExhibitFragment,
                    this@ExhibitFragment
                )
            )
        }
        // Registered here, before onViewCreated gives the recycler to both helpers.
        pageState.addListener(this)
        loadingHelper.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_playdetail_exhibit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lytTip.setOnClickListener {
            // Tapping the tip seeks the presenter to index 1.
            presenter.seekTo(1)
        }
        imbBackward.setOnClickListener {
            activity?.finish()
        }
        // Only video and record tweets get a share dialog; any other type, or a null current
        // tweet, does nothing. The LogParamsInterface cast throws ClassCastException if the host
        // does not implement it.
        imbMore.setOnClickListener {
            val logParamsInterface = context as LogParamsInterface
            when (presenter.currentTweet?.tweetBean?.tweetType) {
                "video" -> {
                    presenter.currentTweet?.tweetBean?.let {
                        val params = TweetShareHelper.buildShareParams(it)
                        // tweetType is already video here, so isVideo is true and isText depends
                        // only on the repost's type.
                        val isVideo = it.tweetType == "video" || it.repost?.tweetType == "video" || it.repost?.recoding?.isVideo == true
                        val isText = it.tweetType == "text" || it.repost?.tweetType == "text"
                        // The private flag for the share items is the inverse of isPublic; this
                        // branch configures the dialog with 3 and the tag detail, the record
                        // branch with 0 and the class name.
                        shareDialog = ShareDialogFragment.newInstance(false, true, logParamsInterface.currentPageName, ArrayList(ShareHelper.getShareItems(isVideo, isText, !it.isPublic, false, false)), params)
                        shareDialog?.configure(3, it.userId == UserManager.currentUserId, it)
                        // The dialog is shown only while the activity is alive, though it is built
                        // and stored either way.
                        if (ActivityUtils.isActivityAlive(context)) {
                            shareDialog?.let { dialog -> showAllowingStateLoss(dialog, childFragmentManager, "detail") }
                        }
                    }
                }
                "record" -> {
                    presenter.currentTweet?.tweetBean?.let {
                        it.recoding?.let { rcd ->
                            val params = ShareManager.buildRecordingParams(rcd)
                            // Share info is fetched only when the built params carry a record id;
                            // the dialog is built in both cases.
                            params.extra?.getString(ShareKeys.recordIdKey)?.let { songId ->
                                ShareManager.fetchShareInfo(songId)
                            }
                            // A missing recording or a null is_public counts as private, since the
                            // flag is the inverse of is_public ?: false.
                            shareDialog = ShareDialogFragment.newInstance(false, true, logParamsInterface.currentPageName, ArrayList(ShareHelper.getShareItems(rcd.isVideo, false, !(rcd.recording?.is_public ?: false), true, rcd.isAudio)), params)
                            // Ownership is decided by comparing the recording user's id with the
                            // signed-in user id.
                            shareDialog?.configure(0, rcd.user.userID == UserManager.currentUserId, rcd.recording)
                            if (ActivityUtils.isActivityAlive(context)) {
                                shareDialog?.let { dialog -> showAllowingStateLoss(dialog, childFragmentManager, ShareDialogFragment::class.java.simpleName) }
                            }
                        }
                    }
                }
            }
        }
        // The adapter is attached here, not in onCreate, because rccRecycler exists only after
        // inflation.
        with(rccRecycler) {
            layoutManager = LinearLayoutManager(this@ExhibitFragment.context)
            adapter = legoAdapter
        }
        pageState.setRecyclerView(rccRecycler)
        loadingHelper.setRecyclerView(rccRecycler)
        loadingHelper.setLoadMoreEnabled(false)
        // The tip is shown only once
        lytTip.visibility = if (UserPreferences.isShowExhibitTip) {
            UserPreferences.isShowExhibitTip = false
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Becoming visible releases the presenter, and becoming hidden pauses it.
     */
    override fun onUserVisibilityChanged(visible: Boolean) {
        super.onUserVisibilityChanged(visible)
        if (visible) {
            presenter.release()
        } else {
            presenter.pause()
        }
    }

    /**
     * Keeps the screen on while playing and lets it sleep otherwise; without an activity nothing
     * happens.
     */
    override fun setPlaying(playing: Boolean) {
        activity?.window?.let {
            DeviceUtils3.setKeepScreenOn(it, playing)
        }
    }

    /**
     * Presenter messages replace the title text.
     */
    override fun showMessage(value: String) {
        txtTitle.text = value
    }

    override fun onPlayComplete() {
        // Completion emits the control display event with true; showEmpty emits the same event
        // with false.
        eventBus.emit(ExhibitControlDisplayEvent(presenter.playbackPosition, true))
    }

    override fun onRefresh() {

    }

    override fun showEmpty() {
        eventBus.emit(ExhibitControlDisplayEvent(presenter.playbackPosition, false))
    }

    override fun showLoading() {
        // showLoading emits the summary event with true and snaps the title back to full opacity
        // at once.
        eventBus.emit(ExhibitSummaryDisplayEvent(presenter.playbackPosition, true))
        lytTitle.alpha = 1f
    }

    override fun hideLoading() {
        eventBus.emit(ExhibitSummaryDisplayEvent(presenter.playbackPosition, false))
        // The title fades from 1 to the exhibit_title_alpha fraction; a later showLoading resets
        // it without animation.
        PropertyValuesHolder.ofFloat("alpha", 1f, ResourceUtils.getFractionOfOne(R.fraction.exhibit_title_alpha)).let {
            ObjectAnimator.ofPropertyValuesHolder(lytTitle, it).start()
        }
    }

    override fun showTweets(tweets: List<Any>?, hasMore: Boolean) {
        // hasMore is applied to load-more before the list reaches legoAdapter.
        loadingHelper.setLoadMoreEnabled(hasMore)
        legoAdapter.c(tweets)
    }

    override fun setFullscreen(full: Boolean) {
        // Ends any refresh and hides load-more; only when full is false does the no-more-loading
        // toast appear.
        loadingHelper.stopRefreshing()
        loadingHelper.hideLoadMore()
        if (!full) {
            ToastUtils.show(R.string.nomore_loading)
        }
    }

    override fun onItemChecked(position: Int, isBind: Boolean) {
        // Acts only when position differs from the centred item. If the item is not being bound,
        // the recycler jumps there first; pageState then moves and any visible share or repost
        // dialog closes. Example: with item 2 centred, onItemChecked(5, false) scrolls to 5 and
        // closes dialogs, while onItemChecked(2, false) does nothing.
        if (pageState.getCenterPosition() != position) {
            if (!isBind) rccRecycler.scrollToPosition(position)
            pageState.scrollToPosition(position, isBind)
            lofterPostDialog?.let { if (it.isVisible) it.dismiss() }
            shareDialog?.let { if (it.isVisible) it.dismissDialog() }
        }
    }

    override fun setItemSelected(position: Int, play: Boolean) {
        // Selection and progress updates are only forwarded as events carrying the given position.
        eventBus.emit(PlayerLoadingEvent(position, play))
    }

    override fun updateItemRange(position: Int, isPlaying: Boolean, bufferPercent: Int, playProgress: Int) {
        eventBus.emit(ExhibitProgressEvent(position, isPlaying, bufferPercent, playProgress))
    }


    override fun reportTweetClick(tweetBean: TweetContainerBean, position: Int, params: MutableMap<String, Any>, logBean: TweetTrendLogBean?) {
        // A repost's download dialog describes the reposted tweet; otherwise the tweet itself.
        // Videos without a mediaUrl are dropped, and a missing list becomes empty.
        val bean = when (tweetBean.tweetBean?.tweetType) {
            "repost" -> tweetBean.tweetBean!!.repost
            else -> tweetBean.tweetBean
        }
        val mediaUrls = bean?.videos?.mapNotNull {
            it.mediaUrl
        } ?: emptyList()
        // newInstance may return null, and then nothing is shown.
        DownloadShareDialog.newInstance(bean?.tweetId, bean?.user?.stageName, bean?.user?.sid, bean?.user?.avatar, mediaUrls, DownloadCallback(), true, logBean, params, (context as LogParamsInterface).currentPageName)?.let {
            showAllowingStateLoss(it, childFragmentManager, DownloadShareDialog::class.java.simpleName)
        }
    }

    override fun reportTweetShow(tweetBean: TweetContainerBean, x: Int, y: Int, position: Int, params: MutableMap<String, Any>, logBean: TweetTrendLogBean?) {
        // Without WhatsApp the generic tweet share sheet opens; with it, record tweets go straight
        // to WhatsApp, video tweets open the switch dialog at x, y, and other types do nothing.
        if (!ShareAppChecker.isWhatsappInstalled()) {
            tweetBean.tweetBean?.let {
                ShareLauncher.showTweetShareSheet(childFragmentManager, it, StateManager.getInstance().getPageName() ?: "", false)
            }
        } else {
            when (tweetBean.tweetBean?.tweetType) {
                "record" -> {
                    tweetBean.tweetBean!!.recoding?.let {
                        val params = ShareManager.buildRecordingParams(it)
                        ShareLauncher.shareToWhatsapp(activity, params)
                    }
                }
                "video" -> {
                    // The tweet's valid must be exactly true, while a missing repost or a repost
                    // with null valid counts as valid.
                    if (tweetBean.tweetBean!!.valid == true && tweetBean.tweetBean!!.repost?.valid ?: true) {
                        // The log bean uses the page name, or an empty string, and the position as
                        // text.
                        ShareVideoSwitchDialog.showDialog(childFragmentManager, x, y, tweetBean.tweetBean!!, StateManager.getInstance().getPageName() ?: "", TweetTrendLogBean(StateManager.getInstance().getPageName() ?: "", position.toString(), tweetBean.tweetBean!!.grade, tweetBean.tweetBean!!.rInfo, null))
                    }
                }
            }
        }
    }

    override fun onPlayerStateChanged(media: PlayerItem) {
        // Index -1 is passed through; the LogRecordSource cast throws if the context is null or
        // does not implement it.
        RecordingLauncher.launchRecording(context, media.recordings, -1, context as LogRecordSource)
    }

    override fun onTweetShared(data: TweetContainerBean) {
        // Video tweets open ContentActivity with the flag true, but only when tweetId is set;
        // record tweets open the comment rank action.
        when (data.tweetBean?.tweetType) {
            "video" -> {
                context?.let { ctx ->
                    data.tweetBean!!.tweetId?.let {
                        ContentActivity.start(ctx, it, data, true, dataSource)
                    }
                }
            }
            "record" -> {
                context?.let { ctx ->
                    PlayDetailActivity.start(ctx, "action_comment_rank", dataSource)
                }
            }
        }
    }

    override fun onRetry() {
        // Retry opens the gift rank action, or nothing without a context.
        context?.let { ctx ->
            PlayDetailActivity.start(ctx, "action_gift_rank", dataSource)
        }
    }

    override fun onTweetLiked(data: TweetContainerBean) {
        // Record tweets open PlayDetailActivity with no action; other tweets need a tweetId and
        // open ContentActivity with the flag false.
        context?.let { ctx ->
            if (data.tweetBean?.tweetType == "record") {
                PlayDetailActivity.start(ctx, null, dataSource)
            } else if (data.tweetBean?.tweetId != null) {
                ContentActivity.start(ctx, data.tweetBean!!.tweetId!!, data, false, dataSource)
            }
        }
    }

    override fun onLoadMore() {
        presenter.stop()
    }


    override fun onScrollStateChanged2(recyclerView: RecyclerView, vertical: OrientationHelper, scrollState: Int, startPosition: Int) {
        // The presenter seeks only once scrolling settles, but the scroll event is emitted on
        // every state change.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            presenter.seekTo(startPosition)
        }
        eventBus.emit(ExhibitScrollEvent(presenter.playbackPosition, startPosition, scrollState))
    }

    override fun onScrolled2(recyclerView: RecyclerView, vertical: OrientationHelper, dx: Int, dy: Int, offset: Float, position: Int) {
        // The horizontal delta dx goes into the field that onScrollStateChanged2 fills with the
        // scroll state.
        eventBus.emit(ExhibitScrollEvent(presenter.playbackPosition, position, dx))
        // Only downward movement hides the tip; scrolling up leaves it as it is.
        if (dy > 0) {
            lytTip.visibility = View.GONE
        }
    }

    /**
     * From here on, most item callbacks map one-to-one onto a presenter call.
     */
    override fun isAvailable(data: TweetContainerBean): Boolean = presenter.isPlayable(data)

    override fun onItemClicked(data: TweetContainerBean) {
        presenter.preloadTweet(data)
    }

    override fun onMediaToggled(data: TweetContainerBean, followed: Boolean) {
        presenter.setMuted(followed)
    }

    override fun onSeekRequested(data: TweetContainerBean, position: Int) {
        presenter.playFrom(data, position)
    }

    override fun onSeekStarted(data: TweetContainerBean) {
        presenter.startPlayback(data)
    }

    override fun onSeekStopped(data: TweetContainerBean, position: Int) {
        // playFrom runs before onTweetSelected; onSeekRequested makes the same playFrom call
        // alone.
        presenter.playFrom(data, position)
        presenter.onTweetSelected(data)
    }

    override fun onSummaryTouched(data: TweetContainerBean) {
        presenter.bindTweet(data)
    }

    override fun onSummaryClicked(data: TweetContainerBean) {
        presenter.onTweetShown(data)
    }

    override fun onRepostClicked(data: TweetContainerBean, valid: Int, max: Int) {
        presenter.playRange(data, valid, max)
    }

    override fun updateTweetProgress(data: TweetContainerBean, startPosition: Int, lastDismiss: Int) {
        // The repost dialog opens only for a non-null tweet while the activity is alive.
        data.tweetBean?.takeIf { ActivityUtils.isActivityAlive(context) }?.let {
            RepostDialog.showRepostDialog(childFragmentManager, startPosition, lastDismiss, it, (context as LogParamsInterface).currentPageName, dataSource)
        }
    }

    override fun onLikeToggled(data: TweetContainerBean) {
        presenter.loadTweet(data)
    }

    override fun onCommentClicked(data: TweetContainerBean) {
        presenter.onTweetRemoved(data)
    }

    override fun onDownloadClick(data: TweetContainerBean, position: Int) {
        presenter.startPlaybackAt(data, position)
    }

    override fun onShareWhatsApp(data: TweetContainerBean, start: Int, end: Int, progress: Int) {
        presenter.playWithProgress(data, start, end, progress)
    }

    override fun onGiftClicked(data: TweetContainerBean) {
        presenter.resumeTweet(data)
    }

    override fun onSingClicked(data: TweetContainerBean) {
        // The presenter update waits for the login result and runs only if login succeeded.
        RxLoginHelper(activity).requestLogin(false).subscribe {
            if (it) {
                presenter.onTweetUpdated(data)
            }
        }
    }

    override fun onSurfaceCreated(data: TweetContainerBean, surface: Surface) {
        // Both surface callbacks hand the surface and its item to the presenter.
        presenter.playOnSurface(data, surface)
    }

    override fun onSurfaceDestroyed(data: TweetContainerBean, surface: Surface) {
        presenter.attachSurface(data, surface)
    }

    /**
     * Holds no state, so each download report creates a fresh instance; both outcomes only show a
     * toast.
     */
    class DownloadCallback : DownloadShareDialog.ShareCallback {
        override fun onSuccess(paths: List<String>) {
            ToastUtils.show(R.string.download_success)
        }

        override fun onFailure(msg: String) {
            ToastUtils.show(R.string.download_failed_and_later)
        }
    }

}
