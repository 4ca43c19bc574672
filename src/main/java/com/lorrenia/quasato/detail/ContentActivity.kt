/*
 * Shows a post's detail screen, or forwards the intent to a player screen by deep link and closes.
 * onCreate first hands the intent to the presenter, because the redirect checks read the scene,
 * source and play state from it. If no redirect happens, it subscribes to follow events and
 * inflates the layout, and inflating triggers onContentChanged, which wires the click handlers and
 * the comment tab. The presenter then calls back through the view methods: bindTweet picks and
 * attaches the content fragment once and refreshes the counters, and the three set*Enabled methods
 * adjust counts in the presenter's cached tweet and their labels. Moving the header swaps the
 * title and avatar and emits a rate-limited placeholder event.
 */
package com.lorrenia.quasato.detail

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.quavarex.do_.RouteManager
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.WindowUtils
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.detail.params.DetailPlaceholder
import com.lorrenia.quasato.detail.presenter.MediaPresenter
import com.lorrenia.quasato.detail.presenter.TweetDetailView
import com.lorrenia.quasato.detail.tweet.TweetDetailPresenter2
import com.lorrenia.quasato.detail.ui.ImageContentFragment
import com.lorrenia.quasato.detail.ui.RepostContentFragment
import com.lorrenia.quasato.detail.ui.TextContentFragment
import com.lorrenia.quasato.detail.ui.TweetDetailFragment
import com.lorrenia.quasato.detail.ui.VideoContentFragment
import com.lorrenia.quasato.detail.ui.comment.CommentFragment
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.locker.LockerChecks
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.WakeupHelper
import com.lorrenia.quasato.view.PlayStatusBar
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Acts as its own header offset listener and as the view that the presenter created in
 * createPresenter reports to.
 */
class ContentActivity : MvpActivity<MediaPresenter, TweetDetailView>(), AppBarLayout.OnOffsetChangedListener, TweetDetailView {
    private val txtTitle: TextView by ViewFinder.find(this, R.id.txt_title)
    private val imgBack: ImageView by ViewFinder.find(this, R.id.img_back)
    private val imgMore: ImageView by ViewFinder.find(this, R.id.img_more)
    private val avatar: AvatarView by ViewFinder.find(this, R.id.img_usr_cover)
    private val appBarLine: View by ViewFinder.find(this, R.id.appbar_line)
    private val txtLike: TextView by ViewFinder.find(this, R.id.txt_like)
    private val txtShare: TextView by ViewFinder.find(this, R.id.txt_share)
    private val playStatusBar: PlayStatusBar by ViewFinder.find(this, R.id.play_status_bar)
    private val stlFettle: SlidingTabLayout by ViewFinder.find(this, R.id.stl_fettle)
    private val vpgFettle: ViewPager by ViewFinder.find(this, R.id.vpg_fettle)
    private val lytTopbar: View by ViewFinder.find(this, R.id.lyt_topbar)
    private val lytComment: LinearLayout by ViewFinder.find(this, R.id.lyt_comment)
    private val lytRepost: LinearLayout by ViewFinder.find(this, R.id.lyt_repost)
    private val lytLike: LinearLayout by ViewFinder.find(this, R.id.lyt_like)
    private val ivLike: HeartView by ViewFinder.find(this, R.id.iv_action_like)
    private val header: AppBarLayout by ViewFinder.find(this, R.id.lyt_header)
    private val coordinator: CoordinatorLayout by ViewFinder.find(this, R.id.coordinator)

    /**
     * The content fragment chosen by bindTweet. Follow events are forwarded to it, and finish asks
     * it to refresh playback when it is a video fragment.
     */
    private var currentFragment: Fragment? = null

    /**
     * Comment input created at most once, by showCommentFragment; logAndOpenComments builds its
     * own instance instead of reusing this one.
     */
    private var commentFragment: CommentInputFragment? = null
    /**
     * Set in onCreate from the intent and read only by goBackToSource.
     */
    private var backOpenProfile: Boolean = false

    companion object {
        fun startWithTweet(context: Context, tweetId: String, tweet: TweetBean? = null, addComment: Boolean = false, log: TweetTrendLogBean? = null, scroll: Boolean = false) {
            // Wraps a bare tweet in a container with fixed first and second arguments, so callers
            // without a container still reach start.
            start(context, tweetId, TweetContainerBean("", "sm", tweet), addComment, log, scroll)
        }

        /**
         * 弹出内容详情页面
         *
         * @param context 窗口上下文
         * @param tweetId 动态ID
         * @param addComment 是否在进入详情页后调起评论输入框
         * @param log 用于记录日志的参数
         */
        fun start(context: Context, tweetId: String, containerBean: TweetContainerBean? = null, addComment: Boolean = false, log: TweetTrendLogBean? = null, scroll: Boolean = false) {
            val intent = Intent(context, ContentActivity::class.java)
            // Only scroll_to_comment is read back in this class; the other extras are left in the
            // intent that the presenter receives in onCreate.
            intent.putExtra("extra_tweet_container", containerBean)
            intent.putExtra("sm_id", tweetId)
            intent.putExtra("add_comment", addComment)
            intent.putExtra("scroll_to_comment", scroll)
            intent.putExtra("key_tweet_log_params", log)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): MediaPresenter {
        return newPresenter()
    }

    /**
     * Kept separate from createPresenter so the concrete TweetDetailPresenter2 type is returned
     * here while the base class sees it as a MediaPresenter.
     */
    fun newPresenter(): TweetDetailPresenter2 {
        return TweetDetailPresenter2(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The media type and intent must reach the presenter before getScene, source or isPlaying
        // are used below, since both redirect branches depend on them.
        presenter().setMediaType(WakeupHelper.parseIntent(intent))
        presenter().intent = intent
        // The full-screen flag is accepted either as a boolean extra or as the string "true", so
        // routed links that carry string values also match.
        if (RouteManager.isRouteIntent(intent) && (intent.getBooleanExtra("full_screen", false) || intent.getStringExtra("full_screen") == "true")) {
            var deepLink = SmLinks.playVideo(presenter().getScene())
            // The push id is copied only when present and non-empty; a null or empty id leaves the
            // link unchanged.
            if (intent.getStringExtra("push_id")?.isEmpty() == false) {
                deepLink = StringUtils.appendParams(deepLink, "push_id", intent.getStringExtra("push_id"))
            }
            if (IntentSourceHelper.isBackOpenProfile(intent)) {
                deepLink = StringUtils.appendParams(deepLink, "back_open_profile", "true")
            }
            DeepLinkHandler.openUrl(this, deepLink)
            // finish and return come before setContentView, so in this branch no views are
            // inflated and onContentChanged never runs.
            finish()
            return
        }
        val source = presenter().source
        if (!source.isNullOrBlank()) {
            var url = SmLinks.playRecordingOld(
                recordingId = source,
                action = if (presenter().isPlaying()) "action_comment_rank" else "",
                fromPageSource = IntentSourceHelper.getFromPageSource(intent),
                show_guide = intent.getStringExtra("show_guide")
            )
            if (intent.getStringExtra("push_id")?.isEmpty() == false) {
                url = StringUtils.appendParams(url, "push_id", intent.getStringExtra("push_id"))
            }
            if (IntentSourceHelper.isBackOpenProfile(intent)) {
                url = StringUtils.appendParams(url, "back_open_profile", "true")
            }
            if (!TextUtils.isEmpty(intent.getStringExtra("source"))) {
                url = StringUtils.appendParams(url, "source", intent.getStringExtra("source"))
            }
            DeepLinkHandler.openUrl(this, url)
            finish()
            return
        }
        // The keyguard is dismissed only when the presenter is paused and a secure lock is set.
        if (presenter().isPaused() && LockerChecks.isKeyguardSecure()) {
            WindowUtils.dismissKeyGuard(window)
        }
        if (IntentSourceHelper.isBackOpenProfile(intent)) {
            backOpenProfile = true
        }
        // Follow events arrive on the main thread. The cached tweet's author is updated only when
        // the user IDs match, but the event reaches a TweetDetailFragment either way.
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (presenter().getTweet() != null && presenter().getTweet()?.tweetBean?.user?.userID == it.userID) {
                presenter().getTweet()?.tweetBean?.user?.isFollowed = it.isFollow
            }
            currentFragment?.let { fm ->
                if (fm is TweetDetailFragment<*, *>) {
                    fm.onFollowEvent(it)
                }
            }
        })
        // setContentView triggers onContentChanged, so all listeners there are attached before the
        // scroll-to-comment handling below.
        setContentView(R.layout.activity_detail_content)
        if (intent.getBooleanExtra("scroll_to_comment", false)) {
            // Posted so the offset is applied after layout, when lytTopbar has a measured height.
            // Setting the offset to minus that height scrolls the top bar out of view.
            lytTopbar.post {
                (header.layoutParams as CoordinatorLayout.LayoutParams).let {
                    val behavior = it.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        behavior.topAndBottomOffset = -lytTopbar.height
                    }
                }
            }
            val params = header.layoutParams as? CoordinatorLayout.LayoutParams
            (params?.behavior as? AppBarLayout.Behavior)?.setDragCallback(NoDragCallback())
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        imgBack.setOnClickListener { finish() }
        imgMore.setOnClickListener {
            // The more button opens the function panel only after login succeeds, passing true as
            // the panel's me flag.
            RxLoginHelper(this).requestLogin(false)
                .subscribe {
                    if (it) {
                        showFunctionPanel(true)
                    }
                }
        }
        playStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_dark))
        playStatusBar.setOnClickListener { PlayManagerActivity.launch(this) }

        // The pager gets a single comment tab. Whether comments are allowed is taken as
        // commentStatus == 1 on the tweet the presenter holds at this point.
        stlFettle.setViewPager(vpgFettle, arrayOf(ResourceUtils.getString3(R.string.detail_action_content_comment)), this, arrayListOf<Fragment>(CommentFragment.newInstance(presenter().getScene(), presenter().getTweet()?.tweetBean?.commentStatus == 1, presenter().getMediaType(), presenter().trendLog, true)))
        lytComment.setOnClickListener {
            RxLoginHelper(this).requestLogin(false, LoginTips.loginTipComment).subscribe {
                if (it)
                    logAndOpenComments()
            }
        }
        lytRepost.setOnClickListener {
            RxLoginHelper(this).requestLogin(false).subscribe {
                if (it) {
                    showFunctionPanel()
                }
            }
        }
        vpgFettle.currentItem = 1
        lytLike.setOnClickListener {
            presenter().onPlay()
            // After a successful login the like row stops taking taps until setRefreshing makes it
            // clickable again.
            RxLoginHelper(this).requestLogin(false, LoginTips.loginTipLike).subscribe {
                if (it) {
                    lytLike.isClickable = false
                    presenter().onPause()
                }
            }
        }
        header.addOnOffsetChangedListener(this)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Past 50dp of collapse the avatar and the author's stage name replace the app name. For
        // example, an offset of -200px with 50dp at 150px shows the author.
        if (Math.abs(verticalOffset) > ResourceUtils.dpToPx(50)) {
            avatar.visibility = View.VISIBLE
            appBarLine.visibility = View.INVISIBLE
            txtTitle.text = presenter().getTweet()?.tweetBean?.user?.stageName
        } else {
            avatar.visibility = View.GONE
            appBarLine.visibility = View.VISIBLE
            txtTitle.text = getString(R.string.app_name)
        }
        // lastOffsetTime is refreshed on every call, so during continuous scrolling only the first
        // callback after a pause longer than 500ms schedules the event. Because lastOffsetTime
        // starts at 0, the first call always schedules it.
        if (System.currentTimeMillis() - lastOffsetTime > 500) {
            MainThreadUtils.postDelayed(PostFollowEventTask, 500)
        }

        lastOffsetTime = System.currentTimeMillis()
    }

    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        txtTitle.text = title
    }

    /**
     * Can be called repeatedly. The fragment is created only on the first call that carries a
     * tweet, while counts, avatar and logging are refreshed on every call.
     */
    override fun bindTweet(tweetContainerBean: TweetContainerBean?) {
        tweetContainerBean ?: return
        val currentFragment = this.currentFragment
        if (currentFragment == null && tweetContainerBean.tweetBean != null) {
            // A "record" tweet starts the recording at position 0 and closes this screen. Unknown
            // types leave currentFragment null, so nothing is committed and a later bind tries
            // again.
            when (tweetContainerBean.tweetBean!!.tweetType) {
                "record" -> {
                    presenter().playRecording(tweetContainerBean.tweetBean!!.recoding, 0)
                    finish()
                }
                "repost" -> {
                    this.currentFragment = RepostContentFragment.newInstance(presenter().getScene(), presenter().getMediaType(), presenter().trendLog)
                }
                "text" -> {
                    this.currentFragment = TextContentFragment.newInstance(presenter().getScene(), presenter().getMediaType(), presenter().trendLog)
                }
                "image" -> {
                    this.currentFragment = ImageContentFragment.newInstance(presenter().getScene(), presenter().getMediaType(), presenter().trendLog)
                }
                "video" -> {
                    // The video fragment is told whether playback is active, as the opposite of
                    // the presenter's paused state.
                    this.currentFragment = VideoContentFragment.newInstance(presenter().getScene(), presenter().getMediaType(), presenter().trendLog, !presenter().isPaused())
                }
            }
            if (this.currentFragment != null) {
                (this.currentFragment as? TweetDetailFragment<*, *>)?.setTweet(tweetContainerBean.tweetBean!!)
                supportFragmentManager.beginTransaction().replace(R.id.lyt_content, this.currentFragment!!).commit()
            }
        }
        // The repost row is drawn fully opaque when the presenter reports muted, and at half
        // opacity otherwise.
        if (presenter().isMuted()) {
            lytRepost.alpha = 1f
        } else {
            lytRepost.alpha = 0.5f
        }
        if (tweetContainerBean.tweetBean != null) {
            val tweetBean = tweetContainerBean.tweetBean!!
            (this.currentFragment as? TweetDetailFragment<*, *>)?.setTweet(tweetBean)
            setRefreshing(false)
            // Like and share labels are hidden at zero. The comment tab title is only replaced
            // when positive, so at zero it keeps its plain title.
            if (tweetBean.likeNum > 0) {
                txtLike.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Likes, tweetBean.likeNum)
                txtLike.visibility = View.VISIBLE
            } else {
                txtLike.visibility = View.GONE
            }
            if (tweetBean.shareNum > 0) {
                txtShare.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Shares, tweetBean.shareNum)
                txtShare.visibility = View.VISIBLE
            } else {
                txtShare.visibility = View.GONE
            }
            if (tweetBean.commentNum > 0) {
                val titleView = stlFettle.getTitleView(0)
                titleView?.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_comment, tweetBean.commentNum)
            }
            avatar.loadAvatar(tweetBean.user?.avatar)
            // While playing, a tweet with no comments collapses the header and opens the comment
            // input at once.
            if (presenter().isPlaying() && tweetBean.commentNum <= 0) {
                header.setExpanded(false, true)
                showCommentFragment()
            }
        }
        EventLogger.getInstance().logShow(pageName, "", source, buildLogParams())
    }

    private fun showCommentFragment() {
        // commentFragment is assigned before the login result arrives, so later calls do nothing
        // even if that login was declined.
        if (commentFragment == null) {
            commentFragment = CommentInputFragment.newInstance(presenter().getScene(), dataSource = presenter().trendLog, mediaType = presenter().getMediaType())
            RxLoginHelper(this).requestLogin(false, LoginTips.loginTipComment).subscribe {
                // The activity may have been destroyed while login was pending, hence the liveness
                // check before showing.
                if (it && isActivityAlive(this)) {
                    commentFragment?.showAllowingStateLoss(supportFragmentManager, CommentInputFragment::class.java.simpleName)
                }
            }
        }
    }

    override fun showMessage(message: String) {
        if (message != null) {
            showNoticeDialog(message)
        }
    }

    override fun finish() {
        (currentFragment as? VideoContentFragment)?.refreshPlayback()
        super.finish()
    }

    override fun setRefreshing(refreshing: Boolean) {
        // A missing tweet counts as not liked. The refreshing flag is passed through to the heart
        // view.
        val bool = presenter().getTweet()?.tweetBean?.isLiked ?: false
        if (bool) {
            ivLike.setLikeState(HeartView.LikeState.LIKE, refreshing)
        } else {
            ivLike.setLikeState(HeartView.LikeState.UNLIKE, refreshing)
        }
        // Re-enables the like row that the like click disabled.
        lytLike.isClickable = true
    }

    override fun setLikeEnabled(enabled: Boolean) {
        if (enabled) {
            // Works on the comment count. For example, 1 becomes 0 and the tab falls back to its
            // plain title, while 3 becomes 2 and shows the formatted count.
            val reduceNum = (presenter().getTweet()?.tweetBean?.commentNum ?: 0) - 1
            presenter().getTweet()?.tweetBean?.commentNum = reduceNum
            if (reduceNum == 0) {
                stlFettle.getTitleView(0)?.text = ResourceUtils.getString3(R.string.detail_action_content_comment)
            } else {
                stlFettle.getTitleView(0)?.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_comment, reduceNum)
            }
        } else {
            val addNum = (presenter().getTweet()?.tweetBean?.commentNum ?: 0) + 1
            presenter().getTweet()?.tweetBean?.commentNum = addNum
            stlFettle.getTitleView(0)?.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_comment, addNum)
        }
    }

    override fun setCommentEnabled(enabled: Boolean) {
        if (enabled) {
            // Decrements repostNum and shows it in the share label through the formatted string,
            // including when it reaches zero.
            val reduceNum = (presenter().getTweet()?.tweetBean?.repostNum ?: 0) - 1
            presenter().getTweet()?.tweetBean?.repostNum = reduceNum
            txtShare.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Shares, reduceNum)
        } else {
            // The else branch counts up, for example 4 becomes 5, and shows the new number in the
            // share label.
            val addNum = (presenter().getTweet()?.tweetBean?.repostNum ?: 0) + 1
            presenter().getTweet()?.tweetBean?.repostNum = addNum
            txtShare.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Shares, addNum)
        }
    }

    override fun setShareEnabled(enabled: Boolean) {
        if (enabled) {
            // Adjusts likeNum by one and keeps isLiked in step with the flag. The value is passed
            // as an integer to the format string.
            val addNum = (presenter().getTweet()?.tweetBean?.likeNum ?: 0) + 1
            presenter().getTweet()?.tweetBean?.likeNum = addNum
            txtLike.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Likes, addNum)
        } else {
            // Counts down, for example 3 becomes 2. Visibility is not changed here, so a label
            // that bindTweet hid at zero stays hidden.
            val reduceNum = (presenter().getTweet()?.tweetBean?.likeNum ?: 0) - 1
            presenter().getTweet()?.tweetBean?.likeNum = reduceNum
            txtLike.text = ResourceUtils.getFormattedString(R.string.detail_fettle_title_Likes, reduceNum)
        }
        // Set after the count so a later setRefreshing draws the heart from the updated state.
        presenter().getTweet()?.tweetBean?.isLiked = enabled
    }

    private fun logAndOpenComments() {
        val json = buildLogParams()
        // Adds the current comment count, or 0 without a tweet, to the shared log fields before
        // logging the comment event.
        json["comment_count"] = presenter().getTweet()?.tweetBean?.commentNum ?: 0
        EventLogger.getInstance().logEvent(pageName, "comment", source, json)
        header.setExpanded(false, true)
        // A new input fragment is shown on every call, tagged with the class's simple name.
        CommentInputFragment.newInstance(presenter().getScene(), dataSource = presenter().trendLog, mediaType = presenter().getMediaType()).showAllowingStateLoss(supportFragmentManager, CommentInputFragment::class.java.simpleName)
    }

    private fun showFunctionPanel(me: Boolean = false) {
        // Nothing is logged or shown until the presenter has a tweet. The repost row passes false
        // for me and the more button passes true.
        presenter().getTweet()?.tweetBean?.let {
            EventLogger.getInstance().logEvent(pageName, "function_panel", source, buildLogParams())
            ShareManager2.showTweetShareSheet(supportFragmentManager, it, pageName, true, presenter().trendLog, me)
        }
    }

    private fun showNoticeDialog(message: String) {
        // The OK button closes the dialog and the screen, so any message shown this way ends the
        // detail page.
        createMessageDialog(this, null, message, resources.getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            finish()
        })?.apply {
            // Outside taps cannot dismiss it, and it is shown only while the activity is still
            // active.
            setCanceledOnTouchOutside(false)
            if (ActivityUtils.isActive(this@ContentActivity)) {
                show()
            }
        }
    }

    private fun buildLogParams(): MutableMap<String, Any?> {
        // A new map on each call, so callers such as logAndOpenComments can add keys without
        // affecting other events.
        val json: MutableMap<String, Any?> = HashMap()
        json["container_type"] = presenter().getMediaType()
        json["sm_id"] = presenter().getScene()
        // The trend log fields are merged into the same map after the two base keys.
        TweetTrendLogBean.CREATOR.toParams(json, presenter().trendLog)
        return json
    }

    override fun onBackPressed() {
        // Runs before super.onBackPressed so the next screen is opened before this one finishes.
        goBackToSource()
        super.onBackPressed()
    }

    private fun goBackToSource() {
        // For push intents where the tracked current activity is missing, MainActivity or
        // SplashActivity, a categories link is opened and the profile step is skipped.
        if (IntentSourceHelper.isPushIntent(intent)) {
            val activity = StateManager.getInstance().currentActivity()
            if (activity == null || activity is MainActivity || activity is SplashActivity) {
                // 跳转到首页.
                DeepLinkHandler.openUrl(this, SmLinks.singCategories())
                LogUtils.warn("StandVideoActivity", "goBackTo popular")
                return
            }

        }
        if (backOpenProfile) {
            // The profile is opened only when the loaded tweet has a user id.
            val userId = (presenter() as? MediaPresenter)?.getTweet()?.tweetBean?.userId
            if (userId != null) {
                ActivityJumpUtil.openProfileById(this, userId)
            }
        }
    }

    override fun getPageName(): String {
        // Used as the page name in every show and event log call in this class.
        return "detail"
    }


    /**
     * Time of the last header offset change, read and written only by onOffsetChanged.
     */
    private var lastOffsetTime: Long = 0

    /**
     * A single shared Runnable that emits a DetailPlaceholder through CacheManager when the posted
     * delay runs.
     */
    private object PostFollowEventTask : Runnable {
        override fun run() {
            CacheManager.getInstance().emit(DetailPlaceholder())
        }
    }

    /**
     * Installed only when scroll_to_comment is set, and lets the header be dragged.
     */
    private class NoDragCallback : AppBarLayout.Behavior.DragCallback() {
        override fun canDrag(view: AppBarLayout): Boolean {
            return true
        }
    }
}
