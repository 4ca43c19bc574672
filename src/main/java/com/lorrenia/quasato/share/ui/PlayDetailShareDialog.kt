/*
 * Shows a share panel for a tweet as a bottom-anchored dialog and connects the panel view's
 * callbacks to the presenter and to the share calls for record, video and other tweet types. The
 * arguments built by newInstance are copied into an Intent that is handed to the presenter when
 * the view is created. Each panel action either runs a presenter method or starts a share flow,
 * and most flows end in onShareStart, which reports the shared flag, flushes logs and dismisses
 * the fragment. An optional interceptor can stop a more-action or claim a share item, which keeps
 * shared false.
 */
package com.lorrenia.quasato.share.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.ActivityRecord
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.FacebookShareProvider
import com.lorrenia.quasato.share.ShareResultCallback
import com.lorrenia.quasato.share.ShareDismissListener
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.trend.subpage.billboard.BillboardShareFragment
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class PlayDetailShareDialog : MvpFragment<ShareMenuPresenter, ShareMenuView>(), ShareMenuView {
    /**
     * Emptied in onDestroyView through clearViewCache, and a null value means there is nothing to
     * clear.
     */
    private var viewCache: java.util.HashMap<*, *>? = null
    /**
     * Set to true when a share item is dispatched and the interceptor does not claim it. Nothing
     * here resets it, so once true it stays true for this fragment, and onShareStart reads it when
     * the panel closes.
     */
    private var shared: Boolean = false
    /**
     * Assigned in onCreateView, so it is null before then, which is why every use goes through a
     * safe call.
     */
    private var shareView: PlayDetailShareView? = null
    /**
     * Given by newInstance and cast at each use to BillboardShareFragment, ShareDismissListener or
     * ShareResultCallback; a cast that does not match simply skips that call.
     */
    private var shareHandler: FacebookShareProvider? = null
    /**
     * With no interceptor every check falls through: "null == true" is false, so onMoreShare goes
     * on, and "null != true" is true, so the share counts as done.
     */
    private var interceptor: ShareInterceptor? = null

    fun isShared(): Boolean {
        return shared
    }

    fun setShareHandler(shareHandler: FacebookShareProvider?) {
        this.shareHandler = shareHandler
    }

    /**
     * 分享二次处理拦截器
     */
    interface ShareInterceptor {
        /**
         * Returning true stops onMoreShare before the window is hidden or any action runs.
         */
        fun interceptMoreModel(model: PlayDetailMoreModel): Boolean
        /**
         * Returning true keeps shared false, and for record and video tweets it also skips the
         * share call. The record and video flows call it a second time after dispatching and
         * ignore that result.
         */
        fun interceptShare(model: ShareItemModel): Boolean
        /**
         * Called when the panel is cancelled, with the current shared value; its result is
         * ignored.
         */
        fun interceptFlag(shared: Boolean): Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dialog_play_detail_share, container, false)
        shareView = view.findViewById(R.id.play_detail_share_view)
        return view
    }

    /**
     * The dialog window exists only from onStart on. Zero decor padding, MATCH_PARENT width and
     * bottom gravity stretch the panel across the bottom edge, and the transparent window
     * background leaves only the inflated layout's own background visible.
     */
    override fun onStart() {
        super.onStart()
        val dialog = this.dialog
        val window = dialog?.window
        window?.decorView?.setPadding(0, 0, 0, 0)
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs to run after onCreateView, because the listener is set on the shareView found
        // there.
        bindShareListener()
    }

    /**
     * 绑定分享事件
     */
    private fun bindShareListener() {
        // Without fragment arguments the presenter still gets an Intent, just with no extras.
        val intent = Intent()
        val arguments = arguments
        if (arguments != null) {
            intent.putExtras(arguments)
        }
        presenter.setIntent(intent)
        val shareView = shareView
        shareView?.setPlayDetailShareListener(object : PlayDetailShareView.ShareActionListener {
            // Tells the interceptor whether a share happened, then closes through onShareStart; it
            // does not call this fragment's onShareCancel override.
            override fun onShareCancel() {
                interceptor?.interceptFlag(isShared())
                onShareStart()
            }

            override fun onMoreShare(model: PlayDetailMoreModel) {
                if (interceptor?.interceptMoreModel(model) == true) {
                    return
                }
                // hide only makes the window invisible, so the fragment stays attached while the
                // login callbacks and presenter calls below still use activity and context.
                dialog?.hide()
                // Only cases 0 and 1, and case 17 for an anonymous user, leave this true, so only
                // those can produce the function_panel event at the end.
                var needLog = true
                when (model.type) {
                    // Cases 0 and 1 differ only in the flag they pass to setAllowed, and either
                    // one runs only after login succeeds.
                    0 -> {
                        RxLoginHelper(activity)
                                .requestLogin(true)
                                .subscribe(Consumer {
                                    if (!it) {
                                        return@Consumer
                                    }
                                    setAllowed(false)
                                })
                    }
                    1 -> {
                        RxLoginHelper(activity)
                                .requestLogin(true)
                                .subscribe(Consumer {
                                    if (!it) {
                                        return@Consumer
                                    }

                                    setAllowed(true)
                                })
                    }
                    2 -> {
                        // Falls back to the activity when the fragment has no context.
                        presenter.attachContext(context
                                ?: activity as Context)
                        needLog = false
                    }
                    3 -> {
                        presenter.onNotInterested()
                        needLog = false
                    }
                    4 -> {
                        presenter.recordShareLog()
                        needLog = false
                    }
                    5 -> {
                        presenter.dismissDialog()
                        needLog = false
                    }
                    6 -> {
                        presenter.hideProgress()
                        needLog = false
                    }
                    7 -> {
                        presenter.startShare()
                        needLog = false
                    }
                    8 -> {
                        presenter.closeDialog()
                        needLog = false
                    }
                    9 -> {
                        showDeleteDialog()
                        needLog = false
                    }
                    10 -> {
                        presenter.onShareCancelled()
                        needLog = false
                    }
                    11 -> {
                        presenter.refreshShareState()
                        needLog = false
                    }
                    12 -> {
                        presenter.showProgress()
                        needLog = false
                    }
                    15 -> {
                        openTweetDetail()
                        needLog = false
                    }
                    16 -> {
                        // Builds the copy-link item here and routes it through handleShare, so
                        // record and video tweets still take their own share flows.
                        handleShare(ShareItemModel(ShareType.TYPE_COPY_LINK.type, R.drawable.share_rectangle_copy_link_selector, 0, ShareType.TYPE_COPY_LINK.typeId))
                        needLog = false
                    }
                    17 -> {
                        // An anonymous user gets the panel closed and a login prompt whose result
                        // is ignored. A signed-in user gets a copy-link item whose typeId is
                        // TYPE_FRIEND, so share calls that key on typeId treat it as a friend
                        // share.
                        if (UserManager.instance.isAnonymous()) {
                            onShareStart()
                            RxLoginHelper(activity)
                                .requestLogin(true)
                                .subscribe(Consumer<Boolean> { })
                        } else {
                            handleShare(ShareItemModel(ShareType.TYPE_COPY_LINK.type, R.drawable.share_rectangle_copy_link_selector, 0, ShareType.TYPE_FRIEND.typeId))
                            needLog = false
                        }
                    }
                    18 -> {
                        handleShare(ShareItemModel(ShareType.TYPE_MORE.type, R.drawable.share_rectangle_more_selector, 0, ShareType.TYPE_MORE.typeId))
                        needLog = false
                    }
                    else -> {
                        needLog = false
                    }
                }
                // Logs only for record tweets, using the chosen action's typeName and the current
                // page name.
                if (presenter.tweet5?.tweetType == "record" && needLog) {
                    val params = presenter.getLogParams()
                    TweetTrendLogBean.toParams(params, presenter.trendLog)
                    EventLogger.getInstance().logEvent("function_panel", model.typeName, StateManager.getInstance().getCurrentPageName(), params)
                }
            }

            override fun onShareItem(model: ShareItemModel) {
                dialog?.hide()
                // Friend shares need a signed-in user, and a refused login drops the share with
                // the window still hidden.
                if (model.typeId == ShareType.TYPE_FRIEND.typeId) {
                    RxLoginHelper(activity)
                            .requestLogin(true)
                            .subscribe(Consumer {
                                if (it) {
                                    handleShare(model)
                                }
                            })
                    return
                }

                handleShare(model)
            }
        })
    }

    override fun onMoreModels(shareItems: List<ShareItemModel>?, moreList: ArrayList<PlayDetailMoreModel>) {
        shareItems?.let { shareView?.updateShareItems(it) }
        shareView?.updateMoreItems(moreList)
        if (!presenter.isVideoShare) {
            shareView?.hideMoreShare()
        }
    }

    override fun onShareDone() {
        shareView?.showLoading()
    }

    override fun onShareFailed() {
        shareView?.hideLoading()
    }

    /**
     * Record and video tweets go to their own flows and then close. For any other type this method
     * makes no share call: it only sets shared, unless the interceptor claims the item, and then
     * closes. For example, a text tweet with no interceptor gives shared = true, so onShareStart
     * reports a share. A null model only closes the panel.
     */
    private fun handleShare(model: ShareItemModel?) {
        if (model != null) {
            when (presenter.tweet5?.tweetType) {
                "record" -> {
                    shareRecording(model)
                    onShareStart()
                    return
                }
                "video" -> {
                    shareVideo(model)
                    onShareStart()
                    return
                }
            }
            if (interceptor?.interceptShare(model) != true) {
                shared = true
            }
        }
        onShareStart()
    }

    /**
     * 打开详情
     */
    private fun openTweetDetail() {
        // Closes the panel before asking for login, so the later steps depend only on the
        // presenter's data and not on the dialog.
        onShareStart()
        RxLoginHelper(activity)
                .requestLogin(true)
                .subscribe(Consumer {
                    if (!it) {
                        return@Consumer
                    }
                    val curTweetBean = presenter.tweet5
                    curTweetBean?.apply {
                        // Non-record tweets open through openRepost. Record tweets open through
                        // openRecord, where a missing smId or user ID becomes "-1" and a missing
                        // name, cover or description becomes "".
                        if (curTweetBean.tweetType != "record") {
                            PicassoActivity.openRepost(context, curTweetBean, presenter.trendLog)
                        } else {
                            context?.let {
                                PicassoActivity.openRecord(it, presenter.tweet5?.recoding?.recording?.smId
                                        ?: "-1", presenter.tweet5?.user?.stageName
                                        ?: "", presenter.tweet5?.user?.userID
                                        ?: "-1", presenter.tweet5?.recoding?.recording?.cover_image
                                        ?: "", presenter.tweet5?.recoding?.recording?.recordingDesc
                                        ?: "", presenter.trendLog)
                            }
                        }
                        val params = presenter.getLogParams()
                        params["adult_content"] = BaseUserModel.getAdultContentLogType(presenter.tweet5?.grade)
                        // Logged as an in-app share whatever tweet type was opened.
                        params["share_type"] = ShareType.TYPE_IN_APP.type
                        TweetTrendLogBean.toParams(params, presenter.trendLog)
                        EventLogger.getInstance().logEvent("function_panel", "share", StateManager.getInstance().getSourceName(), params)
                    }
                })
    }

    private fun shareVideo(shareItemModel: ShareItemModel) {

        // When the interceptor claims the item, nothing is shared, but the event at the end is
        // still logged.
        if (interceptor?.interceptShare(shareItemModel) != true) {
            shared = true
            presenter.shareParams?.apply {
                // Inside apply, this is presenter.shareParams. The values are read again through
                // the presenter, and a null extra gives a null id and bean.
                val tweetId = presenter.shareParams?.extra?.getString(ShareKeys.tweetIdKey)
                val tweetBean: TweetBean? = presenter.shareParams?.extra?.getParcelable(ShareKeys.tweetBeanKey)

                // Without a tweet id the share params are passed as they are. With one, share info
                // is loaded first behind a progress dialog.
                if (TextUtils.isEmpty(tweetId)) {
                    ShareManager2.shareWithType(presenter.isRepost, activity, shareItemModel.typeId, this, null)
                    if (presenter.isRepost) {
                        ShareTracker.trackVipShareClick(shareItemModel.tag)
                    }
                } else {

                    val progressDialog = ProgressDialogHelper(activity)
                    progressDialog.show(false)
                    // For a repost, the name and type come from the reposted tweet. For other
                    // tweets they come from the tweet itself, and a null bean leaves both null.
                    val acountName = tweetBean?.let { if (it.tweetType == "repost") it.repost?.user?.stageName else it.user?.stageName }
                    val shareTypeKey = tweetBean?.let { if (it.tweetType == "repost") it.repost?.tweetType else it.tweetType }
                    TweetShareHelper.loadShareInfo(tweetId ?: "", shareTypeKey, acountName, object : TweetShareHelper.ShareCallback {
                        override fun onResult(hasSong: Boolean) {
                            progressDialog.dismiss()
                            // Shares only while this fragment's activity is still valid, and the
                            // share goes to the current activity from StateManager.
                            if (ActivityUtils.isActivityValid(activity)) {
                                ShareManager2.shareTweet(StateManager.getInstance().getCurrentActivity(),
                                        tweetId ?: "", shareItemModel.typeId, shareTypeKey, this@apply)
                            }
                        }
                    })
                }
                interceptor?.interceptShare(shareItemModel)
            }
        }
        // Runs for every call, whether or not the interceptor claimed the share.
        val params = presenter.getLogParams()
        params["adult_content"] = BaseUserModel.getAdultContentLogType(presenter.tweet5?.grade)
        params["share_type"] = shareItemModel.tag
        TweetTrendLogBean.toParams(params, presenter.trendLog)
        EventLogger.getInstance().logEvent("function_panel", "share", StateManager.getInstance().getSourceName(), params)
    }

    private fun shareRecording(shareItemModel: ShareItemModel) {
        val recordId = presenter.shareParams?.extra?.getString(ShareKeys.recordIdKey)
        val shareHandler = shareHandler
        (shareHandler as? BillboardShareFragment)?.setShareContent(recordId)
        if (interceptor?.interceptShare(shareItemModel) != true) {
            shared = true
            val shareParams = presenter.shareParams
            if (shareParams != null && presenter.shareParams != null) {
                // An empty record id uses the generic share with the handler attached, and reposts
                // are also tracked as a VIP share click.
                if (TextUtils.isEmpty(recordId)) {
                    ShareManager2.shareWithType(presenter.isRepost, activity, shareItemModel.typeId, shareParams, shareHandler)
                    if (presenter.isRepost) {
                        ShareTracker.trackVipShareClick(shareItemModel.tag)
                    }
                } else {
                    // For these five targets the handler is told to dismiss before the recording
                    // is shared.
                    if (shareItemModel.typeId == ShareType.TYPE_INSTAGRAM.typeId
                            || shareItemModel.typeId == ShareType.TYPE_WHATSAPP.typeId
                            || shareItemModel.typeId == ShareType.TYPE_YOUTUBE.typeId
                            || shareItemModel.typeId == ShareType.TYPE_MESSAGE.typeId
                            || shareItemModel.typeId == ShareType.TYPE_TWITTER.typeId) {
                        (shareHandler as? ShareDismissListener)?.onDismiss()
                    }
                    ShareManager2.shareRecordingWithCallback(activity, recordId ?: "", shareItemModel.typeId, shareParams, shareHandler)
                    val params = presenter.getLogParams()
                    TweetTrendLogBean.toParams(params, presenter.trendLog)
                    ShareTracker.trackSharePageClick(recordId, shareItemModel.tag, params)
                }
                interceptor?.interceptShare(shareItemModel)
            }
        }
        val params = presenter.getLogParams()
        params["adult_content"] = BaseUserModel.getAdultContentLogType(presenter.tweet5?.grade)
        params["share_type"] = shareItemModel.tag
        TweetTrendLogBean.toParams(params, presenter.trendLog)
        EventLogger.getInstance().logEvent("function_panel", "share", StateManager.getInstance().getSourceName(), params)
    }

    private fun setAllowed(allow: Boolean) {
        // Falls back to the activity when there is no context, and the flag is passed through
        // unchanged.
        presenter.showShareDialog(context ?: activity as Context, allow)
    }

    private fun showDeleteDialog() {
        val context = context ?: activity as Context
        MaterialDialog.Builder(context)
                .run {
                    val tweet = presenter.tweet5
                    if (tweet != null) {
                        // Vocal-record tweets get their own confirm text, and a null tweet falls
                        // back to the general text.
                        if (tweet.tweetType == "vocal_record") {
                            content(getString(R.string.detail_delete_vocal_confirm))
                        } else {
                            content(getString(R.string.detail_delete_confirm))
                        }
                    } else {
                        content(getString(R.string.detail_delete_confirm))
                    }
                    negativeText(getString(R.string.follow_all_dialog_cancel))
                    positiveText(getString(R.string.follow_all_dialog_allow))
                    negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink))
                    positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink))
                    onNegative(MaterialDialog.SingleButtonCallback { dialog, _ ->
                        dialog.dismiss()
                    })
                    // Confirming calls presenter.onShareSuccess, and this dialog is not dismissed
                    // here.
                    onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                        presenter.onShareSuccess()
                    })
                    // The builder is always filled in, but the dialog is shown only while the
                    // activity is valid.
                    if (ActivityUtils.isContextValid(activity)) {
                        show()
                    }
                }
    }

    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        // Tracked before super.show, so the shown event is recorded even if showing then fails.
        ShareTracker.trackShareWindowShown()
        super.show(manager, tag)
    }

    /**
     * This is the single close path. It reports whether a share was started before closing (to the
     * tracker, and to a share handler that hears share results), and flushes queued logs first so
     * the hidden event is not lost when the panel goes away.
     */
    override fun onShareStart() {
        ShareTracker.trackShareWindowHidden(shared)
        // Closes that happen without a share reach only the tracker and not the handler.
        if (shared) (shareHandler as? ShareResultCallback)?.onShareStart()
        LogManager.flush()
        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state, for example when a login callback closes the panel.
        dismissAllowingStateLoss()
    }

    override fun onShareCancel() {
        // Sends a DislikeFinishActivityEvent through CacheManager rather than closing this dialog.
        CacheManager.getInstance().emit(DislikeFinishActivityEvent())
    }

    override fun createPresenter(): ShareMenuPresenter {
        // PlayDetailMorePresenter supplies tweet5, shareParams and trendLog, which the share flows
        // here read.
        return PlayDetailMorePresenter()
    }

    override fun getFragment(): Fragment = this

    override fun onActivityRecord(it: ActivityRecord) {
        shareView?.showActivityRecord(it)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        /**
         * The bundle carries everything except shareHandler, which is held only in a field through
         * setShareHandler.
         */
        fun newInstance(smId: String, tweetBean: TweetBean?, isVipPromotion: Boolean, isShowMore: Boolean, trendLog: TweetTrendLogBean?, shareHandler: FacebookShareProvider?): PlayDetailShareDialog {
            return PlayDetailShareDialog().apply {
                val bundle = Bundle()
                bundle.putBoolean("isVipPromotion", isVipPromotion)
                bundle.putString("sm_id", smId)
                bundle.putBoolean("isShowMore", isShowMore)
                bundle.putParcelable("tweet_bean", tweetBean)
                bundle.putParcelable("key_tweet_log_params", trendLog)
                arguments = bundle
                setShareHandler(shareHandler)
            }
        }
    }
}
