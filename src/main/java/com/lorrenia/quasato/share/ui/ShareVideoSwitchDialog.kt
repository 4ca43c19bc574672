/*
 * Shows a small bubble popup next to a tapped video that offers two choices: share a link or share
 * the video file. The companion puts the anchor position and the tweet into the arguments Bundle,
 * then sets the log map, source page and trend log directly on the instance before showing it.
 * Either button logs the click and shows a progress dialog, then asks TweetShareHelper to load the
 * share info before the popup dismisses itself. A nested callback then finishes the share through
 * ShareManager2 on whatever activity is current. For files, it opens DownloadShareDialog first.
 * For reposts, the original tweet's type, user and videos are used throughout.
 */
package com.lorrenia.quasato.share.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/** 视频 弹出自定义分享 */
class ShareVideoSwitchDialog : DialogFragment() {

    /**
     * Set only by showDialogWithParams after construction, never from the arguments Bundle; read
     * by logShare and handed on to DownloadShareDialog through the file callback.
     */
    private var sourcePage: String? = null
    private var logParams: MutableMap<String, Any>? = null
    private var viewHeight: Int? = null
    private var trendLog: TweetTrendLogBean? = null

    private var tweetBean: TweetBean? = null
    /**
     * Y coordinate of the anchor, read from arguments in onCreate; onCreateView treats null as 0
     * when placing the bubble.
     */
    private var positionY: Int? = null

    companion object {
        /**
         * The Bundle keys written here must match the ones onCreate reads back.
         */
        fun newInstance(
            positionY: Int,
            viewHeight: Int,
            tweetBean: TweetBean
        ): ShareVideoSwitchDialog {
            val fragment = ShareVideoSwitchDialog()
            val bundle = Bundle()
            bundle.putInt("position_y", positionY)
            bundle.putInt("view_height", viewHeight)
            bundle.putParcelable("tweet_bean", tweetBean)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns silently with a null manager; otherwise derives the log map from the tweet via
         * buildLogParams.
         */
        fun showDialog(
            fragmentManager: FragmentManager?, positionY: Int, viewHeight: Int, tweetBean: TweetBean,
            sourcePage: String?, trendLog: TweetTrendLogBean?
        ) {
            if (fragmentManager == null) return
            showDialogWithParams(
                fragmentManager,
                positionY,
                viewHeight,
                tweetBean,
                buildLogParams(tweetBean),
                sourcePage,
                trendLog
            )
        }

        /**
         * Shown allowing state loss, so it can be called after the host saved its state; the tag
         * is the class's simple name.
         */
        fun showDialogWithParams(
            fragmentManager: FragmentManager?,
            positionY: Int,
            viewHeight: Int,
            tweetBean: TweetBean,
            logParams: MutableMap<String, Any>,
            sourcePage: String?,
            trendLog: TweetTrendLogBean?
        ) {
            if (fragmentManager == null) return
            val dialog = newInstance(positionY, viewHeight, tweetBean)
            dialog.logParams = logParams
            dialog.sourcePage = sourcePage
            dialog.trendLog = trendLog
            dialog.showAllowingStateLoss(fragmentManager, ShareVideoSwitchDialog::class.java.simpleName)
        }

        /**
         * Adds sm_id only when tweetId is non-null. For a repost whose original type is "video",
         * container_type becomes "repost_video"; if repost is null, the template yields
         * "repost_null". Other types are stored as they are.
         */
        private fun buildLogParams(bean: TweetBean?): MutableMap<String, Any> {
            val params = ArrayMap<String, Any>()
            bean?.tweetId?.let { params["sm_id"] = it }
            bean?.tweetType?.let {
                if (it == "repost") {
                    params["container_type"] = "repost_${bean.repost?.tweetType}"
                } else {
                    params["container_type"] = it
                }
            }
            return params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 keeps the default dialog theme, while the title bar is removed.
        setStyle(STYLE_NO_TITLE, 0)
        arguments?.let {
            // getInt returns 0 when a key is missing, so positionY and viewHeight become 0, not
            // null, whenever arguments exist.
            positionY = it.getInt("position_y")
            viewHeight = it.getInt("view_height")
            tweetBean = it.getParcelable("tweet_bean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background lets the bubble drawable set below define the visible
        // shape.
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
        val rootView = inflater.inflate(R.layout.fragment_share_video_switch_dialog, container, false)
        rootView.findViewById<View>(R.id.tv_share_file_fragment_share_video_switch_dialog).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // The window is dismissed before sharing starts; shareFile and shareLink also call
                // dismiss themselves at their end.
                dialog?.dismiss()
                shareFile()
            }
        })
        rootView.findViewById<View>(R.id.tv_share_link_fragment_share_video_switch_dialog).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                dialog?.dismiss()
                shareLink()
            }
        })
        // Chooses the bubble side from the anchor's half of the screen. With a screen height of
        // 2000, positionY 800 is at most 1000, so the bubble sits at y = 800 + 10dp with an up
        // arrow. positionY 1400 places it at 1400 - 150dp with a down arrow. With gravity TOP, y
        // is measured from the top of the window.
        if ((positionY ?: 0) <= DeviceUtils2.getScreenHeight() / 2) {
            dialog?.window?.setGravity(Gravity.TOP)
            val layoutParams = dialog?.window?.attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.y = (positionY ?: 0) + DimenUtils.dpToPx(10f)
            dialog?.window?.attributes = layoutParams
            rootView.findViewById<View>(R.id.ly_fragment_share_video_switch_dialog).setBackgroundResource(R.drawable.bg_bubble_arrow_right_up)
        } else {
            dialog?.window?.setGravity(Gravity.TOP)
            val layoutParams = dialog?.window?.attributes
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.y = (positionY ?: 0) - DimenUtils.dpToPx(150f)
            dialog?.window?.attributes = layoutParams
            rootView.findViewById<View>(R.id.ly_fragment_share_video_switch_dialog).setBackgroundResource(R.drawable.bg_bubble_arrow_right_down)
        }
        return rootView
    }

    /**
     * Loads share info for the tweet, or for the original tweet's type and author when it is a
     * repost; ShareLinkCallback performs the actual share once loading reports back.
     */
    private fun shareLink() {
        logShare(logParams, sourcePage, trendLog, "video_link")
        val tweet = tweetBean
        // With no tweet id nothing is shared, but the dialog is still dismissed below.
        val tweetId = tweet?.tweetId
        if (tweet != null && tweetId != null) {
            val shareParams = TweetShareHelper.buildShareParams(tweet)
            val progressDialog = ProgressDialogHelper(activity)
            progressDialog.show(false)
            // For a repost, the stage name and type come from the reposted tweet, not the wrapper.
            val stageName = if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
            val tweetType = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType
            TweetShareHelper.loadShareInfo(
                tweetId,
                tweetType,
                stageName,
                ShareLinkCallback(progressDialog, tweetId, tweetType, shareParams)
            )
        }
        dismiss()
    }

    /**
     * Also requires the activity's fragment manager, because the download dialog opened by the
     * callback is shown on it.
     */
    private fun shareFile() {
        logShare(logParams, sourcePage, trendLog, "video_file")
        val context = activity
        val fragmentManager = context?.supportFragmentManager
        val tweet = tweetBean
        // As in shareLink: without an id nothing is shown, but the dialog is still dismissed.
        val tweetId = tweet?.tweetId
        if (fragmentManager != null && tweet != null && tweetId != null) {
            val shareParams = TweetShareHelper.buildShareParams(tweet)
            val bean = if (tweet.tweetType == "repost") tweet.repost else tweet
            // Videos without a mediaUrl are skipped; a tweet with no videos gives an empty list,
            // which is still passed on.
            val files = bean?.videos?.mapNotNull { it.mediaUrl } ?: emptyList()
            val progressDialog = ProgressDialogHelper(context)
            progressDialog.show(false)
            val stageName = if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
            // sid and avatar follow the same repost rule as stageName and are passed to
            // DownloadShareDialog.
            val sid = if (tweet.tweetType == "repost") tweet.repost?.user?.sid else tweet.user?.sid
            val avatar = if (tweet.tweetType == "repost") tweet.repost?.user?.avatar else tweet.user?.avatar
            val tweetType = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType

            // The callback keeps a reference to this dialog and reads its trendLog, logParams and
            // sourcePage only when the result arrives, after dismiss below has already run.
            TweetShareHelper.loadShareInfo(
                tweetId,
                tweetType,
                stageName,
                ShareFileCallback(
                    progressDialog,
                    bean,
                    stageName,
                    sid,
                    avatar,
                    files,
                    shareParams,
                    tweetId,
                    tweetType,
                    fragmentManager,
                    this@ShareVideoSwitchDialog
                )
            )
        }
        dismiss()
    }

    /**
     * Sets full width and content height on the window once the dialog has started.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Held as a static nested class and given its state through the constructor. The share goes
     * through the current activity and only happens if the current activity is still valid,
     * whatever success is.
     */
    private class ShareLinkCallback(
        private val dialog: ProgressDialogHelper,
        private val tweetId: String,
        private val tweetType: String?,
        private val params: ShareParams
    ) : TweetShareHelper.ShareCallback {
        /**
         * The progress dialog is dismissed first, and the link is shared with the WhatsApp share
         * type id.
         */
        override fun onResult(success: Boolean) {
            dialog.dismiss()
            val activity = StateManager.getInstance().currentActivity
            if (ActivityUtils.isActivityValid(activity)) {
                ShareManager2.shareTweet(
                    activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, tweetType, params
                )
            }
        }
    }

    /**
     * After share info loads, the file URLs are handed to DownloadShareDialog. On a successful
     * download, the local paths are attached to the share params and shared to WhatsApp. On
     * failure, a formatted share-failed toast naming WhatsApp is shown.
     */
    private class ShareFileCallback(
        private val dialog: ProgressDialogHelper,
        private val tweetBean: TweetBean?,
        private val stageName: String?,
        private val userSid: Long?,
        private val avatar: String?,
        private val files: List<String>,
        private val params: ShareParams,
        private val tweetId: String,
        private val tweetType: String?,
        private val fragmentManager: FragmentManager,
        private val fragment: ShareVideoSwitchDialog
    ) : TweetShareHelper.ShareCallback {
        override fun onResult(success: Boolean) {
            dialog.dismiss()
            val activity = StateManager.getInstance().currentActivity
            if (ActivityUtils.isActivityValid(activity)) {
                val shareDownloadDialog = DownloadShareDialog.newInstance(
                    tweetBean?.tweetId,
                    stageName,
                    userSid,
                    avatar,
                    files,
                    object : DownloadShareDialog.ShareCallback {
                        override fun onSuccess(path: List<String>) {
                            // When params.extra is null the paths are not attached, yet shareTweet
                            // is still called.
                            params.extra?.putStringArrayList("extra_key_files_path", ArrayList(path))
                            ShareManager2.shareTweet(
                                StateManager.getInstance().currentActivity, tweetId, ShareType.TYPE_WHATSAPP.typeId, tweetType, params
                            )
                        }

                        override fun onFailure(msg: String) {
                            ToastUtils.show(
                                ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString3(R.string.whatsapp))
                            )
                        }
                    },
                    false,
                    fragment.trendLog,
                    fragment.logParams,
                    fragment.sourcePage
                )
                // newInstance can return null, in which case nothing is shown and no share
                // happens.
                if (shareDownloadDialog != null) {
                    shareDownloadDialog.showAllowingStateLoss(fragmentManager, DownloadShareDialog::class.java.simpleName)
                }
            }
        }
    }

    /**
     * Logs nothing when logParams is null. toParams fills a copy of the map before it is logged, and
     * a missing source page is logged as an empty string.
     */
    private fun logShare(logParams: Map<String, Any>?, sourcePage: String?, bean: TweetTrendLogBean?, btnName: String) {
        logParams?.let {
            // The third argument is always an empty string here; the button name distinguishes
            // link from file clicks.
            EventLogger.getInstance().logEvent(sourcePage ?: "", btnName, "", TweetTrendLogBean.toParams(it.toMutableMap(), bean))
        }
    }
}
