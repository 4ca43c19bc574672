/*
 * Shows one video post full-screen: the video on a TextureView, its cover, author and follow
 * badge, like, repost and comment counts, topic or prop chips, a music label and a bottom sheet
 * that holds a comment tab. The presenter drives the page: onViewCreated binds the post it already
 * holds, and later updates come back through the TweetPlayerView callbacks such as onReady,
 * onEvent, onProgress and showLyrics. Most clicks and gestures are passed to presenter methods,
 * and like, repost and comment actions first pass an RxLoginHelper login check. A drag on the
 * content shrinks it and fades the root background; releasing past 10% of the screen finishes the
 * activity, otherwise the content animates back. The Surface and the tri-state
 * scrollDirectionLocked are kept as fields so the lifecycle and gesture callbacks can share them.
 */
package com.lorrenia.quasato.detail.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.appbar.ScrollBottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.addCallbacks
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setPivot
import com.lorrenia.framework.utils.extensions.setScale
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.framework.view.AutoScrollTextView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.BgmRecordingVideoActivity
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.exhibit.TopicItemBinder
import com.lorrenia.quasato.detail.presenter.TweetPlayerView
import com.lorrenia.quasato.detail.presenter.TweetVideoPresenter
import com.lorrenia.quasato.detail.tweet.TweetDetailPresenter
import com.lorrenia.quasato.detail.ui.adapter.TopicAdapter
import com.lorrenia.quasato.detail.ui.comment.CombinedCommentFragment
import com.lorrenia.quasato.detail.ui.comment.RepostMenuDialog
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.props.model.Props
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.SwitcherLyricView
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.share.ui.ShareMenuDialog
import com.lorrenia.quasato.trend.view.guide.TrendPresenter as TrendSwipeGuideHelper
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.animView.HeartView
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sqrt

class StandVideoFragment : MvpSupportFragment<TweetVideoPresenter, TweetPlayerView>(), TextureView.SurfaceTextureListener, View.OnClickListener, LogParamsInterface, TopicItemBinder.TopicClickListener, TweetPlayerView, SwipeGestureDetector.SwipeListener {
    private val clStandVideo: CoordinatorLayout by bindView(R.id.cl_stand_video)
    /**
     * Reads view!! lazily, so the first access must come after onCreateView has returned a view;
     * onViewCreated makes that first access through resetLayout.
     */
    private val lytRoot: View by lazy { view!! }
    private val lytTitle: View by bindView(R.id.lyt_title)
    private val imbBack: ImageButton by bindView(R.id.imb_back)
    private val imbMore: ImageButton by bindView(R.id.imb_more)
    private val rvHotTopics: RecyclerView by bindView(R.id.rv_topic)
    private val uNameView: LinearGradientTextView by bindView(R.id.user_name_view_tv_name)
    private val llSongName: LinearLayout by bindView(R.id.ll_song_name)
    private val cmsSongName: AutoScrollTextView by bindView(R.id.cms_song_name)
    private val lytContent: ViewGroup by bindView(R.id.lyt_content)
    private val lytInner: AspectRatioFrameLayout by bindView(R.id.lyt_inner)
    private val ttrVideo: TextureView by bindView(R.id.ttr_video)
    private val mLyricView: SwitcherLyricView by bindView(R.id.slv_lyric)
    private val imgCover: ImageView by bindView(R.id.img_cover)
    private val csmLoading: STLoadingView by bindView(R.id.csm_loading)
    private val imbMedia: ImageButton by bindView(R.id.imb_media)
    private val lytAdult: ViewGroup by bindView(R.id.lyt_adult)
    private val imbBackShadow: ImageButton by bindView(R.id.imb_back_shadow)
    private val btnRetry: Button by bindView(R.id.btn_retry)
    private val cmsAvAvatar: AvatarView by bindView(R.id.cms_av_avatar)
    private val cmsIvFollowSvga: SVGAImageView by bindView(R.id.cms_iv_follow_svga)
    private val cmsFlFollow: FrameLayout by bindView(R.id.cms_fl_follow)
    private val lytWhatsapp: ViewGroup by bindView(R.id.lyt_whatsapp)
    private val whatsappSpace: Space by bindView(R.id.whatsapp_space)
    private val lytLike: ViewGroup by bindView(R.id.lyt_like)
    private val csmLike: HeartView by bindView(R.id.csm_like)
    private val txtLike: TextView by bindView(R.id.txt_like)
    private val lytRepost: ViewGroup by bindView(R.id.lyt_repost)
    private val txtRepost: TextView by bindView(R.id.txt_repost)
    private val lytComment: ViewGroup by bindView(R.id.lyt_comment)
    private val txtComment: TextView by bindView(R.id.txt_comment)
    private val cmsCover: ImageView by bindView(R.id.iv_cover)
    private val lytCover: View by bindView(R.id.lyt_cover)
    /**
     * Built lazily from lytHotspot, so it must not be touched before the view exists.
     */
    private val behavior: ScrollBottomSheetBehavior<ViewGroup> by lazy { ScrollBottomSheetBehavior.c(lytHotspot) }
    private val lytHotspot: ViewGroup by bindView(R.id.lyt_hotspot)
    private val txtDesc: ReadMoreTextView by bindView(R.id.txt_desc)
    private val spcOutside: View by bindView(R.id.spc_outside)
    private val hotTopicAdapter: TopicAdapter by lazy { TopicAdapter() }
    private val txtLovely: TextView by bindView(R.id.txt_lovely)
    private val stlFettle: SlidingTabLayout by bindView(R.id.stl_fettle)
    private val vpgFettle: ViewPager by bindView(R.id.vpg_fettle)
    /**
     * Wraps the TextureView's SurfaceTexture. It is null until onSurfaceTextureAvailable and again
     * after onSurfaceTextureDestroyed, and onResume passes it to the presenter again when it is
     * set.
     */
    private var surface: Surface? = null
    /**
     * Created on first use, which is the delayed guide post in bindTweetBean or the dismiss in
     * onDestroyView.
     */
    private val swipeGuideHelper by lazy {
        TrendSwipeGuideHelper()
    }
    /**
     * Null means no drag has been recognised in the current gesture. onSwipeScroll sets it to
     * true, onSwipeFling ignores flings while it is non-null, and onSwipeEnd settles the drag and
     * resets it to null.
     */
    private var scrollDirectionLocked: Boolean? = null
    /**
     * Set true once bindTweetBean finds a first video. showHintBubble and hideHintBubble do
     * nothing until then.
     */
    private var hasVideo: Boolean = false
    /**
     * Cache of the parsed follow animation. loadFollowSvga skips parsing once it is set, and
     * playFollowSvga shows nothing while it is still null, for example when parsing has not
     * finished.
     */
    private var videoItem: SVGAVideoEntity? = null

    /**
     * Both lateinit fields are assigned in onAttach, which runs before onViewCreated installs
     * gestureHelper as the content's touch listener.
     */
    private lateinit var gestureHelper: SwipeGestureDetector
    private lateinit var viewConfiguration: ViewConfiguration
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment. Its callbacks are cleared on every rebind and in onStop.
     */
    private val handler = Handler()

    /**
     * Stays null when there is no activity in onViewCreated, and then showProgress and
     * hideProgress do nothing.
     */
    private var loadingDialog: ProgressDialogHelper? = null

    ///////////////////////////////////////////////////////////////////////////
    // Initialize
    ///////////////////////////////////////////////////////////////////////////

    override fun createPresenter(): TweetVideoPresenter = TweetDetailPresenter(activity as LogRecordSource).also {
        arguments?.let { b -> it.arguments = b }
        it.intent = activity?.intent
    }

    /**
     * Takes the page name from the host context when that context implements LogParamsInterface,
     * and otherwise returns an empty string. getSource2 follows the same rule.
     */
    override fun getCurrentPageName(): String {
        return (context as? LogParamsInterface)?.currentPageName ?: ""
    }

    override fun getSource2(): String {
        return (context as? LogParamsInterface)?.source2 ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewConfiguration = ViewConfiguration.get(context)
        gestureHelper = SwipeGestureDetector(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends the event as soon as the fragment is created, before any view exists.
        CacheManager.getInstance().emit(AdMuteEvent(6))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_stand_video, container, false)
    }

    /**
     * resetLayout runs first so the root background alpha is 255 and the content is unscaled and
     * untranslated before any drag starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            DeviceUtils2.setDarkStatusBar(it)
        }
        resetLayout()
        imbBack.setOnClickListener(this)
        imbMore.setOnClickListener(this)
        // Every touch on the content goes through gestureHelper. It calls back onDown,
        // onDoubleTap, onSingleTapConfirmed and the onSwipe methods of this fragment.
        lytContent.setOnTouchListener(gestureHelper)
        imbBackShadow.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        cmsFlFollow.setOnClickListener(this)

        //whatsapp处理
        if (ShareAppChecker.isWhatsappInstalled()) {
            lytWhatsapp.visibility = View.VISIBLE
            whatsappSpace.visibility = View.VISIBLE
        } else {
            lytWhatsapp.visibility = View.GONE
            whatsappSpace.visibility = View.GONE
        }

        lytWhatsapp.setOnClickListener(this)
        lytLike.setOnClickListener(this)
        lytRepost.setOnClickListener(this)
        lytComment.setOnClickListener(this)
        initHotTopics()
        lytCover.setOnClickListener(this)
        uNameView.setOnClickListener(this)
        cmsSongName.setTextScrolled(true)
        llSongName.setOnClickListener(this)
        spcOutside.setOnClickListener(this)
        cmsAvAvatar.setOnClickListener(this)

        // 使用TextureView
        ttrVideo.surfaceTextureListener = this


        loadingDialog = activity?.let {
            ProgressDialogHelper(it)
        }

        // While the presenter is paused, this step is skipped: the comment pager is not built, the
        // page-show event is not logged and no post is bound.
        if (!presenter.paused) {
            onStart5()
            logPageShow()
            presenter.tweet?.tweetBean?.let {
                bindTweetBean(it)
            }
        }
    }

    private fun initHotTopics() {
        // Lays the chips out in rows starting from the leading edge.
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rvHotTopics.layoutManager = flexboxLayoutManager
        hotTopicAdapter.listener = this
        rvHotTopics.adapter = hotTopicAdapter
    }

    /**
     * Props take precedence over topics. With no props, at most the first two topics (index 0 and
     * 1) become chips of type 0; otherwise only the first prop becomes a chip of type 1, with its
     * action link built from SmLinks. Example: 3 topics and no props give 2 chips; 3 topics and 2
     * props give 1 prop chip. When there are no props and no topics, an empty list is still passed
     * to the adapter.
     */
    private fun bindTopicsAndProps(topics: List<TopicModel>?, props: List<Props>?) {
        val list: List<TopicItemBinder.TopicItemModel>? = if (CollectionUtils.isNullOrEmpty(props)) {
            topics?.filterIndexed { index, _ -> index <= 1 }?.map {
                TopicItemBinder.TopicItemModel(it.topicId.toLongOrZero(), it.name, it.actionUrl, 0)
            } ?: emptyList()
        } else {
            props?.filterIndexed { index, _ -> index == 0 }?.map {
                TopicItemBinder.TopicItemModel(it.propsId, it.name, SmLinks.builder.propSquare(it.propsId.toString()), 1)
            }
        }
        if (list != null) {
            hotTopicAdapter.c(list)
        }
    }

    /**
     * Parses the asset at most once per fragment, because the result is kept in videoItem. Parse
     * errors reported through onError are ignored, and exceptions thrown during the call are only
     * logged at verbose level.
     */
    private fun loadFollowSvga() {
        if (videoItem != null) {
            return
        }
        try {
            SvgaFileLoader.getParser().parse("video_detail_follow.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    this@StandVideoFragment.videoItem = videoItem
                }

                override fun onError() {
                }
            })
        } catch (e: Exception) {
            LogUtils.verbose(e.toString())
        }
    }

    /**
     * Returns at once when cmsIvFollowSvga.f() is true. Otherwise, if the parsed animation is
     * ready, it is set as a drawable with one loop and cmsIvFollowSvga.c() is called.
     */
    private fun playFollowSvga() {
        if (cmsIvFollowSvga.f()) {
            return
        }
        videoItem?.let {
            cmsIvFollowSvga.setImageDrawable(SVGADrawable(it))
            cmsIvFollowSvga.setLoops(1)
            cmsIvFollowSvga.c()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Life Cycle
    ///////////////////////////////////////////////////////////////////////////

    override fun onStart() {
        super.onStart()

        val user = UserManager.instance.getCurrentUser()
        if (user != null && user.isAdult) {
            lytAdult.visibility = View.GONE
        }
        showHintBubble()

    }

    /**
     * Hands the surface kept from an earlier onSurfaceTextureAvailable back to the presenter. When
     * the texture is not available yet, nothing happens here, and the listener passes the surface
     * later.
     */
    override fun onResume() {
        super.onResume()
        surface?.let {
            presenter.onSurfaceChanged(it)
        }
    }

    /**
     * presenter.onStart runs only when the fragment becomes visible. Becoming hidden triggers
     * nothing here.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        if (visible) {
            presenter.onStart()
        }
    }

    /**
     * Returns true after passing STATE_COLLAPSED to the behaviour when its current state is
     * anything else. Returns false, changing nothing, when it is already collapsed.
     */
    fun onResume2(): Boolean {
        return if (behavior.c() != BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.c(BottomSheetBehavior.STATE_COLLAPSED)
            true
        } else {
            false
        }
    }

    /**
     * Returns an empty string when the presenter has no post yet.
     */
    fun getTweetUserId() = presenter.tweet?.tweetBean?.userId ?: ""

    ///////////////////////////////////////////////////////////////////////////
    // TweetVideoPresenter
    ///////////////////////////////////////////////////////////////////////////

    override fun onRetry() {
        // Finishes the host activity. settleDrag also calls it at the end of a drag-to-dismiss.
        activity?.finish()
    }

    /**
     * The keep-screen-on flag follows the muted value passed in.
     */
    override fun setMuted(muted: Boolean) {
        activity?.window?.let {
            DeviceUtils3.setKeepScreenOn(it, muted)
        }
    }

    /**
     * Only the first video is used. Wider-than-tall videos keep a fixed width, and all others zoom
     * to fill. Example: 1080x1920 gives ratio 0.5625 with zoom; 1920x1080 gives 1.78 with fixed
     * width.
     */
    override fun bindTweetBean(bean: TweetBean) {
        val video = bean.videos?.getOrNull(0)
        video?.let {
            if (it.width > it.height) {
                lytInner.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
            } else {
                lytInner.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
            lytInner.setAspectRatio(it.width * 1f / it.height)
            //加载封面图片
            GlideSdk.with(imgCover)
                .load(it.coverUrl)
                .into(imgCover)

            // Marking hasVideo before showHintBubble lets the cover start rotating now, rather
            // than waiting for the next onStart.
            hasVideo = true
            lytCover.visibility = View.VISIBLE
            showHintBubble()

            // A "record" music source shows the recording cover and "song - singer". A "video"
            // source shows that post's author avatar and name. No music shows this post's own
            // author, and any other tweetType leaves the label unchanged.
            if (it.videoBgmBean != null) {
                video.videoBgmBean?.let { bgm ->
                    if (bgm.tweetBean?.tweetType == "record") {

                        val recoding = bgm.tweetBean?.recoding
                        val cover = recoding?.recording?.cover_image
                        if (!cover.isNullOrEmpty()) {
                            GlideSdk.with(cmsCover)
                                .load(cover)
                                .transform(CenterCrop(), CircleCrop())
                                .into(cmsCover)
                        }

                        if (!recoding?.getSongName().isNullOrEmpty()) {
                            val stringBuffer = StringBuffer()
                            stringBuffer.append(recoding?.getSongName())
                            // The singer part is appended only when a stage name exists, so the
                            // label can be the song name alone.
                            if (!recoding?.user?.stageName.isNullOrEmpty()) {
                                stringBuffer.append(" - ${recoding?.user?.stageName}")
                            }
                            cmsSongName.text = stringBuffer.toString()
                            llSongName.visibility = View.VISIBLE
                        }
                    } else if (bgm.tweetBean?.tweetType == "video") {
                        GlideSdk.with(cmsCover)
                            .load(bgm.tweetBean?.user?.avatar)
                            .transform(CenterCrop(), CircleCrop())
                            .into(cmsCover)
                        cmsSongName.text = ResourceUtils.getFormattedString(R.string.detail_bgm_desc, bgm.tweetBean?.user?.stageName)
                        llSongName.visibility = View.VISIBLE
                    }
                }
            } else {
                GlideSdk.with(cmsCover)
                    .load(bean.user?.avatar)
                    .transform(CenterCrop(), CircleCrop())
                    .into(cmsCover)
                cmsSongName.text = ResourceUtils.getFormattedString(R.string.detail_bgm_desc, bean.user?.stageName)
                llSongName.visibility = View.VISIBLE
            }
        }

        // Passes the post's hot topics and the first video's props on; props take precedence over
        // topics.
        bean.let { tweetBean ->
            val topics = tweetBean.hotTopics
            val props = tweetBean.videos?.getOrNull(0)?.propsList
            bindTopicsAndProps(topics, props)
        }

        // Throws when the post has no user.
        presenter.onUserUpdated(bean.user!!)

        //likeView
        csmLike.setLikeState(if (bean.isLiked) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE, false)
        //likeNum
        txtLike.text = TextFormatter.formatCompactInt(bean.likeNum)
        //repostNum
        txtRepost.text = TextFormatter.formatCompactInt(bean.repostNum)
        //commentNum
        txtComment.text = TextFormatter.formatCompactInt(bean.commentNum)
        // follow
        uNameView.text = ("@ ${ResourceUtils.wrapIfRtlStart(bean.user?.stageName)}")

        cmsAvAvatar.loadAvatar(bean.user?.avatar)

        // This block is skipped entirely while cmsIvFollowSvga.f() is true. Otherwise the follow
        // badge appears only for someone else's post whose author is not yet followed, and the
        // animation for a later tap is loaded in advance.
        if (!cmsIvFollowSvga.f()) {
            if (!UserManager.instance.isCurrentUser(bean.user?.userID) && !(bean.user?.isFollowed ?: false)) {
                cmsFlFollow.visibility = View.VISIBLE
                cmsFlFollow.isClickable = true
                cmsIvFollowSvga.setImageResource(R.drawable.ic_add_video_follow)
                loadFollowSvga()
            } else {
                cmsFlFollow.visibility = View.GONE
            }
        }

        //desc
        if (!bean.text.isNullOrEmpty()) {
            txtDesc.visibility = View.VISIBLE
            if (txtDesc.getText().isNullOrEmpty()) {
                val color = ResourceUtils.getColor(R.color.white)
                HashTagHelper.displayTagTextWithColors(bean.text, txtDesc, color, color)
            }
        } else {
            txtDesc.visibility = View.GONE
        }
        //lovely
        txtLovely.text = TextFormatter.formatCompactInt(bean.likeNum)
        // When stlFettle.d(0) returns a tab, its title is the plain comment label for zero
        // comments; otherwise the label is formatted with the count.
        val tab = stlFettle.d(0)
        tab?.text = if (bean.commentNum == 0) {
            ResourceUtils.getString3(R.string.detail_action_content_comment)
        } else {
            ResourceUtils.getFormattedString(R.string.detail_fettle_title_comment, bean.commentNum)
        }
        // Clearing pending callbacks first restarts the 3-second timer on every bind. Example:
        // binds at 0 s and at 2 s show the swipe guide once, at 5 s, and only if the activity is
        // still alive.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (com.lorrenia.framework.utils.extensions.ActivityUtils.isActivityAlive(activity)) {
                swipeGuideHelper.showWithGesture(gestureHelper, clStandVideo, lytContent)
            }
        }, 3000)

    }

    override fun onTopicClick(topicId: Long, hashTag: String?) {
        // The hashTag string is opened as a link, and only when it is non-null.
        hashTag?.let {
            DeepLinkHandler.openUrlIfNetworkAvailable(context, it)
        }
    }

    /**
     * The comment pager is built only when the post ID is known. The single
     * CombinedCommentFragment receives whether commentStatus is 1, the media type and the trend
     * log.
     */
    override fun onStart5() {
        presenter.tweet?.tweetBean?.tweetId?.let { tweetId ->
            val titles = ResourceUtils.getStringArray2(R.array.detail_fettle_titles)
            val fragments = arrayListOf<Fragment>(
                CombinedCommentFragment.newInstance(tweetId, presenter.tweet?.tweetBean?.commentStatus == 1, presenter.mediaType, presenter.trendLog)
            )
            stlFettle.setViewPager(vpgFettle, titles, activity, fragments)
            vpgFettle.currentItem = 1
        }
        androidx.viewpager.widget.f().f(vpgFettle)
    }

    /**
     * After the cover, loading and media button are set, an "adult_card" show event is logged with
     * the login type added to the shared parameters.
     */
    override fun onReady() {
        imgCover.setVisibility(View.VISIBLE)
        csmLoading.setVisibility(View.GONE)
        imbMedia.setVisibility(View.GONE)
        val map = buildLogParams()
        map["user_login_type"] = CommonUtils.getLoginType()
        EventLogger.getInstance().logShow(currentPageName, "adult_card", source2, map)
    }

    /**
     * Code 0 restores the cover and media button and shows the no-network toast. Code 1 reads a
     * Boolean from extras[0] to show or hide the loader. Code 2 reads a Boolean to hide or show
     * the media button. Any other code is ignored. A missing or non-Boolean extra makes the cast
     * throw.
     */
    override fun onEvent(what: Int, vararg extras: Any?) {
        when (what) {
            0 -> {
                imgCover.setVisibility(View.VISIBLE)
                csmLoading.setVisibility(View.GONE)
                imbMedia.setVisibility(View.VISIBLE)
                ToastUtils.show(R.string.play_err_no_network)
            }
            1 -> {
                val start = extras[0] as Boolean
                if (start) {
                    csmLoading.setVisibility(View.VISIBLE)
                    imbMedia.setVisibility(View.GONE)
                } else {
                    csmLoading.setVisibility(View.GONE)
                }
            }
            2 -> {
                val ready = extras[0] as Boolean
                if (ready) {
                    imbMedia.setVisibility(View.GONE)
                } else {
                    imbMedia.setVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Makes the like button clickable again after the like click or a double-tap like disabled it.
     * The heart state follows showControls.
     */
    override fun setControls(showControls: Boolean, animated: Boolean) {
        lytLike.isClickable = true
        csmLike.setLikeState(if (showControls) HeartView.LikeState.LIKE else HeartView.LikeState.UNLIKE, animated)
    }

    fun refreshDetail() {
        presenter.onRelease()
    }

    /**
     * Opens the share dialog only while the context is active. Casting the context to
     * LogParamsInterface throws when it does not implement it. Delete handling gets whether the
     * current user owns the post, and a non-public post changes the share items requested.
     */
    override fun bindTweet(origin: TweetContainerBean) {

        if (ActivityUtils.isContextActive(context)) {
            origin.tweetBean?.let {
                val shareTrackSource = (context as LogParamsInterface).currentPageName
                val dialog = ShareDialogFragment.newInstance(false, true, shareTrackSource,
                    ArrayList(ShareHelper.getShareItems(true, false, !it.isPublic)),
                    TweetShareHelper.buildShareParams(it), presenter.trendLog)
                dialog.setTweetDeleteListener(3, it.userId == UserManager.instance.getCurrentUserId(), it)
                dialog.showAllowingStateLoss(childFragmentManager, "share")
            }
        }

    }

    /**
     * The repost menu opens only after login succeeds, the post has an ID and the context is still
     * active.
     */
    override fun onTweetUpdated(origin: TweetContainerBean) {
        addDisposable(RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipRepost).subscribe({ isLoggedIn ->
            if (isLoggedIn) {
                val smId = origin.tweetBean?.tweetId ?: return@subscribe
                if (ActivityUtils.isContextActive(context)) {
                    val dialog = RepostMenuDialog.newInstance(smId, origin.tweetBean, presenter.trendLog)
                    dialog.showAllowingStateLoss(childFragmentManager, "repost")
                }
            }
        }))
    }

    /**
     * After login succeeds, passes STATE_EXPANDED to the bottom sheet and logs the stand_card show
     * event.
     */
    override fun onTweetRemoved(origin: TweetContainerBean) {
        addDisposable(RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipComment).subscribe { s ->
            if (s) {
                behavior.c(BottomSheetBehavior.STATE_EXPANDED)
                logStandCard()
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // Util
    ///////////////////////////////////////////////////////////////////////////

    override fun onClick(v: View) {
        when (v.id) {
            // The retry button calls presenter.onResume, hides the adult overlay and logs the
            // retry click.
            R.id.btn_retry -> {
                presenter.onResume()
                lytAdult.setVisibility(View.GONE)
                EventLogger.getInstance().logClick(currentPageName, "adult_retry", source2, buildLogParams())
            }
            // The music label and the cover both open the music page. It uses the music source's
            // smId when there is one, otherwise this post's own ID.
            R.id.ll_song_name,
            R.id.lyt_cover -> presenter.tweet?.tweetBean?.videos?.let { videos ->
                val videoBgmBean = videos.getOrNull(0)?.videoBgmBean
                if (videoBgmBean != null) {
                    openBgmRecording(videoBgmBean.smId.toString())
                } else {
                    presenter.tweet?.tweetBean?.tweetId?.let { openBgmRecording(it) }
                }
            }
            R.id.imb_back,
            R.id.imb_back_shadow -> activity?.finish()
            // Repost and comment taps only delegate to the presenter; the comment tap calls the
            // same method as a type-8 fling.
            R.id.lyt_repost -> presenter.onPlay()
            R.id.lyt_comment -> presenter.onBuffering()
            // After login, the like button stays unclickable until setControls makes it clickable
            // again, so a second tap cannot start another request.
            R.id.lyt_like -> {
                addDisposable(RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipLike).subscribe({
                    if (it) {
                        lytLike.isClickable = false
                        presenter.onPause()
                    }
                }))
            }
            R.id.user_name_view_tv_name,
            R.id.cms_av_avatar -> {
                presenter.tweet?.tweetBean?.user?.userID?.let { userId ->
                    ActivityJumpUtil.openProfileById(context, userId) }
            }
            // The badge is made unclickable before anything else, so repeated taps do nothing
            // until resetFollowButton restores it.
            R.id.cms_iv_follow_svga,
            R.id.cms_fl_follow -> {
                cmsFlFollow.isClickable = false
                playFollowSvga()
                logFollowClick()
                presenter.onComplete()
            }
            // shareRepost checks again that the app is installed before opening the share menu.
            R.id.lyt_whatsapp -> {
                logWhatsappClick()
                shareRepost()
            }
            R.id.imb_more -> {
                logMoreClick()
                presenter.onSeekDone()
            }
            R.id.spc_outside -> behavior.c(BottomSheetBehavior.STATE_COLLAPSED)
            else -> Unit
        }
    }

    /**
     * Works out a start and end time and passes them to BgmRecordingVideoActivity. For a "record"
     * source, lyricStart and lyricEnd are moved back by hookStart when the recording is a normal
     * solo hook; otherwise they are used as they are. Example: lyric 30000 to 45000 with hookStart
     * 20000 gives 10000 to 25000.
     */
    private fun openBgmRecording(smId: String) {
        var startTime: Long = 0
        var endTime: Long = 0
        val video = presenter.tweet?.tweetBean?.videos?.getOrNull(0)
        if (video?.videoBgmBean != null) {
            when (video.videoBgmBean?.tweetBean?.tweetType ?: "") {
                "record" -> {
                    val start = if (video.videoBgmBean?.tweetBean?.recoding?.recording?.isNormalSoloHook() == true) {
                        video.videoBgmBean?.tweetBean?.recoding?.song?.hookStart?.toLong() ?: 0L
                    } else {
                        0L
                    }
                    startTime = (video.videoBgmBean?.lyricStart ?: 0L) - start
                    endTime = (video.videoBgmBean?.lyricEnd ?: 0L) - start
                }
                "video" -> {
                    // A "video" source starts at 0 and ends at that post's first video duration
                    // times 1000. Example: 15 becomes 15000.
                    endTime = (video.videoBgmBean?.tweetBean?.videos?.getOrNull(0)?.duration ?: 0) * 1000L
                }
            }
        } else {
            // Without a music source, the window is 0 to this post's own video duration times
            // 1000. A source of any other type leaves both times at 0.
            endTime = ((video?.duration ?: 0) * 1000L)
        }

        context?.let {
            BgmRecordingVideoActivity.start(it, smId, null, startTime, endTime)
        }
    }

    /**
     * Makes the follow badge visible and clickable again after the tap disabled it, calls
     * cmsIvFollowSvga.e() and restores the static icon.
     */
    override fun resetFollowButton() {
        cmsFlFollow.isClickable = true
        cmsFlFollow.visibility = View.VISIBLE
        cmsIvFollowSvga.e()
        cmsIvFollowSvga.setImageResource(R.drawable.ic_add_video_follow)
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Putting the pivot at the centre on every touch-down makes the drag scaling in
        // applyDragProgress shrink the content around its middle.
        lytContent.setPivot(lytContent.width / 2f, lytContent.height / 2f)
        return super.onDown(e)
    }

    /**
     * Once the list holds 6 or more views, a double tap goes to the default handling, so at most 6
     * like animations run at once. The event is copied because the login result can arrive after
     * the original event is gone, and the copy is recycled whether or not login succeeds.
     */
    override fun onDoubleTap(event: MotionEvent): Boolean {
        if (likeAnimations.size > 5) return super.onDoubleTap(event)
        val eventCopy = MotionEvent.obtain(event)
        addDisposable(RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipLike)
                .subscribe({ success ->
                    if (success) {
                        spawnLikeAnimation(eventCopy)
                    }
                    eventCopy.recycle()
                }))
        return true
    }

    /**
     * Plays a like animation at the tap and likes the post if it is not liked yet. Always returns
     * false.
     */
    private fun spawnLikeAnimation(event: MotionEvent): Boolean {
        val animView = LottieAnimationView(context)
        // 随机取一组参数
        val index = (Math.random() * rotationDegrees.size).toInt()
        animView.setPivotX(event.getX())
        animView.setPivotY(event.getY() - DimenUtils.dpToPx(10f))
        animView.setRotation(rotationDegrees[index])
        animView.setScale(scaleFactors[index])
        // The view is a square of 345dp times the scale. Its left edge sits half a side left of
        // the tap, and its vertical centre sits 10dp above the tap. Example: at scale 0.5 the side
        // is 172.5dp and the left edge is 86.25dp left of the tap.
        animView.setX(event.getX() - DimenUtils.dpToPx(345f) / 2 * scaleFactors[index])
        animView.setY(event.getY() - DimenUtils.dpToPx(10f) - DimenUtils.dpToPx(345f) / 2 * scaleFactors[index])
        animView.setAnimation("lottie/like/anim.json")
        animView.setImageAssetsFolder("lottie/like/images")
        likeAnimations.add(animView)
        clStandVideo.addView(animView, DimenUtils.dpToPx(345f * scaleFactors[index]), DimenUtils.dpToPx(345f * scaleFactors[index]))
        animView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // A view is removed only while it is no longer animating and still attached, so
                // running end and cancel both remove it once, with no double removal.
                if (!animView.isAnimating && clStandVideo.indexOfChild(animView) != -1) {
                    clStandVideo.removeView(animView)
                    likeAnimations.remove(animView)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                if (!animView.isAnimating && clStandVideo.indexOfChild(animView) != -1) {
                    clStandVideo.removeView(animView)
                    likeAnimations.remove(animView)
                }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animView.playAnimation()
        // An already liked post only gets the animation. Otherwise the like button is disabled and
        // presenter.onError is called, as in the like click path.
        val liked = presenter.tweet?.tweetBean?.isLiked
        if (liked != null)
            if (liked)
                return false
        lytLike.isClickable = false
        presenter.onError()
        return false
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Passes whether the media button is visible to presenter.onMuteChanged, and always
        // consumes the tap.
        presenter.onMuteChanged(imbMedia.getVisibility() == View.VISIBLE)
        return true
    }


    override fun onSwipeScroll(gestureType: Int, e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Type 4 is tracked along rawY and type 1 along rawX. Both set the lock, so a later fling
        // in the same gesture is ignored. Other types are not consumed.
        when (gestureType) {
            // 下拉返回
            4 -> {
                scrollDirectionLocked = true
                applyDragProgress(e1.rawY, e2.rawY, true)
                return true
            }
            1 -> {
                scrollDirectionLocked = true
                applyDragProgress(e1.rawX, e2.rawX, false)
                return true
            }
        }
        return false
    }

    override fun onSwipeFling(gestureType: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        var consumed = false
        // 如果已经识别了滑动方向，就不再处理Fling
        if (scrollDirectionLocked != null) {
            return consumed
        }
        when (gestureType) {
            // Type 8 calls the same presenter method as the comment button. Type 2 opens the
            // author's profile, and the fling is consumed even when there is no user ID.
            8 -> {
                presenter.onBuffering()
                consumed = true
            }
            2 -> {
                presenter.tweet?.tweetBean?.userId?.let {
                    ActivityJumpUtil.openProfileById(context, it)
                }
                consumed = true
            }
        }
        return consumed
    }

    override fun onSwipeEnd(e1: MotionEvent, e2: MotionEvent) {
        // 处理滑动结束后的动作
        scrollDirectionLocked?.let {
            if (it) {
                if (gestureHelper.scrollDirection == 4) {
                    settleDrag(e1.rawY, e2.rawY, true)
                } else {
                    settleDrag(e1.rawX, e2.rawX, false)
                }
            }
        }
        scrollDirectionLocked = null
    }

    override fun onStop() {
        // Stops the cover rotation and drops the pending swipe guide, so neither keeps running
        // while the page is stopped.
        super.onStop()
        hideHintBubble()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        // The guide is dismissed from clStandVideo before the view is torn down.
        swipeGuideHelper.dismiss(clStandVideo)
        super.onDestroyView()
    }

    override fun showLyrics(lyric: LyricInfo?) {
        //加载歌词显示控件
        lyric?.let {
            mLyricView.setLyric(it)
            mLyricView.visibility = View.VISIBLE
        } ?: apply {
            mLyricView.visibility = View.GONE
        }
    }

    override fun onProgress(duration: Long, position: Long) {
        // Lyric time is updated only when the duration is known and lyrics are showing.
        if (duration > 0 && mLyricView.visibility == View.VISIBLE) {
            mLyricView.updateTime(position)
        }
    }

    override fun showProgress() {
        loadingDialog?.show()
    }

    override fun hideProgress() {
        loadingDialog?.dismiss()
    }

    /**
     * Returns without doing anything when there is no post, the app is not installed, the post is
     * not marked valid (null counts as not valid) or its repost is explicitly invalid. A missing
     * repost, or one whose validity is null, passes.
     */
    private fun shareRepost() {
        val tweet = presenter.tweet?.tweetBean
        if (tweet == null || !ShareAppChecker.isWhatsappInstalled()) return
        if (tweet.valid != true || tweet.repost?.valid == false) return
        ShareMenuDialog.show(childFragmentManager, tweet, currentPageName, presenter.trendLog)
    }

    ///////////////////////////////////////////////////////////////////////////
    // TextureView.SurfaceTextureListener
    ///////////////////////////////////////////////////////////////////////////

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // The Surface is stored after the presenter receives it, so onResume can pass the same
        // Surface again later.
        val surface = Surface(surfaceTexture)
        presenter.onSurfaceChanged(surface)
        this.surface = surface
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // ignore
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        // Returning true lets the TextureView release the SurfaceTexture. The stored Surface is
        // given to the presenter first and then cleared, so onResume stops using it.
        surface?.let {
            presenter.bindSurface(it)
        }
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // The first frame drawn hides the cover. The check avoids calling setVisibility on every
        // later frame.
        if (imgCover.getVisibility() != View.GONE) {
            imgCover.setVisibility(View.GONE)
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 响应界面手势
    ///////////////////////////////////////////////////////////////////////////

    private fun applyDragProgress(posFrom: Float, posTo: Float, vertical: Boolean) {
        // The content moves one third of the finger's distance, and the scale falls by that third
        // as a share of the screen. Example: a 600px drag on a 2000px-tall screen gives a ratio of
        // 0.9, a scale of 0.9, a translation of 200px and a background alpha of round(255 × √0.9)
        // = 242.
        val ratio = 1 - abs((posTo - posFrom) / 3 / if (vertical) ScreenUtils.getScreenHeight() else ScreenUtils.getScreenWidth())
        val bgRation = sqrt(ratio)
        lytRoot.background.alpha = (255 * bgRation).roundToInt()
        lytContent.setScale(ratio, ratio)
        if (vertical) {
            lytContent.translationY = (posTo - posFrom) / 3
        } else {
            lytContent.translationX = (posTo - posFrom) / 3
        }
    }

    private fun settleDrag(posFrom: Float, posTo: Float, vertical: Boolean) {
        val screenSize = if (vertical) ScreenUtils.getScreenHeight() else ScreenUtils.getScreenWidth()
        // The ratio is signed, so only a positive drag past 10% of the screen dismisses, and any
        // negative drag springs back. Example: +300 on 2000px is 0.15 and dismisses; -400 is -0.2
        // and returns.
        val ratio = (posTo - posFrom) / screenSize
        val upperLimit = 0.1f
        if (ratio > upperLimit) {
            // In 200 ms, the scale animates from its current value to 0 with the background fading
            // along with it. onRetry then finishes the activity.
            val animator = ValueAnimator.ofFloat(1 - abs((posTo - posFrom) / 3 / screenSize), 0f).setDuration(200)
            animator.addUpdateListener { animation ->
                val animatedValue = animation.getAnimatedValue() as Float
                val bgRation = sqrt(animatedValue)
                lytRoot.background.alpha = (255 * bgRation).roundToInt()
                lytContent.setScale(animatedValue, animatedValue)
            }
            animator.addCallbacks(onEnd = { _ ->
                onRetry()
            })
            animator.start()
        } else {
            // Animates the signed ratio back to 0 with the default duration. Each frame turns it
            // back into a finger position and reuses applyDragProgress, and resetLayout at the end
            // clears any rounding left over.
            val animator = ValueAnimator.ofFloat(ratio, 0f)
            animator.addCallbacks(onEnd = {
                resetLayout()
            })
            animator.addUpdateListener { animation ->
                val progress = animation.getAnimatedValue() as Float
                applyDragProgress(posFrom, progress * screenSize + posFrom, vertical)
            }
            animator.start()
        }
    }

    /**
     * Restores full background alpha and an unscaled, unmoved content view. onViewCreated and the
     * spring-back animation both call it.
     */
    private fun resetLayout() {
        lytRoot.background.alpha = 255
        lytContent.scaleX = 1f
        lytContent.scaleY = 1f
        lytContent.translationX = 0f
        lytContent.translationY = 0f
    }

    private fun showHintBubble() {
        // Rotation starts only after a video has been bound, so a post without a video never
        // rotates the cover.
        if (hasVideo) {
            lytCover.startSelfRotate(6000L)
        }
    }

    private fun hideHintBubble() {
        if (hasVideo) {
            lytCover.stopSelfRotate()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Like Animation
    ///////////////////////////////////////////////////////////////////////////

    private val scaleFactors = floatArrayOf(0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f)
    private val rotationDegrees = floatArrayOf(5f, 8f, 10f, -5f, -8f, -10f)
    /**
     * Holds the like animations still attached to the page. onDoubleTap reads its size for the
     * cap, and the end and cancel callbacks remove entries.
     */
    private val likeAnimations = ArrayList<LottieAnimationView>()

    ///////////////////////////////////////////////////////////////////////////
    // Logger
    ///////////////////////////////////////////////////////////////////////////

    private fun buildLogParams(): MutableMap<String, Any?> {
        // props_id is added only when the first video has a first prop. sm_id can be null when no
        // post is loaded, and the trend log fields are merged in last.
        val params = HashMap<String, Any?>()
        val props = presenter.tweet?.tweetBean?.videos?.getOrNull(0)?.propsList?.getOrNull(0)
        if (props != null) {
            params["props_id"] = props.propsId
        }
        params["container_type"] = presenter.mediaType
        params["sm_id"] = presenter.tweet?.tweetBean?.tweetId
        params["adult_content"] = BaseUserModel.getAdultContentLogType(presenter.tweet?.tweetBean?.grade)
        TweetTrendLogBean.toParams(params, presenter.trendLog)
        return params
    }

    private fun logPageShow() {
        val params = buildLogParams()
        // The page-show event records 1 or 0 for whether the share app is installed, with an empty
        // element name.
        params["whatsapp"] = if (ShareAppChecker.isWhatsappInstalled()) 1 else 0
        EventLogger.getInstance().logShow(currentPageName, "", source2, params)
    }

    private fun logFollowClick() {
        EventLogger.getInstance().logClick(currentPageName, "follow", source2, buildLogParams())
    }

    private fun logMoreClick() {
        EventLogger.getInstance().logClick(currentPageName, "more", source2, buildLogParams())
    }

    private fun logWhatsappClick() {
        EventLogger.getInstance().logClick(currentPageName, "whatsapp", source2, buildLogParams())
    }

    private fun logStandCard() {
        EventLogger.getInstance().logShow(currentPageName, "stand_card", source2, buildLogParams())
    }

    companion object {
        /**
         * The argument keys set here are the Bundle that createPresenter copies into the
         * presenter.
         */
        fun newInstance(smId: String, tweetContainerBean: TweetContainerBean?, trendLog: TweetTrendLogBean?, fromPush: Boolean): StandVideoFragment = StandVideoFragment().apply {
            arguments = Bundle().apply {
                putString("sm_id", smId)
                putParcelable("extra_tweet_container", tweetContainerBean)
                putParcelable("key_tweet_log_params", trendLog)
                putBoolean("from_push", fromPush)
            }
        }
    }
}
