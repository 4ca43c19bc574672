/*
 * Shows a full-screen, drag-to-dismiss image viewer for one tweet's pictures, with an author
 * header, a follow button, like and comment counters, a collapsible caption panel, and share, more
 * and download actions. start() packs the paths, index, stage name, tweet and trend log into the
 * Intent, createPresenter hands that Intent to the presenter, and onCreate then builds the screen
 * from the presenter's fields. PreviewFragment hosts the ViewPager, receives PreviewPagerAdapter
 * once it is ready, and reports drag states that hide, restore or close the overlay. Presenter
 * callbacks and FollowEvent updates write back into presenter.tweetBean, and
 * presenter.currentIndex, kept current by page selection, decides which image is saved or shared.
 */
package com.lorrenia.quasato.detail

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.viewpager.widget.ViewPager
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.formatCount
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.exhibit.PreviewPagerAdapter
import com.lorrenia.quasato.detail.presenter.FollowView2
import com.lorrenia.quasato.detail.presenter.TweetDetailPresenter2
import com.lorrenia.quasato.detail.tweet.TweetDetailImplPresenter
import com.lorrenia.quasato.detail.ui.PreviewFragment
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.comment.ReadMoreTextView
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.MediaWatermark
import com.lorrenia.quasato.view.animView.FollowView
import com.lorrenia.quasato.view.animView.HeartView
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * 图片预览查看页 关注、点赞、图片左滑、评论、转发（分享1）、下载
 * */
class PreviewActivity : MvpActivity<TweetDetailPresenter2, FollowView2>(), FollowView2, ReadMoreTextView.BeforeReadMoreClickListener {

    /**
     * Set only by the drag-out close state, so finish() swaps the fade for no transition after the
     * image has already been dragged away.
     */
    private var skipExitAnimation = false // 不走淡出动画
    /**
     * Whether the bottom caption panel is open; it starts false to match the INVISIBLE views set
     * in onCreate, the expand click flips it, and the drag-restore state reopens the panel only
     * when it is true.
     */
    private var expanded = false

    private val root: RelativeLayout by bindView(R.id.rl_preview_root)
    private val clTopBar: View by bindView(R.id.cl_top_bar)
    private val tvIndicator: TextView by bindView(R.id.tv_indicator)
    private val avatar: AvatarView by bindView(R.id.avatar)
    private val tvUsername: TextView by bindView(R.id.tv_username)
    private val ivMore: ImageView by bindView(R.id.iv_more)
    private val llUserInfo: LinearLayout by bindView(R.id.ll_user_info)
    private val ivBottomShadow: View by bindView(R.id.iv_bottom_shadow)
    private val clOperation: View by bindView(R.id.cl_operation)
    private val tvContent: ReadMoreTextView by bindView(R.id.tv_content)
    private val ivDownload: ImageView by bindView(R.id.iv_download)
    private val ivShareWhatsApp: ImageView by bindView(R.id.iv_share_whatsapp)
    private val ivShare: ImageView by bindView(R.id.iv_share)
    private val ivComment: ImageView by bindView(R.id.iv_comment)
    private val tvCommentSum: TextView by bindView(R.id.tv_comment_sum)
    private val ivLike: HeartView by bindView(R.id.iv_like)
    private val tvLikeSum: TextView by bindView(R.id.tv_like_sum)
    private val txtFollow: FollowView by bindView(R.id.txt_follow)
    private val tvExpand: TextView by bindView(R.id.tv_expand)
    /**
     * Both arrows are given explicit bounds before use, because setCompoundDrawables draws with
     * the drawable's current bounds rather than its intrinsic size.
     */
    private var arrowUpDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_small_arrow_up)
    private var arrowDownDrawable: Drawable? = ResourceUtils.getDrawable(R.drawable.icon_small_arrow_down)

    /**
     * Created lazily and handed to the ViewPager only in onPagerReady; the tap and swipe listeners
     * are attached in onCreate, before the pager exists.
     */
    private val mAdapter: PreviewPagerAdapter by lazy {
        PreviewPagerAdapter()
    }

    /**
     * Used as the page name in every EventLogger call and in the share sheet.
     */
    override fun getPage(): String = "image_detail"

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag and the fade-in transition are set before super.onCreate and
        // setContentView, so the first frame already has no status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 透明渐变动画
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        // Binds the tweet id into the presenter before any view reads from it; nothing is bound
        // when the tweet or its id is null.
        presenter.run { tweetBean?.tweetId?.let { it1 -> bindTweetId(it1) } }
        // 顶部标记
        refreshIndicatorView()
        // ------------------------- title --------------------
        presenter.tweetBean?.user?.avatar?.let {
            avatar.loadAvatar(it)
        }
        // Name, follow state and the follow click are set up only when the user has a stage name,
        // so with no name the follow button keeps its layout default.
        presenter.tweetBean?.user?.stageName?.let {
            tvUsername.text = it
            val model = presenter.tweetBean
            val user = model?.user
            val userId = model?.userId ?: ""
            // initData is true here, so for the current user or an already followed author the
            // button is GONE and the user info is centered.
            updateFollowView(userId, user?.isFollowed == true, true)
            txtFollow.setOnClickListener {
                model?.userId?.let { userId ->
                    txtFollow.visibility = View.INVISIBLE
                    presenter.followUser(userId)
                }
            }
        }
        // ------------------------- content --------------------
        tvCommentSum.text = formatCount(presenter.tweetBean?.commentNum)
        tvLikeSum.text = formatCount(presenter.tweetBean?.likeNum)
        // 默认白色
        if (!presenter.tweetBean?.text.isNullOrEmpty()) {
            val linkColor = ResourceUtils.getColor(R.color.white)
            HashTagHelper.displayTagTextWithColors(
                presenter.tweetBean?.text,
                tvContent,
                linkColor,
                linkColor
            )
        }
        tvContent.setBeforeReadMoreClickListener(this)

        // ------------------------- like --------------------
        updateLikeView(presenter.tweetBean?.isLiked)
        ivLike.setOnClickListener {
            // Like requires a logged-in user; requestLogin emits true only once a login exists,
            // and nothing happens on false.
            val rxLoginClient = RxLoginHelper(ivLike.context)
            rxLoginClient.requestLogin(false, LoginTips.loginTipLike)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        if (it) {
                            // likeTweet receives the state from before the tap, for example false
                            // when liking, and the local flag is flipped right after without
                            // waiting for the server.
                            presenter.tweetBean?.tweetId?.let { id ->
                                presenter.likeTweet(
                                    presenter.tweetBean?.isLiked ?: false,
                                    id
                                )
                            }
                            presenter.tweetBean?.let { bean ->
                                if (bean.isLiked) {
                                    // The heart is switched with the flag true here, while
                                    // setFollowVisible later sets it again with false when it also
                                    // updates the like count.
                                    updateLikeView(false)
                                    presenter.tweetBean?.isLiked = false
                                } else {
                                    updateLikeView(true)
                                    presenter.tweetBean?.isLiked = true
                                }
                            }
                        }
                    }

                })
        }

        // ------------------------ 半透明的底部 --------------------
        clOperation.visibility = View.INVISIBLE
        tvContent.visibility = View.INVISIBLE
        ivBottomShadow.visibility = View.INVISIBLE

        // ------------------------ 下拉/收起 --------------------
        tvExpand.setOnClickListener {
            // The log map gets the sm_id, adult_content, container_type and trend keys only when
            // the tweet id is non-null; otherwise an empty map is logged. A null grade is logged
            // as the text "null".
            val params = ArrayMap<String, Any>()
            presenter.tweetBean?.tweetId?.let { id ->
                params["sm_id"] = id
                params["adult_content"] = presenter.tweetBean?.grade.toString()
                params["container_type"] = presenter.tweetType
                TweetTrendLogBean.toParams(params, presenter.tweetTrendLog)
            }
            // The event name follows the state before the click: an open panel logs "collapse" and
            // a closed one logs "expand", and expanded is flipped only after both branches.
            if (expanded) {
                tvContent.visibility = View.INVISIBLE
                ivBottomShadow.visibility = View.INVISIBLE
                clOperation.visibility = View.INVISIBLE
                tvExpand.text = ResourceUtils.getString(R.string.preview_expand)
                arrowUpDrawable?.setBounds(0, 0, (arrowUpDrawable?.minimumWidth
                    ?: 0), arrowUpDrawable?.minimumHeight ?: 0)
                tvExpand.setCompoundDrawables(null, null, arrowUpDrawable, null)
                EventLogger.getInstance().click(page, "collapse", source, params)
            } else {
                tvContent.visibility = View.VISIBLE
                ivBottomShadow.visibility = View.VISIBLE
                clOperation.visibility = View.VISIBLE
                tvExpand.text = ResourceUtils.getString(R.string.preview_collapse)
                arrowDownDrawable?.setBounds(0, 0, (arrowDownDrawable?.minimumWidth ?: 0), arrowDownDrawable?.minimumHeight
                    ?: 0)
                tvExpand.setCompoundDrawables(null, null, arrowDownDrawable, null)
                EventLogger.getInstance().click(page, "expand", source, params)
            }
            expanded = !expanded
        }

        // ------------------------- more --------------------
        ivMore.setOnClickListener {
            // The more action also requires login; reportMore runs before the share sheet opens,
            // and the sheet opens with popupComment true.
            val rxLoginClient = RxLoginHelper(this)
            rxLoginClient.requestLogin(false)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        if (it) {
                            reportMore()
                            showShareDialogInternal(true)
                        }
                    }

                })
        }
        // ------------------------- comment --------------------
        val tweetBean = presenter.tweetBean
        // Both comment entry points open ContentActivity with addComment true, and neither is
        // wired when the tweet id is null.
        tweetBean?.tweetId?.let { tweetId ->
            ivComment.setOnClickListener {
                ContentActivity.startWithTweet(
                    context = this,
                    tweetId = tweetId,
                    tweet = presenter.tweetBean,
                    addComment = true
                )
            }
            tvCommentSum.setOnClickListener {
                ContentActivity.startWithTweet(
                    context = this,
                    tweetId = tweetId,
                    tweet = presenter.tweetBean,
                    addComment = true
                )
            }
        }

        // 显示 WhatsApp 分享
        if (ShareAppChecker.isWhatsappInstalled() && presenter.tweetBean != null) {
            // With WhatsApp installed, the WhatsApp button takes the place of the generic share
            // button; it logs a share with share_type "whatsapp" and then saves the current image
            // and shares it, with no login step.
            ivShareWhatsApp.visibility = View.VISIBLE
            ivShare.visibility = View.GONE
            ivShareWhatsApp.setOnClickListener {
                val params = ArrayMap<String, Any>()
                presenter.tweetBean?.tweetId?.let { id ->
                    params["sm_id"] = id
                    params["adult_content"] = presenter.tweetBean?.grade.toString()
                    params["container_type"] = presenter.tweetType
                    params["share_type"] = "whatsapp"
                    TweetTrendLogBean.toParams(params, presenter.tweetTrendLog)
                }
                EventLogger.getInstance().click(page, "share", source, params)
                shareOrSaveImage(true)
            }
        } else {
            ivShareWhatsApp.visibility = View.GONE
            // Otherwise the generic share button opens the share sheet with popupComment false,
            // after a successful login.
            ivShare.visibility = View.VISIBLE
            ivShare.setOnClickListener {
                val rxLoginClient = RxLoginHelper(this)
                rxLoginClient.requestLogin(false)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(it: Boolean) {
                            if (it)
                                showShareDialogInternal(false)
                        }

                    })
            }

        }

        // Both avatar and name open the profile logged under source2, and neither is clickable
        // when the tweet has no userId.
        presenter.tweetBean?.userId?.let { uid ->
            avatar.setOnClickListener {
                ActivityJumpUtil.openProfile(this, uid, LogRecordBean.obtain(page, source2))
            }
            tvUsername.setOnClickListener {
                ActivityJumpUtil.openProfile(this, uid, LogRecordBean.obtain(page, source2))
            }
        }

        // Visibility depends on the download preference, but the click handler is always attached.
        // Drag-state 65 restores this button using the same preference.
        if (UserPreferences.instance.supportDownloading) {
            ivDownload.visibility = View.VISIBLE
        } else {
            ivDownload.visibility = View.GONE
        }

        ivDownload.setOnClickListener {
            val params = ArrayMap<String, Any>()
            presenter.tweetBean?.tweetId?.let { id ->
                params["sm_id"] = id
                params["adult_content"] = presenter.tweetBean?.grade.toString()
                params["container_type"] = presenter.tweetType
                TweetTrendLogBean.toParams(params, presenter.tweetTrendLog)
            }
            EventLogger.getInstance().click(page, "download", source, params)
            // false means save only: the image is written with its watermark and a success toast
            // is shown, with no share.
            shareOrSaveImage(false)
        }

        // --------------------- body ----------------------
        val previewFragment = PreviewFragment.newInstance()
        // commit() runs asynchronously, so the fragment's views are created after this method
        // returns, and the listeners set below are already in place by then.
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.ll_preview, previewFragment)
        transaction.commit()

        // mutate() gives the root its own drawable state, so the alpha changes made while dragging
        // do not reach other views that share the same background resource.
        root.background = root.background.mutate()
        val background = root.background
        background.alpha = 0xff
        previewFragment.setPageListener(object : PreviewFragment.PageListener {
            override fun onPagerReady(pager: ViewPager?) {
                // The adapter, then the models, then the starting page are set in this order, so
                // setCurrentPage selects a page that already exists.
                pager?.adapter = mAdapter
                // Keeps every image's page alive, for example 4 for four paths, so swiping back
                // does not reload images; a null path list gives 0.
                pager?.offscreenPageLimit = presenter.pathList?.size ?: 0
                mAdapter.setModels(presenter.tweetBean?.images)
                previewFragment.setCurrentPage(presenter.currentIndex)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // currentIndex is what the indicator text and shareOrSaveImage read, so it must be
                // updated before the indicator refresh.
                presenter.currentIndex = position
                refreshIndicatorView()
            }
        })
        previewFragment.setSwipeListener(object : PreviewFragment.SwipeListener {
            override fun onSwipeClosed(state: Int) {
                // Drag states are handled by number; any state other than the three below is
                // ignored.
                when (state) {
                    // 恢复原位
                    65 -> {
                        clTopBar.visibility = View.VISIBLE
                        // Download is restored only when the preference allows it, the caption
                        // panel only when it was open, and whichever share button onCreate chose
                        // is shown again.
                        ivDownload.visibility = if (UserPreferences.instance.supportDownloading) View.VISIBLE else View.GONE
                        tvExpand.visibility = View.VISIBLE
                        if (expanded) {
                            clOperation.visibility = View.VISIBLE
                            tvContent.visibility = View.VISIBLE
                            ivBottomShadow.visibility = View.VISIBLE
                        }
                        if (ShareAppChecker.isWhatsappInstalled() && presenter.tweetBean != null) {
                            ivShareWhatsApp.visibility = View.VISIBLE
                        } else {
                            ivShare.visibility = View.VISIBLE
                        }
                        // The full opacity is restored here because onSwipeOpened may have dimmed
                        // the background during the drag.
                        root.background.alpha = 0xff
                    }
                    // 拖出后关闭
                    74 -> {
                        // The exit fade is skipped because the image has already been dragged off
                        // screen.
                        skipExitAnimation = true
                        finish()
                    }
                    // 拖动中
                    2 -> {
                        // All overlay controls are hidden while dragging; they keep their layout
                        // space, so restoring them does not shift the layout.
                        clTopBar.visibility = View.INVISIBLE
                        ivDownload.visibility = View.INVISIBLE
                        ivShareWhatsApp.visibility = View.INVISIBLE
                        clOperation.visibility = View.INVISIBLE
                        ivBottomShadow.visibility = View.INVISIBLE
                        tvExpand.visibility = View.INVISIBLE
                        tvContent.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onSwipeOpened(distance: Int) {
                // Background alpha falls linearly as the drag grows and reaches its lowest value
                // at a quarter of the screen height. The floor is 76.5, which is 30% of 255. For
                // example, on a 2000px screen a 250px drag gives 255 * (1 - 250/500) = 127.5. Past
                // 500px the raw value is held at 0, and max() never lets it go
                // below 76.5.
                val alpha = Math.max(
                    76.5f,
                    0xff * Math.max(0f, 1 - Math.abs(distance) / (ScreenUtils.getScreenHeight() / 4.0f))
                )
                if (alpha != 0f) {
                    // toInt truncates, so the 127.5 from the example becomes 127.
                    root.background.alpha = alpha.toInt()
                }
            }
        })
        mAdapter.setSingleTapListener(object : ImageViewTouch.SingleTapListener {
            override fun onSingleTap() {
                // A single tap closes the viewer with the normal fade, because skipExitAnimation
                // is still false.
                finish()
            }
        })
        mAdapter.setSwipeListener(object : ImageViewTouch.SwipeListener {
            override fun onSwipe(isTop: Boolean) {
                // Forwards the image view's top-edge swipe flag to the fragment, which controls
                // whether the drag-to-dismiss gesture may open.
                previewFragment.setSwipeOpen(isTop)
            }
        })
        previewFragment.setInitiallyOpen(true)

        // The page view is logged once per creation, with the same parameters as the click logs.
        reportView()

        // Updates from follow actions are observed on the main thread and handled with initData
        // false, so a newly followed author's button becomes INVISIBLE and the header alignment
        // does not change.
        addDispose(
            CacheManager.getInstance().toObservable(FollowEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<FollowEvent> {
                    override fun accept(it: FollowEvent) {
                        // The tweet's author is marked with the event's follow flag whatever user
                        // the event names, while the view update below uses the event's own
                        // userID.
                        presenter.tweetBean?.user?.isFollowed = it.isFollow

                        updateFollowView(it.userID, it.isFollow, false)
                    }
                })
        )

    }

    /**
     * There are three outcomes: another user who is not followed gets a visible follow button with
     * left-aligned info; otherwise the first setup removes the button and centers the info; later
     * updates only make it INVISIBLE and leave the gravity unchanged.
     */
    private fun updateFollowView(userID: String, follow: Boolean, initData: Boolean) {
        if (UserManager.instance.isCurrentUser(userID).not() && !follow) {
            txtFollow.visibility = View.VISIBLE
            txtFollow.setFollow(false)
            txtFollow.setTextColor(ResourceUtils.getColor(R.color.white_fa))
            llUserInfo.gravity = Gravity.START
        } else if (initData) {
            txtFollow.visibility = View.GONE
            llUserInfo.gravity = Gravity.CENTER
        } else {
            txtFollow.visibility = View.INVISIBLE
        }
    }

    /**
     * Logs the more click with the same tweet parameters as the other actions; the map stays empty
     * when there is no tweet id.
     */
    private fun reportMore() {
        val params = ArrayMap<String, Any>()
        presenter.tweetBean?.tweetId?.let { id ->
            params["sm_id"] = id
            params["adult_content"] = presenter.tweetBean?.grade.toString()
            params["container_type"] = presenter.tweetType
            TweetTrendLogBean.toParams(params, presenter.tweetTrendLog)
        }
        EventLogger.getInstance().click(page, "more", source, params)
    }

    private fun reportView() {
        val params = ArrayMap<String, Any>()
        presenter.tweetBean?.tweetId?.let { id ->
            params["sm_id"] = id
            params["adult_content"] = presenter.tweetBean?.grade.toString()
            params["container_type"] = presenter.tweetType
            TweetTrendLogBean.toParams(params, presenter.tweetTrendLog)
        }
        EventLogger.getInstance().show(page, "", source, params)
    }

    /**
     * A null state leaves the heart as it is; the true argument is passed for the state changes
     * made on this screen.
     */
    private fun updateLikeView(isLiked: Boolean?) {
        if (isLiked != null) {
            if (isLiked) {
                ivLike.setLikeState(HeartView.LikeState.LIKE, true)
            } else {
                ivLike.setLikeState(HeartView.LikeState.UNLIKE, true)
            }
        }
    }

    /**
     * Opens the tweet detail without the comment box and passes the trend log along. It returns
     * true in every case, whether or not a tweet id existed.
     */
    override fun onBeforeReadMoreClick(beforeMoreContent: Boolean): Boolean {
        presenter.tweetBean?.tweetId?.let { tweetId ->
            ContentActivity.startWithTweet(
                context = this,
                tweetId = tweetId,
                tweet = presenter.tweetBean,
                addComment = false,
                log = presenter.tweetTrendLog
            )
        }
        return true
    }

    /**
     * Does nothing when there is no tweet; popupComment is passed on as fromFeed, which is true
     * from the more button and false from the share button.
     */
    private fun showShareDialogInternal(popupComment: Boolean) {
        val model = presenter.tweetBean
        if (model != null) {
            ShareManager2.showTweetShareSheet(
                fm = supportFragmentManager,
                mTweetBean = model,
                currentPageName = page,
                viewOther = true,
                swipePos = presenter.tweetTrendLog,
                fromFeed = popupComment
            )
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turns off the swipe-back gesture for this activity after creation has finished.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    /**
     * Despite the name, this adjusts the like count by one and sets the heart without the flag,
     * for example 10 becomes 11 when enabled and 9 when not; a null count starts from 0.
     */
    override fun setFollowVisible(enabled: Boolean) {
        // 更新点赞数
        if (enabled) {
            val likeNum = (presenter.tweetBean?.likeNum ?: 0) + 1
            presenter.tweetBean?.likeNum = likeNum
            tvLikeSum.text =
                formatCount(likeNum)
            ivLike.setLikeState(HeartView.LikeState.LIKE, false)
        } else {
            val likeNum = (presenter.tweetBean?.likeNum ?: 0) - 1
            presenter.tweetBean?.likeNum = likeNum
            tvLikeSum.text =
                formatCount(likeNum)
            ivLike.setLikeState(HeartView.LikeState.UNLIKE, false)
        }
    }

    /**
     * Despite the name, this adjusts the comment count: enabled subtracts one and hides the label
     * when the result is 0 (1 becomes 0 and is hidden, while 3 becomes 2 and is shown), and
     * disabled adds one and always shows the label.
     */
    override fun setLikeVisible(enabled: Boolean) {
        // 更新评论数
        if (enabled) {
            val commentNum = (presenter.tweetBean?.commentNum ?: 0) - 1
            presenter.tweetBean?.commentNum = commentNum
            if (commentNum == 0) {
                tvCommentSum.visibility = View.GONE
            } else {
                tvCommentSum.visibility = View.VISIBLE
                tvCommentSum.text =
                    formatCount(commentNum)
            }
        } else {
            tvCommentSum.visibility = View.VISIBLE
            val commentNum = (presenter.tweetBean?.commentNum ?: 0) + 1
            presenter.tweetBean?.commentNum = commentNum
            tvCommentSum.text =
                formatCount(commentNum)
        }
    }

    /**
     * This presenter callback closes the viewer instead of showing anything.
     */
    override fun showFollowDialog() {
        finish()
    }

    /**
     *  初始化presenter
     * */
    override fun createPresenter(): TweetDetailPresenter2 {
        // Inside apply, this is the presenter, so the activity's intent has to be reached with
        // this@PreviewActivity; the extras written in start() reach the presenter here, before
        // onCreate reads its fields.
        return TweetDetailImplPresenter(this).apply {
            this.setIntent(this@PreviewActivity.intent)
        }
    }

    override fun hideFollowButton() {
        // Shows the follow success toast and marks the author as followed in the shared tweet
        // bean; the button itself was already hidden by the click handler.
        ToastUtils.show(ResourceUtils.getString(R.string.follow_success))

        presenter.tweetBean?.user?.isFollowed = true
    }

    override fun showUserName(message: String) {
        val map: MutableMap<String, Any?> = ArrayMap()
        // A missing tweet id is logged as an empty sm_id rather than being left out.
        map["sm_id"] = presenter.tweetBean?.tweetId ?: ""
        map["result"] = message
        TweetTrendLogBean.toParams(map, presenter.tweetTrendLog)
        // Logs the follow result under source2, where the other click logs on this page use the
        // page's own source.
        EventLogger.getInstance().click(page, "follow", source2, map)
    }

    private fun shareOrSaveImage(isShare: Boolean) {
        // The permission request is tied to the activity that StateManager reports as current, and
        // nothing happens if there is none.
        val activity = StateManager.getInstance().currentActivity ?: return
        addDispose(
            com.for_.do_.c(
                activity
            ).d(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { isAllow ->
                    if (isAllow) {
                        // getOrNull makes an index outside the path list, or a null list, quietly
                        // do nothing.
                        val imagePath = presenter.pathList?.getOrNull(presenter.currentIndex)
                        if (imagePath != null) {
                            Single.just(imagePath)
                                .subscribeOn(Schedulers.io())
                                .map { uri ->
                                    val username = presenter.stageName?.let { "@$it" } ?: ""
                                    MediaWatermark.saveImageFromUrl(
                                        uri,
                                        username,
                                        presenter.tweetBean?.getOriginTweetId(),
                                        presenter.currentIndex
                                    ) ?: ""
                                }.observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ path ->
                                    if (isShare) {
                                        // The share is skipped if the screen closed while saving,
                                        // and an empty path is dropped inside
                                        // shareToWhatsAppInternal.
                                        if (!isDestroyedOrFinishing()) shareToWhatsAppInternal(path)
                                    } else
                                        ToastUtils.show(R.string.photo_download_success)
                                }, {
                                    // Any error in saving, for sharing or for download, shows the
                                    // download failed toast.
                                    ToastUtils.show(R.string.download_failed)
                                })
                        }
                    }
                }
        )
    }

    private fun refreshIndicatorView() {
        // The indicator is shown only for two or more images; for example, index 0 of 3 passes 1
        // and 3 to the format string.
        val size = presenter.pathList?.size ?: 0
        if (size > 1) {
            tvIndicator.visibility = View.VISIBLE
            tvIndicator.text = getString(
                R.string.photopreview_indicator,
                presenter.currentIndex + 1,
                size
            )
        } else {
            tvIndicator.visibility = View.GONE
        }
    }


    override fun finish() {
        super.finish()
        // The exit transition is set right after super.finish; the fade is used unless a drag-out
        // close has already moved the image away.
        if (!skipExitAnimation) {
            overridePendingTransition(0, R.anim.fade_out)
        } else {
            overridePendingTransition(0, 0)
        }
    }


    companion object {
        fun start(
            context: Context,
            pathList: List<String>,
            position: Int,
            stageName: String? = null,
            tweetBean: TweetBean? = null,
            tweetTrendLog: TweetTrendLogBean? = null
        ) {
            // The path list is copied into an ArrayList because putStringArrayListExtra takes that
            // type; the null defaults of the other extras are stored as they are.
            val intent = Intent(context, PreviewActivity::class.java).putStringArrayListExtra(
                "path_list",
                ArrayList(pathList)
            )
                .putExtra("current_index", position)
                .putExtra("key_tweet_log_params", tweetTrendLog)
                .putExtra("stage_name", stageName)
                .putExtra("tweet_bean", tweetBean)
            context.startActivity(intent)
        }
    }


    private fun shareToWhatsAppInternal(sharedFile: String) {
        // An empty path, which comes from a failed watermark save, ends the share here.
        if (sharedFile.isEmpty()) return
        presenter.tweetBean?.let { model ->
            model.tweetId?.let { tweetId ->
                val params = TweetShareHelper.buildShareParams(model)
                val progressDialog = ProgressDialogHelper(this)
                progressDialog.show(false)
                // For a repost, the share text uses the reposted tweet's author and type, while
                // the tweet id used is still this tweet's.
                val userName = if (model.tweetType == "repost") {
                    model.repost?.user?.stageName
                } else {
                    model.user?.stageName
                }
                val tweetType = if (model.tweetType == "repost") {
                    model.repost?.tweetType
                } else {
                    model.tweetType
                }
                TweetShareHelper.loadShareInfo(tweetId, tweetType, userName, object : TweetShareHelper.ShareCallback {
                    override fun onResult(isSuccess: Boolean) {
                        // The dialog is closed and the WhatsApp share goes ahead whether or not
                        // loading the share info succeeded, because isSuccess is not checked.
                        progressDialog.dismiss()

                        val extras = ArrayList<String>()
                        extras.add(sharedFile)
                        // The saved watermarked file is attached as a one-element list; if params
                        // has no extra bundle, the share is sent without the file.
                        params.extra?.putStringArrayList("extra_key_files_path", extras)

                        ShareManager2.shareTweet(
                            this@PreviewActivity,
                            tweetId,
                            ShareType.TYPE_WHATSAPP.typeId,
                            tweetType,
                            params
                        )
                    }
                })
            }
        }
    }

}
