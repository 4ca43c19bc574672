package com.lorrenia.quasato.playdetail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RecordingUserStatus
import com.lorrenia.quasato.bean.VoteAlertResponse
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.comment.CommentItemListener
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.general.jump.createViewDialogWithListener
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.playdetail.adapter.TabItem
import com.lorrenia.quasato.playdetail.adapter.TabPagerAdapter
import com.lorrenia.quasato.playdetail.adapter.TrendPlayerInfo
import com.lorrenia.quasato.playdetail.adapter.UpNextContentViewBinder
import com.lorrenia.quasato.playdetail.adapter.UpNextRecording
import com.lorrenia.quasato.playdetail.bean.DataInfo
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean
import com.lorrenia.quasato.playdetail.contract.PlayDetailView
import com.lorrenia.quasato.playdetail.presenter.PlayDetailPresenter
import com.lorrenia.quasato.playdetail.ui.CommentListFragment
import com.lorrenia.quasato.playdetail.ui.UpNextFragment
import com.lorrenia.quasato.playdetail.view.CommentPlayView
import com.lorrenia.quasato.playdetail.view.KtvLiveScrollView
import com.lorrenia.quasato.playdetail.view.PlayDetailBottomBar
import com.lorrenia.quasato.playdetail.view.PlayDetailHeaderView
import com.lorrenia.quasato.playdetail.view.PlayDetailVoteView
import com.lorrenia.quasato.trend.bean.LivePartyItem
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * The play detail page of the recording the player holds: its header (singer, gifts, vote, user
 * status), the live parties of its song, an up-next tab and a comments tab, and the bottom bar.
 * PlayDetailPresenter loads everything and pushes it here through PlayDetailView. The intent may
 * carry a "recordingId" to fetch and play, and an "action" (action_comment_rank opens comments).
 */
class PlayDetailActivity : MvpActivity<PlayDetailPresenter, PlayDetailView>(), PlayDetailView {

    private lateinit var contentView: View
    private lateinit var loadingView: ProgressBar
    private lateinit var headerView: PlayDetailHeaderView
    private lateinit var liveScrollView: KtvLiveScrollView
    private lateinit var commentPlayView: CommentPlayView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var bottomBar: PlayDetailBottomBar
    private lateinit var inputView: InputView

    private val upNextFragment = UpNextFragment.create()
    private val commentFragment = CommentListFragment.create()
    private var pageVisible = false
    private var commentCount = 0

    override fun createPresenter() = PlayDetailPresenter()

    override fun getPageName(): String = "player"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_detail)
        contentView = findViewById(R.id.play_detail_content)
        loadingView = findViewById(R.id.play_detail_loading)
        headerView = findViewById(R.id.play_detail_header)
        liveScrollView = findViewById(R.id.play_detail_live_scroll)
        commentPlayView = findViewById(R.id.play_detail_comment_play)
        tabLayout = findViewById(R.id.play_detail_tabs)
        viewPager = findViewById(R.id.play_detail_pager)
        bottomBar = findViewById(R.id.play_detail_bottom_bar)
        inputView = findViewById(R.id.input_view)
        findViewById<View>(R.id.play_detail_back).setOnClickListener { finish() }
        // the comment input, joined as the picture page joins its own: the comment bar and a comment's Reply open it
        inputView.setSoftInputListener(object : InputView.SoftInputListener {
            override fun onKeyboardShow() {
                bottomBar.setIsPopEnable(false)
            }

            override fun onKeyboardHide() {
            }
        })
        inputView.addSendView(createSendButton())
        presenter().initCommentInput(inputView)

        // the vote card, joined as the recording detail joins its own: a tap opens the card's link, its button votes
        headerView.setOnRecordingVoteListener(object : PlayDetailVoteView.RecordingVoteListener {
            override fun onVoteContentClick(vote: RecordingVoteBean) {
                vote.voteCardInfo?.actionUrl?.let { DeepLinkHandler.openUrl(this@PlayDetailActivity, it) }
            }

            override fun onVoteButtonClick(vote: RecordingVoteBean) {
                RxLoginHelper(this@PlayDetailActivity).requestLogin(false, LoginTips.loginTipsDefault).subscribe {
                    if (it) presenter().vote(vote.promotionId)
                }
            }
        })

        upNextFragment.setCallback(object : UpNextContentViewBinder.UpNextItemListener {
            // SING records the recording's song, JOIN joins the collab it invites to
            override fun onSingClick(position: Int, item: UpNextRecording) {
                RecordingLauncher.launchRecording(this@PlayDetailActivity, item, position, this@PlayDetailActivity)
            }

            override fun onItemClick(position: Int, item: UpNextRecording) {
                PlayerFacade.playRecordingNow(item, PlayOptions.createFromLog(null), pageName)
            }
        })
        // CommentItemViewBinder calls these by the view, not by their names (as the picture page wires it): the
        // avatar (onReply) and the name (onDelete) open the commenter's profile, a tap (onReport) and a long press
        // (onLike) the comment's actions, and a toggled heart (onReportAt, with the row's position) likes it
        commentFragment.setCommentCallback(object : CommentItemListener {
            override fun onReply(item: CommentItemBean?) = openProfile(item)

            override fun onDelete(item: CommentItemBean?) = openProfile(item)

            override fun onLike(item: CommentItemBean?) {
                presenter().getCommentManager()?.onCommentItemClick(item)
            }

            override fun onReport(item: CommentItemBean?) {
                presenter().getCommentManager()?.onCommentItemClick(item)
            }

            override fun onReportAt(item: CommentItemBean?, type: Int) {
                presenter().getCommentManager()?.toggleLike(item, type)
            }
        })
        commentFragment.setLoadingListener2(object : TypeRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                presenter().getCommentManager()?.loadMore()
            }
        })
        val tabs = arrayListOf(TabItem(getString(R.string.play_detail_tab_up_next), upNextFragment),
                TabItem(getString(R.string.play_detail_tab_comments), commentFragment))
        viewPager.adapter = TabPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs)
        tabLayout.setupWithViewPager(viewPager)

        presenter().setTrendLog(intent.getParcelableExtra(EXTRA_TREND_LOG))
        presenter().handleIntent(intent)
        presenter().initMultiTypeList()
        presenter().initRecordingAdapter()
        presenter().initCommentPresenter()
        presenter().resumePlayback()
        openIntent(intent)
        presenter().handleResult(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openIntent(intent)
    }

    /** The commenter's profile, as the picture page opens it. */
    private fun openProfile(item: CommentItemBean?) {
        if (ActivityUtils.isActive(this) && item != null && !TextUtils.isEmpty(item.userId)) {
            ActivityJumpUtil.openProfile(this, item.userId, LogRecordBean(getCurrentPageName(), getSourceName(), 0))
        }
    }

    /**
     * A "recordingId" extra fetches and plays that recording; without one the page shows the
     * player's current item.
     */
    private fun openIntent(intent: Intent) {
        if (intent.getStringExtra("recordingId").isNullOrEmpty()) {
            presenter().releasePlayer(PlayDataManager.getCurrentItem())
            if (ACTION_COMMENT_RANK == intent.getStringExtra("action")) {
                scrollToComment()
            }
        } else {
            presenter().onNewIntent(intent)
        }
        presenter().play()
    }

    override fun onResume() {
        super.onResume()
        pageVisible = true
    }

    override fun onPause() {
        pageVisible = false
        inputView.hideInput()
        super.onPause()
    }

    override fun onDestroy() {
        presenter().getCommentInput()?.destroy()
        bottomBar.release()
        liveScrollView.stopAll()
        headerView.unloadAds()
        super.onDestroy()
    }

    override fun showToast(message: String) = ToastUtils.show(message)

    override fun showMessage(msg: String) = ToastUtils.show(msg)

    override fun showRecording(info: PlayerItem, body: Recordings?) = showRecordingInfo(info)

    override fun showPlayer(playerInfo: PlayerItem) = bindEntity(playerInfo)

    override fun showDataInfo(data: DataInfo) = showVotePopup(data)

    override fun showComments(comments: List<CommentItemBean>) = showComments(null, comments)

    override fun appendComments(first: List<CommentItemBean>, second: List<CommentItemBean>) {
        commentFragment.appendComments(first + second)
    }

    override fun addComment(comment: CommentItemBean) = onCommentAdded(comment)

    override fun showComment(comment: CommentItemBean) = onCommentAdded(comment)

    override fun replaceComment(oldComment: CommentItemBean, newComment: CommentItemBean) = onCommentUpdated(newComment)

    override fun showStar(user: Recordings.StarBean) = showStarInfo(user)

    override fun showLiveParties(parties: List<LivePartyItem>?) {
        if (parties.isNullOrEmpty()) {
            liveScrollView.visibility = View.GONE
        } else {
            liveScrollView.visibility = View.VISIBLE
            liveScrollView.setData(parties)
        }
    }

    override fun setRefreshing(refresh: Boolean) {
        loadingView.visibility = if (refresh) View.VISIBLE else View.GONE
    }

    override fun setPlayButtonEnabled(enabled: Boolean) {
        bottomBar.isEnabled = enabled
    }

    override fun updatePlayer(player: PlayerItem) = bindEntity(player)

    override fun showAdapterList(list: List<UpNextRecording>?) = showUpNextRecordings(list ?: emptyList())

    override fun showAdapterItem(item: TrendPlayerInfo?) {
        item?.let { showRecordingDetail(it) }
    }

    override fun showVote(vote: RecordingVoteBean?) = showVoteInfo(vote)

    override fun hideLoading() = setRefreshing(false)

    override fun onLoadFailed() {
        setRefreshing(false)
        ToastUtils.show(R.string.play_detail_load_failed)
    }

    override fun showNetworkError() = ToastUtils.show(R.string.no_network_toast)

    override fun setCommentEnabled(enabled: Boolean) {
        bottomBar.setIsPopEnable(enabled)
    }

    override fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(this)
    }

    override fun hideProgress() = setRefreshing(false)

    override fun setLiked(isLiked: Boolean) = refreshLikeView(false)

    override fun showCount(count: Int?) = showCommentCount(count ?: 0)

    override fun onPlayerChanged(playerInfo: PlayerItem) = onPlaySwitched(playerInfo)

    override fun scrollToTop() {
        viewPager.currentItem = 0
    }

    override fun hidePlayer(player: PlayerItem) = setContentVisible(false)

    override fun onFollowChanged(event: FollowEvent) = headerView.bindFollowEvent(event)

    override fun showEmptyState() = commentFragment.setComments(null, null)

    override fun showUserStatuses(users: List<RecordingUserStatus>) = showUserStatus(users)

    override fun setHeaderVisible(visible: Boolean) {
        headerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setControlsVisible(visible: Boolean, animate: Boolean) {
        bottomBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun isActive(): Boolean = ActivityUtils.isActive(this)

    override fun showVoteAlert(alertBean: VoteAlertResponse) {
        headerView.setVoteProgressStatus(false)
    }

    override fun onLoadComplete() = setRefreshing(false)

    override fun dismissDialog() = setRefreshing(false)

    override fun resetPlayView() {
        commentPlayView.reset()
    }

    override fun onPlaySwitched(item: PlayerItem?) {
        presenter().releasePlayer(item)
    }

    override fun onRecordingUnwanted(recordingId: String?) {
        presenter().removeUpNextRecording(recordingId)
    }

    override fun isPageVisible(): Boolean = pageVisible

    override fun scrollToComment() {
        viewPager.currentItem = 1
    }

    override fun onRelatedTweetUpdated() {
        presenter().releasePlayer(presenter().getPlayer())
    }

    override fun setContentVisible(visible: Boolean) {
        contentView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindEntity(entity: PlayerItem) {
        setContentVisible(true)
        bottomBar.setCurrentPageName(pageName)
        bottomBar.setMediaSrcEntity(entity)
        commentPlayView.resetComments(true)
        headerView.setPlayDetailInfo(TrendPlayerInfo(entity, presenter().getTrendLog()))
        presenter().getCommentManager()?.bindPlayer(this, entity)
        presenter().getAdapter()?.load(entity.getSongId(), 0, -1, false, true, false)
    }

    override fun showPlayGuide() {
        UserPreferences.playGuideShowCount++
        UserPreferences.playGuideLastShowTime = System.currentTimeMillis()
        bottomBar.showShareTipsPopup()
    }

    override fun hidePlayGuide() {
        bottomBar.setGiftTipsVisibility(View.GONE)
    }

    override fun showFirstGuide() = showPlayGuide()

    override fun showSecondGuide() = scrollToComment()

    override fun showDeletedContent(message: String?) {
        setContentVisible(false)
        ToastUtils.show(message)
    }

    override fun showComments(hotComments: List<CommentItemBean>?, comments: List<CommentItemBean>?) {
        commentFragment.setComments(hotComments, comments)
        commentPlayView.setCommontData(comments)
    }

    // CommentPresenter hands its has-more flag here (CommentContract's setHasMore) after each page.
    override fun onReportResult(isReport: Boolean) {
        commentFragment.finishLoad(isReport)
    }

    /**
     * CommentPresenter's answer to a comment's tap or Reply: whether the comment is the user's own and whether the
     * recording is. Its menu follows, as the picture page's: the user's own comment is deleted, another's is replied
     * to or reported, and deleted on the user's own recording.
     */
    override fun showCommentState(isNoComment: Boolean, isError: Boolean) {
        val comments = presenter().getCommentManager()
        val items = if (isNoComment) R.array.comment_dialog_with_delete
                else if (isError) R.array.other_comment_dialog_with_delete else R.array.comment_dialog_without_delete
        var dialog: androidx.appcompat.app.AlertDialog? = null
        val menu = STBaseDialogView.Builder(this)
                .titleEnable(false)
                .listAdapter(ListItemAdapter(items, R.color.comment_dialog_text, this))
                .onItemClickListener { _, _, position, _ ->
                    when (if (isNoComment) position + 2 else position) {
                        0 -> comments?.replyToCurrentComment()
                        1 -> comments?.reportComment(0)
                        2 -> comments?.deleteCurrentComment()
                    }
                    dialog?.dismiss()
                }.build()
        dialog = createViewDialogWithListener(this, menu, true, null)
        if (ActivityUtils.isActive(this)) {
            dialog?.show()
        }
    }

    /** The input's send button, as the picture page makes it: a 40dp square at the bottom of the input. */
    private fun createSendButton(): ImageView {
        val sendButton = ImageView(this)
        sendButton.setImageResource(R.drawable.send_button_drawable)
        val params = FrameLayout.LayoutParams(ActivityUtils.dp2px(this, 40F), ActivityUtils.dp2px(this, 40F))
        params.gravity = Gravity.BOTTOM
        sendButton.layoutParams = params
        return sendButton
    }

    override fun onCommentAdded(comment: CommentItemBean?) {
        comment ?: return
        commentFragment.insertComment(comment)
        commentPlayView.addComment(comment)
        showCommentCount(commentCount + 1)
    }

    override fun onMoreCommentsLoaded(comments: List<CommentItemBean>?) {
        commentFragment.appendComments(comments)
        commentFragment.finishLoad(!comments.isNullOrEmpty())
    }

    override fun onCommentDeleted(hotComment: CommentItemBean?, comment: CommentItemBean?) {
        commentFragment.removeComments(hotComment, comment)
        showCommentCount(commentCount - 1)
    }

    override fun onCommentUpdated(comment: CommentItemBean?) {
        comment?.let { commentFragment.updateComment(it) }
    }

    override fun showUpNextRecordings(recordings: List<UpNextRecording>) {
        upNextFragment.setItems(recordings)
    }

    override fun showStarInfo(starBean: Recordings.StarBean?) {
        headerView.setPlayDetailGift(starBean)
    }

    override fun showRecordingDetail(item: TrendPlayerInfo) {
        headerView.setPlayDetailInfo(item)
    }

    override fun showCommentCount(count: Int) {
        commentCount = if (count < 0) 0 else count
        tabLayout.getTabAt(1)?.text = getString(R.string.play_detail_tab_comments) + " " + commentCount
    }

    override fun refreshLikeView(animate: Boolean) {
        bottomBar.setMediaSrcEntity(presenter().getPlayer())
    }

    override fun showVoteInfo(vote: RecordingVoteBean?) {
        headerView.setPlayDetailVote(vote)
    }

    override fun clearUserStatus() {
        headerView.releaseUserStatus()
    }

    override fun showUserStatus(users: List<RecordingUserStatus>?) {
        headerView.bindUserStatus(users)
    }

    override fun showVoteLoading(loading: Boolean) {
        headerView.setVoteProgressStatus(loading)
    }

    override fun showVotePopup(dataInfo: DataInfo) {
        ToastUtils.show(dataInfo.tips)
    }

    override fun showRecordingInfo(entity: PlayerItem) {
        showRecordingDetail(TrendPlayerInfo(entity, presenter().getTrendLog()))
    }

    override fun showRecordings(entity: PlayerItem, recordings: Recordings) {
        showStarInfo(recordings.star)
        headerView.bindAward(recordings.award)
    }

    override fun onEntityLoaded(entity: PlayerItem) {
        presenter().getCommentManager()?.loadRecordingComments(entity)
    }

    companion object {
        const val LIST_TYPE_COMMENT = "list_type_comment"
        const val LIST_TYPE_HOT_COMMENT = "list_type_hot_comment"
        private const val ACTION_COMMENT_RANK = "action_comment_rank"
        private const val EXTRA_TREND_LOG = "key_tweet_log_params"

        /**
         * Opens the page on the player's current item; action "action_comment_rank" shows the
         * comments tab, and the trend log goes on with the page's events.
         */
        @JvmStatic
        fun start(context: Context, action: String?, trendLog: TweetTrendLogBean?) {
            val intent = Intent(context, PlayDetailActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("action", action)
            intent.putExtra(EXTRA_TREND_LOG, trendLog)
            context.startActivity(intent)
        }
    }
}
