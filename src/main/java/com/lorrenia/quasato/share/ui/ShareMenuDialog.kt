/*
 * Shows a bottom-sheet menu for sharing a tweet's video to WhatsApp, either as a link or as
 * downloaded video files. The companion's show builds log params from the tweet, puts the tweet in
 * the fragment's arguments, and sets logParams, source and trendLog as plain fields before showing
 * the fragment. Each menu click logs an event, shows a progress dialog, starts
 * TweetShareHelper.loadShareInfo and then dismisses the menu without waiting. When loading ends,
 * the callback calls ShareManager2.shareTweet, or for files first opens DownloadShareDialog. For a
 * repost, the user and type come from the reposted tweet.
 */
package com.lorrenia.quasato.share.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.UserModel

class ShareMenuDialog : BaseFragment() {

    private var tweet: TweetBean? = null
    /**
     * These three are set only by showFragment, not read from arguments; when logParams is null,
     * trackShare logs nothing.
     */
    private var logParams: Map<String, Any>? = null
    private var source: String? = null
    private var trendLog: TweetTrendLogBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 here becomes the theme value that onCreateDialog passes to BottomSheetDialog.
        setStyle(STYLE_NO_TITLE, 0)
        arguments?.let {
            // Without a tweet argument, both share actions only log and dismiss.
            tweet = it.getParcelable(KEY_TWEET_BEAN)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_menu_share_video_bottom, container)
        view.findViewById<View>(R.id.tv_share_video_link).setOnClickListener {
            shareLink()
        }
        view.findViewById<View>(R.id.tv_share_video_file).setOnClickListener {
            shareVideoFile()
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        return view
    }

    private fun shareLink() {
        // Logging comes before the tweet check, so a click is recorded even when tweet or tweetId
        // is null.
        trackShare(logParams, source, trendLog, ShareMenuDialog.PARAM_VALUE_MODE_VIDEO_LINK)
        tweet?.let { tweet ->
            val tweetId = tweet.tweetId ?: return@let
            val params = TweetShareHelper.buildShareParams(tweet)
            val helper = ProgressDialogHelper(activity)
            val hostActivity = activity
            helper.show(false)
            // For a repost, the poster is taken from the inner tweet, and so is the type on the
            // next line: a "repost" wrapping a "video" passes "video".
            val stageName: String? = if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
            val tweetType: String? = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType
            TweetShareHelper.loadShareInfo(tweetId, tweetType, stageName, object : TweetShareHelper.ShareCallback {
                override fun onResult(success: Boolean) {
                    helper.dismiss()
                    // The progress helper is closed before the liveness check, so it never stays
                    // on screen after a dead activity.
                    if (!ActivityUtils.isActivityAlive(hostActivity)) return
                    // This runs whether success is true or false, and it shares through
                    // StateManager's current activity rather than hostActivity.
                    ShareManager2.shareTweet(
                            StateManager.getInstance().getCurrentActivity(),
                            tweetId,
                            ShareType.TYPE_WHATSAPP.typeId,
                            tweetType,
                            params
                    )
                }
            })
        }
        // Runs right away, not after loadShareInfo, so the callback must not depend on this
        // fragment's views. It reads only the activity captured before dismiss.
        dismiss()
    }

    private fun shareVideoFile() {
        trackShare(logParams, source, trendLog, ShareMenuDialog.PARAM_VALUE_MODE_VIDEO_FILE)
        // Taken from the activity before dismiss, so DownloadShareDialog is shown by the
        // activity's manager and not by this fragment, which is removed.
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            tweet?.let { tweet ->
                val tweetId = tweet.tweetId ?: return@let
                val hostActivity = activity
                val params = TweetShareHelper.buildShareParams(tweet)
                // The inner tweet of a repost supplies the fallback video list and the businessId
                // given to DownloadShareDialog.
                val shareTweet = if (tweet.tweetType == "repost") tweet.repost else tweet

                val helper = ProgressDialogHelper(activity)
                helper.show(false)
                val user: UserModel? = if (tweet.tweetType == "repost") tweet.repost?.user else tweet.user
                val stageName: String? = user?.stageName
                val uid: Long? = user?.sid
                val avatar: String? = user?.avatar
                val tweetType: String? = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType
                TweetShareHelper.loadShareInfo(tweetId, tweetType, stageName, object : TweetShareHelper.ShareCallback {
                    override fun onResult(success: Boolean) {
                        helper.dismiss()
                        // Prefers the URL loaded for tweetId; if it is null or empty, falls back
                        // to every non-null mediaUrl of the shared tweet's videos, e.g. two
                        // videos, one with a null mediaUrl, give a one-item list, and null videos
                        // give an empty list.
                        val videoUrl = TweetShareHelper.getShareVideoUrl(tweetId)
                        val urls: List<String> = if (videoUrl.isNullOrEmpty()) {
                            shareTweet?.videos?.mapNotNull { it?.mediaUrl } ?: emptyList()
                        } else {
                            listOf(videoUrl)
                        }

                        if (!ActivityUtils.isActivityAlive(hostActivity)) return

                        // newInstance may return null, in which case nothing is shown.
                        DownloadShareDialog.newInstance(
                                businessId = shareTweet?.tweetId,
                                userName = stageName,
                                userId = uid,
                                userAvatar = avatar,
                                urls = urls,
                                callback = object : DownloadShareDialog.ShareCallback {
                                    override fun onSuccess(path: List<String>) {
                                        // The downloaded file paths travel to the share as an
                                        // ArrayList extra; if params.extra is null, the share
                                        // still runs without them.
                                        params.extra?.putStringArrayList("extra_key_files_path", path.toCollection(ArrayList()))
                                        ShareManager2.shareTweet(
                                                StateManager.getInstance().getCurrentActivity(),
                                                tweetId,
                                                ShareType.TYPE_WHATSAPP.typeId,
                                                tweetType,
                                                params
                                        )
                                    }

                                    override fun onFailure(msg: String) {
                                        ToastUtils.showToast(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp)))
                                    }
                                },
                                needCancel = false,
                                tweetTrendLog = trendLog,
                                extras = logParams,
                                source = source
                        )?.showAllowingStateLoss(fragmentManager, DownloadShareDialog::class.java.simpleName)
                    }
                })
            }
        }
        // Dismisses right away for the same reason as in shareLink.
        dismiss()
    }

    private fun trackShare(params: Map<String, Any>?, category: String?, item: TweetTrendLogBean?, mode: String) {
        if (params == null) return
        // A copy of the dialog's logParams gets the trend-log keys before the event is logged.
        val map = TweetTrendLogBean.toParams(params.toMutableMap(), item)
        // source serves as the event category, with "" when it is null; mode is the video_link or
        // video_file value.
        EventLogger.getInstance().logEvent(category ?: "", mode,
                "", map)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to the activity when the fragment has no context.
        return BottomSheetDialog(context ?: activity as Context, theme)
    }

    companion object {

        /**
         * These are the mode values passed to trackShare for the two menu rows.
         */
        const val PARAM_VALUE_MODE_VIDEO_LINK = "video_link"
        const val PARAM_VALUE_MODE_VIDEO_FILE = "video_file"

        private const val KEY_TWEET_BEAN = "tweet_bean"

        fun show(fragmentManager: FragmentManager?, tweetBean: TweetBean, source: String?,
                 trendLog: TweetTrendLogBean?) {
            // Log params are derived from the tweet here, so callers pass only source and
            // trendLog.
            showFragment(fragmentManager, tweetBean, buildLogParams(tweetBean), source, trendLog)
        }

        private fun showFragment(fragmentManager: FragmentManager?, tweetBean: TweetBean,
                                 logParams: Map<String, Any>?, source: String?, trendLog: TweetTrendLogBean?) {
            // A null manager means nothing is shown.
            if (fragmentManager == null) return
            // The extra fields are set on the instance before it is shown, so they exist by the
            // time a click can happen.
            ShareMenuDialog.newInstance(tweetBean).apply {
                this.logParams = logParams
                this.source = source
                this.trendLog = trendLog
            }.showAllowingStateLoss(fragmentManager, ShareMenuDialog::class.java.simpleName)
        }

        private fun newInstance(tweetBean: TweetBean): ShareMenuDialog {
            return ShareMenuDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ShareMenuDialog.KEY_TWEET_BEAN, tweetBean)
                }
            }
        }

        /**
         * sm_id is the tweetId; container_type is the tweet type, or "repost_" plus the inner
         * type, e.g. a repost of a "video" gives "repost_video" and a null inner type gives
         * "repost_null". Keys with null source values are left out.
         */
        private fun buildLogParams(tweet: TweetBean?): Map<String, Any> {
            return ArrayMap<String, Any>().apply {
                tweet?.tweetId?.let {
                    put("sm_id", it)
                }
                tweet?.tweetType?.let {
                    put("container_type", if (it == "repost")
                        "repost_${tweet?.repost?.tweetType}" else it)
                }
            }
        }
    }
}
