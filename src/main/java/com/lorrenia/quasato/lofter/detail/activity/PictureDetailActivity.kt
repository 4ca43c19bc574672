/*
 * Shows one picture's detail page: a large cover image, a comment list, a bottom bar and a comment
 * input box, all driven by a presenter. onCreate shows a spinner, wires the listeners and the
 * recycler view, then asks the presenter to load by the picture id taken from the intent. The
 * presenter calls back through the PictureDetailView methods: showDetail fills the bar and loads
 * the images, setPageIndex adjusts the comment count, and finishView or setPageCount push the
 * presenter's item list into the adapter. The nested scroll view's listener handles toolbar
 * styling, keyboard dismissal and load-more, because the recycler view has its own nested
 * scrolling turned off.
 */
package com.lorrenia.quasato.lofter.detail.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.CommentItemListener
import com.lorrenia.quasato.comment.bean.CommentClosedBean
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.bean.CommentTitleBean
import com.lorrenia.quasato.comment.bean.HotCommentTitleBean
import com.lorrenia.quasato.comment.input.InputPresenter
import com.lorrenia.quasato.comment.input.view.InputView
import com.lorrenia.quasato.comment.viewbinder.CommentItemViewBinder
import com.lorrenia.quasato.comment.viewbinder.CommentTitleViewBinder
import com.lorrenia.quasato.comment.viewbinder.HotCommentTitleViewBinder
import com.lorrenia.quasato.general.jump.createViewDialogWithListener
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.lofter.detail.component.PictureDetailInfoBinder
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailPresenter
import com.lorrenia.quasato.lofter.detail.contract.PictureDetailView
import com.lorrenia.quasato.lofter.detail.model.PictureDetailInfoBean
import com.lorrenia.quasato.lofter.detail.model.PictureDetailModel
import com.lorrenia.quasato.playdetail.view.PlayDetailBottomBar
import com.lorrenia.quasato.share.PictureShareHelper
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.lofter.detail.data.Position
import com.lorrenia.quasato.lofter.detail.presenter.PictureDetailPresenter as PictureDetailPresenterImpl
import com.lorrenia.quasato.comment.viewbinder.CommentClosedViewBinder

class PictureDetailActivity : MvpActivity<PictureDetailPresenter, PictureDetailView>(), PictureDetailView {

    /**
     * Views are bound lazily by id, so they can only be touched after setContentView in onCreate.
     */
    private val mToolbar: RelativeLayout by bindView(R.id.toolbar)
    private val mCoverIv: ImageView by bindView(R.id.cover_iv)
    private val mScrollView: NestedScrollView by bindView(R.id.nsv)
    private val mToolbarFinishIv: ImageView by bindView(R.id.picture_detail_toolbar_finish_iv)
    private val mToolbarMoreIv: ImageView by bindView(R.id.picture_detail_more_iv)
    private val mInputCommentView: InputView by bindView(R.id.input_view)
    private val mToolbarCoverIv: ImageView by bindView(R.id.picture_detail_toolbar_cover_iv)
    private val mBottomBar: PlayDetailBottomBar by bindView(R.id.picture_detail_bottom_bar)
    private val mRecyclerView: TypeRecyclerView by bindView(R.id.picture_type_recycler_view)
    /**
     * Created on first use; shown in onCreate and dismissed when either image target finishes,
     * whether it loads or fails.
     */
    private val progress: STProgress by lazy { STProgress(this@PictureDetailActivity) }

    /**
     * Created in setupListeners and given the picture id in showDetail, so comments sent before
     * showDetail have no id set.
     */
    private var commentInputPresenter: InputPresenter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var pictureId: String? = null
    /**
     * Cached menu dialog; dismissCommentDialog sets it back to null so the next showMenu builds a
     * new one.
     */
    private var commentDialog: AlertDialog? = null

    private var commentTitleViewBinder: CommentTitleViewBinder? = null

    private var multiTypeAdapter: MultiTypeAdapter? = null

    /**
     * Tracks the soft keyboard from InputView callbacks; null is treated as hidden by both
     * readers.
     */
    private var inputShown: Boolean? = false

    override fun createPresenter(): PictureDetailPresenter = PictureDetailPresenterImpl()

    /**
     * Order matters: setupListeners creates the input presenter, and setupRecyclerView sets the
     * adapter and layout manager fields before the presenter is asked to load the picture and its
     * comments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_detail)
        progress.show(false, true)
        setupListeners()
        presenter.onResume()
        setupRecyclerView()
        loadPictureData()
        presenter.onLoadMore()
        presenter.onStart()
    }

    private fun setupRecyclerView() {
        multiTypeAdapter = MultiTypeAdapter()
        // Each bean class gets its own binder, so the presenter's item list can mix the info
        // block, comment titles, comments and the closed notice.
        multiTypeAdapter?.register(PictureDetailInfoBean::class.java, PictureDetailInfoBinder())
        multiTypeAdapter?.register(CommentItemBean::class.java, CommentItemViewBinder(this, object : CommentItemListener {
            override fun onReport(bean: CommentItemBean?) {
                presenter.commentAdapter?.onCommentItemClick(bean)
            }

            override fun onLike(bean: CommentItemBean?) {
                presenter.commentAdapter?.onCommentItemClick(bean)
            }

            // Opens the commenter's profile only while this activity is active and the bean has a
            // user id; otherwise nothing happens.
            override fun onReply(bean: CommentItemBean?) {
                if (ActivityUtils.isActive(this@PictureDetailActivity)) {
                    val logRecordBean = LogRecordBean(this@PictureDetailActivity.getCurrentPageName(), this@PictureDetailActivity.getSourceName(), 0)
                    if (bean != null && !TextUtils.isEmpty(bean.userId)) {
                        ActivityJumpUtil.openProfile(this@PictureDetailActivity, bean.userId, logRecordBean)
                    }
                }
            }

            override fun onDelete(bean: CommentItemBean?) {
                if (ActivityUtils.isActive(this@PictureDetailActivity) && bean != null && !TextUtils.isEmpty(bean.userId)) {
                    val logRecordBean = LogRecordBean(this@PictureDetailActivity.getCurrentPageName(), this@PictureDetailActivity.getSourceName(), 0)
                    ActivityJumpUtil.openProfile(this@PictureDetailActivity, bean.userId, logRecordBean)
                }
            }

            override fun onReportAt(bean: CommentItemBean?, menuType: Int) {
                presenter.commentAdapter?.toggleLike(bean, menuType)
            }
        }))
        multiTypeAdapter?.register(HotCommentTitleBean::class.java, HotCommentTitleViewBinder())
        // Uses the same id choice as loadPictureData: the pictureId extra, or the imageId extra
        // when that is null or empty.
        commentTitleViewBinder = CommentTitleViewBinder(intent.getStringExtra(PARAM_PICTURE_ID).takeUnless { it.isNullOrEmpty() } ?: intent.getStringExtra(PARAM_IMAGE_ID))
        multiTypeAdapter?.register(CommentTitleBean::class.java, commentTitleViewBinder!!)
        multiTypeAdapter?.register(CommentClosedBean::class.java, CommentClosedViewBinder())
        mRecyclerView.setAdapter(multiTypeAdapter)
        mRecyclerView.setPullRefreshEnabled(false) //禁止下拉刷新
        mRecyclerView.disablePullRefresh()
        linearLayoutManager = LinearLayoutManager(this@PictureDetailActivity)
        mRecyclerView.setLayoutManager(linearLayoutManager)

        // Load-more is only reached through checkLoadMore in the scroll listener below, since the
        // recycler view does not scroll by itself.
        mRecyclerView.setLoadingListener(object : TypeRecyclerView.LoadingListener {
            override fun onLoadMore() {
                //加载更多
                presenter.commentAdapter?.loadMore()
            }

            override fun onRefresh() {
            }
        })
        // Three jobs per scroll event: hide the keyboard, trigger load-more at the bottom, and
        // restyle the toolbar by how far the cover is scrolled away.
        mScrollView.setOnScrollChangeListener { v, _, scrollY, _, oldScrollY ->
            if (inputShown ?: false && Math.abs(scrollY - oldScrollY) > 10) {
                KeyboardUtils.hideKeyboardForActivity(this)
                CacheManager.getInstance().emit(InputView.VisibilityEvent(0))
            }
            if (linearLayoutManager != null) {
                val view = mScrollView.getChildAt(0)
                // diff is the scrollable range: content height minus viewport height, e.g. 3000 -
                // 1800 = 1200, so reaching scrollY 1200 means the bottom.
                val diff = view.measuredHeight - v.measuredHeight
                if (scrollY == diff) {
                    mRecyclerView.checkLoadMore()
                }
            }
            // Threshold is half the cover height, e.g. a 600 px cover gives 300; 0 means the cover
            // is not laid out yet, so no styling is done.
            val diff = mCoverIv.height / 2
            if (diff == 0) {
                return@setOnScrollChangeListener
            } else if (scrollY == 0) {
                //设置标题栏背景
                mToolbar.setBackgroundResource(R.drawable.play_detail_top_bar_bg)
            } else if (diff <= Math.abs(scrollY)) {
                //可见
                mToolbarCoverIv.visibility = View.VISIBLE
                // Past the threshold (scrollY 300 or more in that example) the toolbar turns
                // white, shows the small cover and uses dark icons.
                mToolbarFinishIv.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.ic_arrow_back_black_24dp))
                mToolbarFinishIv.clearColorFilter()
                mToolbarMoreIv.setImageResource(R.drawable.icon_more_black_selector)
                //设置标题栏背景
                mToolbar.setBackgroundColor(resources.getColor(R.color.white))
            } else {
                //消失
                mToolbarCoverIv.visibility = View.GONE
                // Below the threshold the small cover is hidden, the back arrow is tinted white
                // and the translucent gradient background returns.
                mToolbarFinishIv.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.ic_arrow_back_black_24dp))
                mToolbarFinishIv.setColorFilter(Color.WHITE)
                mToolbarMoreIv.setImageResource(R.drawable.icon_more_white_selector)
                //设置标题栏背景
                mToolbar.setBackgroundResource(R.drawable.play_detail_top_bar_bg)
            }
        }
        mScrollView.setSmoothScrollingEnabled(true)
        // With nested scrolling off, the recycler view lays out at full height inside the scroll
        // view, which is why scroll position and load-more are read from the outer view.
        mRecyclerView.setNestedScrollingEnabled(false)
    }

    private fun loadPictureData() {
        // pictureId extra wins; imageId is the fallback when pictureId is null or empty, and an
        // empty string is passed when both are absent.
        pictureId = intent.getStringExtra(PARAM_PICTURE_ID)
        if (pictureId.isNullOrEmpty()) {
            pictureId = intent.getStringExtra(PARAM_IMAGE_ID)
        }
        presenter.loadUrl(pictureId ?: "")
        // Falls back to "imagedetail" as the source when the inherited source is null.
        presenter.loadPair(source ?: "imagedetail", getCurrentPageName())
    }

    /**
     * The dialog is only built when none is cached, so a menu type passed while a dialog is cached
     * does not rebuild it.
     */
    override fun showMenu(menuType: CommentMenuType) {
        if (commentDialog == null) {
            commentDialog = createCommentDialog(menuType)
        }
        // createCommentDialog may return null, and showing is skipped when the activity is no
        // longer active.
        if (commentDialog != null && ActivityUtils.isActive(this)) {
            commentDialog?.show()
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turns off automatic translucency for this activity in the swipe-back manager after the
        // window is set up.
        com.quavarex.swipeback.SwipeManager.getInstance().setAutoTranslucent(this@PictureDetailActivity, false)

    }


    private fun setupListeners() {
        mToolbarFinishIv.setOnClickListener {
            this@PictureDetailActivity.finish()
        }
        // The bar must know the page name before the detail model arrives in showDetail.
        mBottomBar.setBottomBarType(1)
        mBottomBar.setCurrentPageName(getCurrentPageName())
        mToolbarMoreIv.setOnClickListener {
            shareCurrentPicture()
        }
        mCoverIv.setOnClickListener {
            // A null or false inputShown opens the full-screen picture viewer; when the keyboard
            // is up the tap only closes the input.
            if (inputShown?.not() ?: true) {
                EventLogger.getInstance().click(getCurrentPageName(), "photos", getSourceName(), null)
                PictureDetailViewActivity.start(this, presenter.detailModel?.pictureModel?.pictureUrl)
            } else {
                mInputCommentView.hideInput()
            }
        }
        mInputCommentView.setSoftInputListener(object : InputView.SoftInputListener {
            override fun onKeyboardShow() {
                inputShown = true
                // Disables the bottom bar popping while typing; nothing in onKeyboardHide turns it
                // back on here.
                mBottomBar.setIsPopEnable(false)
            }

            override fun onKeyboardHide() {
                inputShown = false
            }

        })
        mInputCommentView.addSendView(createSendButton())
        // The second argument, 1, is passed through unchanged as the input mode for the presenter.
        commentInputPresenter = InputPresenter(mInputCommentView, 1)
        mInputCommentView.setPresenter(commentInputPresenter)
    }

    /**
     * The comment count shown on the bottom bar; the control may be null, in which case nothing
     * changes.
     */
    override fun setCommentCount2(count: Int) {
        mBottomBar.commentViewControl?.updateCount(count)
    }

    /**
     * The flag is passed to finishLoadMore as is; false also hides the footer and redraws all
     * items.
     */
    override fun setLiked(isLike: Boolean) {
        // 设置 recyclerView 是否加载更多
        mRecyclerView.finishLoadMore(isLike)
        //没有更多时隐藏底部加载视图
        if (!isLike) {
            mRecyclerView.hideFooter()
            multiTypeAdapter?.notifyDataSetChanged()
        }
    }

    private fun createSendButton(): ImageView {
        val sendButton = ImageView(this)
        sendButton.setImageResource(R.drawable.send_button_drawable)
        // A 40 dp square anchored to the bottom, so it stays aligned with the last line as the
        // input grows.
        val params = FrameLayout.LayoutParams(ActivityUtils.dp2px(this, 40F), ActivityUtils.dp2px(this, 40F))
        params.gravity = Gravity.BOTTOM
        sendButton.layoutParams = params
        return sendButton
    }

    /**
     * 分享帖子到各个平台
     */
    private fun shareCurrentPicture() {
        // No network shows a toast and opens nothing.
        if (!NetworkUtils.isNetworkConnected(this)) {
            CommonUtils.showToast(R.string.network_error_tips)
            return
        }
        if (presenter.detailModel == null) {
            return
        }
        val model = presenter.detailModel ?: return
        val pictureModel = model.pictureModel ?: return
        val shareParams = PictureShareHelper.buildShareParams(pictureModel, model.user)
        // The second argument is true when the poster is the current user; the third is true when
        // the picture is not public, with a null isPublic counted as not public.
        ShareManager2.showPictureShareSheet(supportFragmentManager, presenter.detailModel?.user?.userID == UserManager.getCurrentUserId(), !(presenter.detailModel?.pictureModel?.isPublic ?: false), getCurrentPageName(), true, shareParams, presenter.detailModel?.pictureModel)
        ShareTracker.trackFunctionPanelClick(presenter.detailModel?.pictureModel?.id) //上报Trackings
    }

    /**
     * Sets the picture id on the input presenter first, so comments sent later target this
     * picture, then shows the bar, binds the comment adapter, reloads and finally loads the
     * images.
     */
    override fun showDetail(detailModel: PictureDetailModel) {
        commentInputPresenter?.setPictureId(detailModel.pictureModel?.id)
        mBottomBar.setPictureDetailModel(detailModel)
        mBottomBar.visibility = View.VISIBLE
        presenter.commentAdapter?.bindPicture(this, detailModel)
        presenter.onRefreshData()
        presenter.retry()
        loadImages(detailModel)
    }

    private fun loadImages(detailModel: PictureDetailModel) {
        val model = detailModel.pictureModel
        val width = DeviceUtils2.getScreenWidth()
        // A missing or non-positive height makes Glide load the original size instead of a fixed
        // height.
        var height = (model?.height ?: 0)
        if (height <= 0) {
            height = Target.SIZE_ORIGINAL
        }
        // Full-width cover target; when the intent action is "action_comment_rank", the comment
        // input opens once the cover has loaded.
        val target1 = object : SimpleTarget<Drawable>(width, height) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                progress.dismiss()
                mCoverIv.setImageDrawable(resource)
                if (TextUtils.equals("action_comment_rank", intent.action)) {
                    mBottomBar.openCommentInput()
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progress.dismiss()
                mCoverIv.setImageDrawable(errorDrawable)
            }
        }
        // Same URL loaded a second time at 30 dp square for the toolbar thumbnail; either target
        // dismisses the spinner.
        val target2 = object : SimpleTarget<Drawable>(ActivityUtils.dp2px(this, 30f), ActivityUtils.dp2px(this, 30f)) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                progress.dismiss()
                mToolbarCoverIv.setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                progress.dismiss()
                mToolbarCoverIv.setImageDrawable(errorDrawable)
            }
        }
        GlideSdk.with(this)
                .load(model?.pictureUrl)
                .placeholder(R.drawable.icon_picture_detail_error)
                .into(target1)
        GlideSdk.with(this)
                .load(model?.pictureUrl)
                .placeholder(R.drawable.icon_picture_detail_error)
                .into(target2)
    }

    /**
     * pageIndex is a command code: -2 removes one comment, -1 adds one, 0 sets the initial count.
     * The result goes to the title bean when one exists, otherwise to presenter.setPosition.
     */
    override fun setPageIndex(pageIndex: Int) {
        var count = presenter.commentAdapter?.getCommentCount()
        val recentCommentList = presenter.tagAdapter?.getGroupItems(recentCommentKey)
        val titleList = presenter.tagAdapter?.getGroupItems(CommentTitleBean::class.java.name)
        when (pageIndex) {
            -2 -> {
                //评论减一条
                count = if (recentCommentList == null || recentCommentList.isEmpty())
                    0
                else
                    Math.max(0, (count ?: 0) - 1)
                presenter.commentAdapter?.setCommentCount(count)
                if (titleList == null || titleList.isEmpty()) {
                    presenter.setPosition(count)
                } else {
                    (titleList[0] as CommentTitleBean).commentCount = count
                }
            }
            -1 -> {
                //评论加一条
                if (recentCommentList == null || recentCommentList.isEmpty() || count == null) {
                    return
                }
                count += 1
                presenter.commentAdapter?.setCommentCount(count)
                if (titleList == null || titleList.isEmpty()) {
                    presenter.setPosition(count)
                } else {
                    (titleList[0] as CommentTitleBean).commentCount = count
                }
            }
            0 -> {
                //默认
                count = if (recentCommentList == null || recentCommentList.isEmpty() || count == null)
                    0
                else count
                if (titleList == null || titleList.isEmpty()) {
                    presenter.setPosition(count)
                } else {
                    (titleList[0] as CommentTitleBean).commentCount = count
                }
                CacheManager.getInstance().emit(Position(count))
            }
        }
    }

    override fun isDarkStatusBar(): Boolean = false

    override fun onPause() {
        super.onPause()
        mInputCommentView.hideInput()
    }

    override fun showLoading() {
        progress.dismiss()
    }

    override fun getCurrentPageName(): String = "imagedetail"

    /**
     * Each menu type maps to a string array whose item positions match the cases in its click
     * handler; every click, whatever the position, closes and clears the dialog.
     */
    private fun createCommentDialog(type: CommentMenuType): AlertDialog? {
        val builder: STBaseDialogView? = when (type) {
            CommentMenuType.MY_COMMENT_MY_RECORDING, CommentMenuType.MY_COMMENT_OTHER_RECORDING -> {
                STBaseDialogView.Builder(this)
                        .titleEnable(false)
                        .listAdapter(ListItemAdapter(R.array.comment_dialog_with_delete, R.color.comment_dialog_text, this))
                        .onItemClickListener { _, _, position, _ ->
                            when (position) {
                                // Only the first item, delete, has an action here; other positions
                                // just close the dialog.
                                0 -> presenter.commentAdapter?.deleteCurrentComment()
                            }
                            dismissCommentDialog()
                        }.build()
            }
            CommentMenuType.OTHER_COMMENT_MY_RECORDING -> {
                STBaseDialogView.Builder(this)
                        .titleEnable(false)
                        .listAdapter(ListItemAdapter(R.array.other_comment_dialog_with_delete, R.color.comment_dialog_text, this))
                        .onItemClickListener { _, _, position, _ ->
                            when (position) {
                                0 -> presenter.commentAdapter?.replyToCurrentComment() //回复评论
                                1 -> presenter.commentAdapter?.reportComment(0) //举报
                                2 -> presenter.commentAdapter?.deleteCurrentComment() //删除评论
                            }
                            dismissCommentDialog()
                        }.build()
            }
            CommentMenuType.OTHER_COMMENT_OTHER_RECORDING -> {

                STBaseDialogView.Builder(this)
                        .titleEnable(false)
                        .listAdapter(ListItemAdapter(R.array.comment_dialog_without_delete, R.color.comment_dialog_text, this))
                        .onItemClickListener { _, _, position, _ ->
                            when (position) {
                                0 -> presenter.commentAdapter?.replyToCurrentComment() //回复评论
                                1 -> presenter.commentAdapter?.reportComment(0) //举报
                            }
                            dismissCommentDialog()
                        }.build()
            }
            else -> null

        }
        // Cancelling by back press or an outside touch also goes through dismissCommentDialog, so
        // the cache is cleared on every exit.
        return createViewDialogWithListener(this, builder, true, DialogInterface.OnCancelListener { dismissCommentDialog() })
    }

    /**
     * Reports loading while the first visible row is above the presenter's pageIndex, e.g. row 2
     * against pageIndex 5 gives true.
     */
    override fun isLoading(): Boolean {
        var isLoading = false
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager != null && layoutManager is LinearLayoutManager)
            if (layoutManager.findFirstVisibleItemPosition() < presenter.pageIndex)
                isLoading = true
        return isLoading
    }

    /**
     * Scrolls the outer view so the row at pageIndex, the comment title, sits at the top; a
     * negative pageIndex does nothing.
     */
    override fun onRefresh() {
        val pageIndex = presenter.pageIndex
        if (pageIndex < 0) {
            return
        }
        // A cover height one pixel under 300 dp falls back to the model's picture height, or to
        // 300 dp when that is null; otherwise the laid-out height is used.
        val imgHeight = if (mCoverIv.height + 1 == ActivityUtils.dp2px(this, 300f)) {
            presenter.detailModel?.pictureModel?.height ?: ActivityUtils.dp2px(this, 300f)
        } else {
            mCoverIv.height
        }
        // Uses the row's top in the list, or 460 dp when the row is not laid out; e.g. top 120
        // plus a 800 px cover scrolls to 920.
        val titleTop = linearLayoutManager?.findViewByPosition(pageIndex)?.top
                ?: ActivityUtils.dp2px(this, DP_TOP_MARGIN)
        val y = titleTop + imgHeight
        mScrollView.scrollY = y
    }

    private fun dismissCommentDialog() {
        if (commentDialog != null) {
            // Dismiss only when showing; the field is cleared either way.
            if (commentDialog?.isShowing ?: false) {
                commentDialog?.dismiss()
            }
            commentDialog = null
        }
    }

    /**
     * Replaces the adapter items with the presenter's full list and redraws every row.
     */
    override fun finishView() {
        multiTypeAdapter?.setItems(presenter.tagAdapter?.getItemList())
        multiTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * Same list replacement as finishView, but only the row at position is redrawn.
     */
    override fun setPageCount(position: Int) {
        multiTypeAdapter?.setItems(presenter.tagAdapter?.getItemList())
        multiTypeAdapter?.notifyItemChanged(position)
    }

    /**
     * Every close, including the toolbar back button and showEmpty, plays the slide-down
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_down_anim_in, R.anim.slide_down_anim_out)
    }

    override fun showEmpty() {
        finish()
    }

    /**
     * The bottom bar is released and the keyboard hidden before the view hierarchy is torn down by
     * super.
     */
    override fun onDestroy() {
        mBottomBar.release()
        KeyboardUtils.hideKeyboardForActivity(this)
        super.onDestroy()
    }

    override fun isTranslucentStatusBar(): Boolean = true

    enum class CommentMenuType {
        /**
         * 自己回复自己
         */
        MY_COMMENT_MY_RECORDING,
        /**
         * 自己回复别人
         */
        MY_COMMENT_OTHER_RECORDING,
        /**
         * 别人回复自己
         */
        OTHER_COMMENT_MY_RECORDING,
        /**
         * 别人回复别人
         */
        OTHER_COMMENT_OTHER_RECORDING;
    }

    companion object {
        /**
         * 图片id
         */
        private const val PARAM_IMAGE_ID = "imageId"
        private const val PARAM_PICTURE_ID = "pictureId"
        /**
         * Group keys for presenter.tagAdapter: the comment bean's class name plus a suffix, so hot
         * and recent comments are kept apart.
         */
        val hotCommentKey = CommentItemBean::class.java.name + "hot_comment"
        val recentCommentKey = CommentItemBean::class.java.name + "recent_comment"
        //评论顶部Margin
        private const val DP_TOP_MARGIN = 460f

        /**
         * 从外部通过startActivity启动本Activity
         */
        @JvmStatic
        fun start(context: Context, pictureId: String) {
            val intent = Intent(context, PictureDetailActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(PARAM_PICTURE_ID, pictureId)
            context.startActivity(intent)
        }

    }
}
