/*
 * Shows a bottom-sheet menu with fast repost, repost with comment, share and cancel for either a
 * tweet or a recording. onCreate copies the arguments into an Intent for the presenter. The click
 * handlers then read type, tweetBean, recording, tweetId and log parameters back from that
 * presenter. Share picks a tweet share sheet or a recording share dialog by presenter.type. Both
 * repost options first ask RxLoginHelper for a login and act only on a true result. The menu
 * closes through dismiss, dismissAllowingStateLoss, or when the presenter calls back onAttach3.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.DetailRepostPresenter
import com.lorrenia.quasato.detail.presenter.view.TweetDetailPresenterBase
import com.lorrenia.quasato.detail.presenter.view.TweetStatusView
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.ShareHelper
import com.lorrenia.quasato.share.ShareKeys
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper

class RepostMenuDialog : MvpFragment<TweetDetailPresenterBase, TweetStatusView>(), TweetStatusView {

    override fun createPresenter(): TweetDetailPresenterBase {
        // The host activity must implement LogRecordSource, or this cast throws.
        return DetailRepostPresenter(activity as LogRecordSource)
    }

    /** The presenter's request succeeded: the menu closes. */
    override fun onAttach3() {
        dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments written by newInstance become Intent extras for the presenter. Without
        // arguments, setIntent is never called.
        val arguments = arguments
        if (arguments != null) {
            val intent = Intent()
            intent.putExtras(arguments)
            presenter.setIntent(intent)
        }
    }

    /**
     * These views are assigned in onCreateView and must not be touched before it runs.
     */
    private lateinit var tvFastRepost: TextView
    private lateinit var share: TextView
    private lateinit var repost: TextView
    private lateinit var cancel: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_detail_social_menu_repost, container, false)
        tvFastRepost = view.findViewById(R.id.tv_fast_repost)
        share = view.findViewById(R.id.tv_share)
        repost = view.findViewById(R.id.tv_repost)
        cancel = view.findViewById(R.id.tv_cancel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val tweetBean = arguments.getParcelable<TweetBean>(KEY_TWEET_BEAN)
            // Fast repost is hidden only when the argument bean's tweetType is exactly "video". A
            // missing bean keeps it visible.
            if (tweetBean != null && tweetBean.tweetType == "video") {
                tvFastRepost.visibility = View.GONE
            }
        }
        cancel.setOnClickListener { dismiss() }
        share.setOnClickListener {
            presenter.logShare()
            // The menu is dismissed before the share UI opens, so the share UI replaces the menu
            // rather than stacking on it.
            dismiss()
            // The context must implement LogParamsInterface, or this cast throws.
            val logParamsInterface = context as LogParamsInterface
            // type 1 shows a recording, anything else a tweet
            if (presenter.type != 1) {
                val bean = presenter.tweetBean
                if (bean != null) activity?.supportFragmentManager?.let { ShareManager2.showTweetShareSheet(it, bean, logParamsInterface.currentPageName, false, presenter.tweetLogParams) }
            } else {
                // A null recording ends the handler with nothing shown, although the menu is
                // already dismissed.
                val recording = presenter.recording ?: return@setOnClickListener
                val params = ShareManager.buildRecordingParams(recording)
                // Share info is fetched only when the built params carry a record id under
                // ShareKeys.recordIdKey.
                val visitSourceId = params.extra?.getString(ShareKeys.recordIdKey)
                if (visitSourceId != null) {
                    ShareManager.fetchShareInfo(visitSourceId)
                }
                val isVideo = recording.isVideo()
                // A missing recording or is_public value counts as private.
                val isPrivate = !(recording.recording?.is_public ?: false)
                // toUser is true when the recording's owner is the user with the current display
                // id.
                val toUser = recording.user.userID == UserManager.instance.getDisplayId()

                val shareItems = ArrayList(ShareHelper.getShareItems(isVideo, false, isPrivate, true, recording.isAudio()))
                ShareDialogFragment.newInstance(
                        false,
                        false,
                        logParamsInterface.currentPageName,
                        shareItems,
                        params,
                        presenter.tweetLogParams
                ).apply {
                    // configureShare runs on the new dialog before the alive check below decides
                    // whether it is shown.
                    configureShare(0, toUser = toUser, recordingBean = recording.recording)
                }.takeIf { ActivityUtils.isContextAlive(context) }?.let { dialog ->
                    activity?.supportFragmentManager?.let { dialog.showAllowingStateLoss(it, ShareDialogFragment::class.java.simpleName) }
                }
            }
        }
        // The fast repost is logged before the login prompt, so it is counted even when login is
        // declined.
        tvFastRepost.setOnClickListener {
            presenter.logFastRepost()
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe {
                        if (it) {
                            presenter.repost()
                        }
                    }
        }

        repost.setOnClickListener {
            // Unlike fast repost, nothing is logged here. The logging happens in repostTweet only
            // after login succeeds.
            RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe {
                        if (it) {
                            repostTweet()
                        }
                    }
        }
    }

    /**
     * Logs the repost-with-comment action, then opens the PicassoActivity composer for either the
     * tweet or the recording. The menu closes at the end in every case.
     */
    private fun repostTweet() {
        presenter.logRepostComment()
        if (presenter.type != 1) {
            val bean = presenter.tweetBean
            if (bean != null) {
                val params = hashMapOf<String, Any?>().apply {
                    // A null container type is logged as "sm".
                    this["container_type"] = presenter.containerType ?: "sm"
                    // The trend log fields are merged first, so the sm_id and adult_content
                    // written next overwrite any keys of the same name.
                    TweetTrendLogBean.toParams(this, presenter.tweetLogParams)
                    this["sm_id"] = presenter.tweetId
                    this["adult_content"] = BaseUserModel.getAdultContentLogType(presenter.tweetBean?.grade)
                }

                (activity as LogParamsInterface).run {
                    // The activity must implement LogParamsInterface, which also supplies
                    // currentPageName and source2.
                    EventLogger.instance.log(currentPageName, "repost_comment", source2, params)
                }

                PicassoActivity.openRepost(context, bean, presenter.tweetLogParams)
            }
        } else {
            val recording = presenter.recording
            if (recording != null) {
                context?.let {
                    // A missing stage name is passed as "" and a missing user id as "-1".
                    PicassoActivity.openRecord(it,
                            presenter.tweetId, recording.user.stageName ?: "", recording.user.userID
                            ?: "-1", recording.recording.cover_image,
                            recording.recording.recordingDesc, presenter.tweetLogParams)
                }
            }
        }
        // This runs on every branch, including when no composer was opened.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the fragment has no context, the activity is cast and used instead.
        val context = context ?: activity as Context
        return BottomSheetDialog(context, theme)
    }

    companion object {
        private const val KEY_TWEET_ID = "tweet_id"
        private const val KEY_TWEET_BEAN = "tweet_bean"
        /**
         * This key is public and uses the same string as CombinedCommentFragment's data-source
         * key.
         */
        const val ARG_DATA_SOURCE = "key_tweet_log_params"

        /**
         * A null tweetBean or dataSource is stored as null, and a null tweetBean later leaves fast
         * repost visible.
         */
        fun newInstance(tweetId: String, tweetBean: TweetBean?, dataSource: TweetTrendLogBean?): RepostMenuDialog {
            val fragment = RepostMenuDialog()
            val args = Bundle()
            args.putString(KEY_TWEET_ID, tweetId)
            args.putParcelable(KEY_TWEET_BEAN, tweetBean)
            args.putParcelable(ARG_DATA_SOURCE, dataSource)
            fragment.arguments = args
            return fragment
        }
    }
}
