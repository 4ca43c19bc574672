/*
 * Shows a reposted video as a card inside a detail screen, with a cover sized from the first
 * video's dimensions, comment, repost, like and play counts, and share buttons. The tweet arrives
 * as a parcelable argument read in onCreate; onViewCreated finds the views, wires share buttons by
 * which apps are installed, then bindViews fills them. The WhatsApp and Facebook shares first call
 * TweetShareHelper.loadShareInfo behind a progress dialog. Facebook then shares directly, while
 * WhatsApp opens a DownloadShareDialog whose success callback attaches the downloaded files before
 * sharing. Every click logs an event, most with params from buildLogParams, and tapping the video
 * asks the presenter to open the full content detail.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.base.ExtraView
import com.lorrenia.quasato.detail.tweet.presenter.DetailContentPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareDialog
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

/**
 * Acts as the ExtraView of its own presenter and as the click listener, though only the video
 * layout is registered with this listener.
 */
class RepostVideoFragment : MvpSupportFragment<DetailContentPresenter, ExtraView>(), View.OnClickListener,
    ExtraView {

    /**
     * Each view reference stays null until onViewCreated looks it up, so every use goes through a
     * safe call.
     */
    private var mediaButton: ImageButton? = null
    private var videoLayout: EnhancedRelativeLayout? = null
    private var coverImage: ImageView? = null
    private var videoTexture: TextureView? = null
    private var innerLayout: EnhancedRelativeLayout? = null
    private var durationText: TextView? = null //时长
    private var loadingView: STLoadingView? = null

    /**
     * Set once in onCreate; if the fragment was built without newInstance this is null, binding
     * hides the counts and the WhatsApp and Facebook shares do nothing.
     */
    private var tweetBean: TweetBean? = null

    private var repostInfoText: TextView? = null
    private var repostVideoPlaysText: TextView? = null
    private var playAndRepostInfoLayout: FrameLayout? = null
    private var shareContainer: View? = null
    private var whatsAppButton: ImageView? = null
    private var whatsAppStatusButton: ImageView? = null
    private var facebookButton: ImageView? = null
    private var downloadButton: ImageView? = null

    override fun createPresenter(): DetailContentPresenter {
        // The host must be an SMBaseActivity, otherwise this cast throws; the same cast recurs in
        // logging and sharing.
        return DetailContentPresenter(activity as SMBaseActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the same key that newInstance writes, so the tweet is restored from arguments after
        // recreation too.
        tweetBean = arguments?.getParcelable("extra_tweet_bean")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_repost_video_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoLayout = view.findViewById(R.id.lyt_video)
        mediaButton = view.findViewById(R.id.imb_media)
        coverImage = view.findViewById(R.id.img_cover)
        videoTexture = view.findViewById(R.id.ttr_video)
        innerLayout = view.findViewById(R.id.lyt_inner)
        repostInfoText = view.findViewById(R.id.repost_info)
        repostVideoPlaysText = view.findViewById(R.id.repost_video_plays)
        playAndRepostInfoLayout = view.findViewById(R.id.fl_play_and_repost_info)
        shareContainer = view.findViewById(R.id.v_share_fragment_detail_video_content)
        whatsAppButton = view.findViewById(R.id.iv_whatsapp_include_detail_content_share)
        whatsAppStatusButton = view.findViewById(R.id.iv_whatsapp_status_include_detail_content_share)
        facebookButton = view.findViewById(R.id.iv_facebook_include_detail_content_share)
        downloadButton = view.findViewById(R.id.iv_download_include_detail_content_share)
        durationText = view.findViewById(R.id.txt_duration)
        loadingView = view.findViewById(R.id.csm_loading)
        videoLayout?.setOnClickListener(this)
        // The share row is hidden only when neither WhatsApp nor the Facebook video app is
        // installed; otherwise each button is made visible and wired only for its own installed
        // app.
        if (!ShareAppChecker.isWhatsappInstalled() && !ShareAppChecker.isFacebookVideoInstalled()) {
            shareContainer?.visibility = View.GONE
        } else {
            shareContainer?.visibility = View.VISIBLE
            if (ShareAppChecker.isWhatsappInstalled()) {
                whatsAppButton?.visibility = View.VISIBLE
                whatsAppButton?.setOnClickListener {
                    logEvent("whatsapp", buildLogParams(tweetBean))
                    shareToWhatsApp()
                }

                whatsAppStatusButton?.visibility = View.VISIBLE
                // Runs the same share flow as the plain WhatsApp button; only the logged target
                // differs.
                whatsAppStatusButton?.setOnClickListener {
                    logEvent("whatsapp_status", buildLogParams(tweetBean))
                    shareToWhatsApp()
                }
            }
            if (ShareAppChecker.isFacebookVideoInstalled()) {
                facebookButton?.visibility = View.VISIBLE
                facebookButton?.setOnClickListener {
                    logEvent("facebook", buildLogParams(tweetBean))
                    shareToFacebook()
                }
            }
        }
        // Attached whatever apps are installed, so download works without WhatsApp or Facebook.
        downloadButton?.setOnClickListener {
            logEvent("download", buildLogParams(tweetBean))
            showShareSheet()
        }
        // Must run last, after every view reference above has been assigned.
        bindViews()
    }

    /**
     * Opens the download dialog directly, without loading share info first, and passes true where
     * the WhatsApp flow passes false; the callback only toasts the outcome.
     */
    private fun showShareSheet() {
        val tweetBean = tweetBean
        // Collects the media URL of every video, skipping null ones, so a tweet with no videos
        // gives an empty list rather than null.
        val stickers: List<String> = if (tweetBean != null) {
            tweetBean.videos?.mapNotNull { it.mediaUrl } ?: emptyList()
        } else {
            emptyList()
        }
        val tweetId = tweetBean?.tweetId
        val userName = tweetBean?.user?.stageName
        val userId = tweetBean?.user?.sid
        val userAvatar = tweetBean?.user?.avatar
        val shareCallback = object : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                ToastUtils.showToast(R.string.download_success)
            }

            override fun onFailure(message: String) {
                ToastUtils.showToast(R.string.download_failed_and_later)
            }
        }
        // The log bean takes the page name from the host activity plus the tweet's grade and
        // rInfo, which are null when there is no tweet.
        val fromStackLog = TweetTrendLogBean(
            (activity as SMBaseActivity).getPage(),
            "-1",
            tweetBean?.grade,
            tweetBean?.rInfo,
            null
        )

        val logParams = buildLogParams(tweetBean)

        val dialog = DownloadShareDialog.newInstance(
            tweetId,
            userName,
            userId,
            userAvatar,
            stickers,
            shareCallback,
            true,
            fromStackLog,
            logParams,
            (activity as SMBaseActivity).getPage()
        )
        // newInstance may return null, hence the safe call; showAllowingStateLoss lets the dialog
        // appear even after the fragment's state was saved.
        dialog?.showAllowingStateLoss(childFragmentManager, DownloadShareDialog::class.java.simpleName)
    }

    /**
     * Does nothing when the tweet or its id is null.
     */
    private fun shareToFacebook() {
        tweetBean?.let { bean ->
            val tweetId = bean.tweetId
            tweetId?.let {
                val shareParams = TweetShareHelper.buildShareParams(bean)
                val progressDialogHelper = ProgressDialogHelper(activity)
                progressDialogHelper.show(false)
                val stageName = bean.user?.stageName
                // A repost is shared under the type of the tweet it reposts, so tweetType "repost"
                // with repost.tweetType "video" gives "video", and a missing repost gives null.
                val tweetType = if (bean.tweetType == "repost") bean.repost?.tweetType else bean.tweetType
                TweetShareHelper.loadShareInfo(tweetId, tweetType, stageName, object : TweetShareHelper.ShareCallback {
                    override fun onResult(isSuccess: Boolean) {
                        // The loading dialog closes and the share proceeds whether isSuccess is
                        // true or false; the alive check guards against the callback arriving
                        // after the activity has finished.
                        progressDialogHelper.dismiss()
                        if (ActivityUtils.isActivityAlive(activity)) {
                            ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_FACEBOOK.typeId, tweetType, shareParams)
                        }
                    }
                })
            }
        }
    }


    /**
     * Stops early when the tweet, its id or the activity is missing, or the activity is already
     * dead, before any loading dialog is shown.
     */
    private fun shareToWhatsApp() {
        tweetBean?.let { tbean ->
            tbean.tweetId?.let { tweetId ->
                activity?.let {
                    if (ActivityUtils.isActivityDead(it))
                        return
                    val shareParams = TweetShareHelper.buildShareParams(tbean)
                    val stickers: List<String> = if (tbean != null) {
                        tbean.videos?.mapNotNull { it.mediaUrl } ?: emptyList()
                    } else {
                        emptyList()
                    }
                    val loading = ProgressDialogHelper(it)
                    loading.show(false)
                    val stageName = tbean.user?.stageName
                    val tweetType = if (tbean.tweetType == "repost") tbean.repost?.tweetType else tbean.tweetType
                    TweetShareHelper.loadShareInfo(tweetId, tweetType, stageName, object : TweetShareHelper.ShareCallback {
                        override fun onResult(isSuccess: Boolean) {
                            loading.dismiss()
                            if (ActivityUtils.isActivityAlive(it)) {
                                val shareTweetId = tbean.tweetId
                                val userId = tbean.user?.sid
                                val userAvatar = tbean.user?.avatar

                                val shareCallback = object : DownloadShareDialog.ShareCallback {
                                    override fun onSuccess(paths: List<String>) {
                                        // The downloaded file paths ride along in the share
                                        // extras; if extra is null, no paths are attached and the
                                        // share still runs.
                                        shareParams.extra?.putStringArrayList("extra_key_files_path", java.util.ArrayList(paths))
                                        ShareManager2.shareTweet(it, tweetId, ShareType.TYPE_WHATSAPP.typeId, tweetType, shareParams)
                                    }

                                    override fun onFailure(message: String) {
                                        // Builds the failure message by formatting the WhatsApp
                                        // app name into the share_fail string.
                                        ToastUtils.showToastText(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString3(R.string.whatsapp)))
                                    }
                                }

                                val fromStackLog = TweetTrendLogBean(
                                    (it as SMBaseActivity).getPage(),
                                    "-1",
                                    tweetBean?.grade,
                                    tweetBean?.rInfo,
                                    null
                                )
                                val pageName = (it as SMBaseActivity).getPage()
                                val logParams = buildLogParams(tweetBean)

                                val dialog = DownloadShareDialog.newInstance(
                                    shareTweetId,
                                    stageName,
                                    userId,
                                    userAvatar,
                                    stickers,
                                    shareCallback,
                                    false,
                                    fromStackLog,
                                    logParams,
                                    pageName
                                )
                                // Shown through the child fragment manager, so the dialog belongs
                                // to this fragment rather than the activity.
                                dialog?.showAllowingStateLoss(childFragmentManager, DownloadShareDialog::class.java.simpleName)
                            }
                        }

                    })
                }
            }
        }
    }

    /**
     * Opens the detail only when the tweet has an id and the fragment is attached, but logs the
     * "content" action in every case, with "" as sm_id when there is no id.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.lyt_video) {
            if (tweetBean?.tweetId != null && activity != null) {
                val tweetContainerBean = TweetContainerBean("", "", tweetBean)
                presenter.openContentDetail(activity as Activity, tweetContainerBean)
            }
            val params = HashMap<String, Any>()
            params["container_type"] = containerType
            params["sm_id"] = tweetBean?.tweetId ?: ""
            EventLogger.getInstance().logAction((activity as SMBaseActivity).getPage(), "content", (activity as SMBaseActivity).getSource2(), params)
        }
    }

    /**
     * Sizes the card from the first video only. The outer ratio is height over width capped at 1,
     * and the inner ratio is width over height. For example, a 1080x1920 portrait video gives an
     * outer ratio of 1.0 (1.78 capped) and an inner ratio of 0.5625, while a 1920x1080 video gives
     * 0.5625 and 1.78. The cover load is skipped when the fragment has no context.
     */
    private fun bindViews() {
        tweetBean?.let {
            val videos = it.videos
            if (videos != null) {
                val bean = videos.getOrNull(0)
                bean?.let {
                    videoLayout?.ratio = Math.min(it.height * 1.0f / it.width, 1.0f)
                    innerLayout?.ratio = it.width * 1.0f / it.height
                    context?.apply {
                        coverImage?.let { it1 ->
                            GlideSdk.getRequestManager(this).load(it.coverUrl)
                                .placeholder(R.drawable.video_defaut_icon).error(R.drawable.video_defaut_icon)
                                .centerCrop().into(it1)
                        }
                    }
                }
            }
        }

        //分享赞藐视图
        if (tweetBean?.valid == true) {
            // The three counts are joined in comment, repost, like order with no separator added
            // here; a valid value of false or null hides the whole block.
            playAndRepostInfoLayout?.visibility = View.VISIBLE
            var repostInfo = ""
            tweetBean?.let { repostInfo += ResourceUtils.getQuantityString2(R.plurals.detail_comment_nums, it.commentNum) }
            tweetBean?.let { repostInfo += ResourceUtils.getQuantityString2(R.plurals.detail_repost_nums, it.repostNum) }
            tweetBean?.let { repostInfo += ResourceUtils.getQuantityString2(R.plurals.detail_like_nums, it.likeNum) }
            repostInfoText?.text = repostInfo
            // A missing play count shows as the zero form of the plural.
            repostVideoPlaysText?.text = ResourceUtils.getQuantityString2(R.plurals.detail_video_display_nums, tweetBean?.displayNum ?: 0)
        } else {
            playAndRepostInfoLayout?.visibility = View.GONE
        }

    }

    /**
     * Only calls super; the view references above are kept after the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Stores all three values under the keys that onCreate and the lazy properties read back;
         * a null containerType later falls back to "sm".
         */
        fun newInstance(tweetBean: TweetBean, bean: TweetTrendLogBean?, containerType: String?): Fragment {
            val fragment = RepostVideoFragment()
            val args = Bundle()
            args.putParcelable("extra_tweet_bean", tweetBean)
            args.putParcelable("key_tweet_log_params", bean)
            args.putString("container_type", containerType)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Uses "" for sm_id when there is no tweet, and derives adult_content from the tweet's grade
     * through BaseUserModel.
     */
    private fun buildLogParams(bean: TweetBean?): Map<String, Any> {
        val params = ArrayMap<String, Any>()
        params["container_type"] = containerType
        params["sm_id"] = bean?.tweetId ?: ""
        params["adult_content"] = BaseUserModel.getAdultContentLogType(bean?.grade)
        return params
    }

    /**
     * Takes the page and source from the host activity, so the fragment must be attached to an
     * SMBaseActivity when this runs.
     */
    private fun logEvent(target: String, params: Map<String, Any>) {
        EventLogger.getInstance().logClick((activity as SMBaseActivity).getPage(), target, (activity as SMBaseActivity).getSource2(), params)
    }

    /**
     * Read on first use, which is after newInstance has set the arguments; "sm" is used when the
     * argument is missing or null.
     */
    private val containerType: String by lazy { arguments?.getString("container_type") ?: "sm" }

    /**
     * Null when no log bean was passed or the stored value is not a TweetTrendLogBean.
     */
    private val dataSource: TweetTrendLogBean? by lazy {
        arguments?.getParcelable<TweetTrendLogBean>("key_tweet_log_params") as? TweetTrendLogBean
    }

}
