/*
 * Shows one tweet's images in a grid, along with its comment, repost and like counts and buttons
 * for sharing and downloading. The tweet, the log bean and the container type all come from the
 * arguments that newInstance stores, and each is read lazily. onViewCreated looks up the views,
 * chooses which ones are visible from the image count and the installed share apps, and attaches
 * the click handlers. Download opens DownloadShareDialog on its own. Facebook shares once
 * TweetShareHelper.loadShareInfo calls back. WhatsApp waits for that callback, then downloads the
 * images through the dialog and hands the resulting file paths to ShareManager2. Every click first
 * logs an event whose parameters come from buildLogParams.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.isActivityAvailable
import com.lorrenia.framework.utils.extensions.isActivityUnavailable
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.detail.presenter.base.PresenterView
import com.lorrenia.quasato.detail.tweet.presenter.DetailPresenterHost
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel
import java.util.ArrayList
import java.util.HashMap

/**
 * Implementing GridElement.OnItemClickListener lets this fragment receive image taps from the
 * grid, which it registers in onViewCreated.
 */
class RepostImageFragment : MvpSupportFragment<DetailPresenterHost, PresenterView>(), PresenterView, GridElement.OnItemClickListener {
    private var playAndRepostInfo: FrameLayout? = null
    private var downloadButton: ImageView? = null
    private var facebookButton: ImageView? = null
    private var whatsappButton: ImageView? = null
    private var repostVideoPlays: TextView? = null
    private var whatsappStatusButton: ImageView? = null
    private var repostInfo: TextView? = null
    private var imagesElement: ImagesElement? = null
    private var shareVideoContent: View? = null

    /**
     * This is null when the fragment has no arguments, for example when it was not built through
     * newInstance. Every user of it must then skip its work.
     */
    private val tweetBean: TweetBean? by lazy {
        arguments?.getParcelable<TweetBean>(EXTRA_TWEET_BEAN)
    }

    /**
     * newInstance always stores this key, even with a null value. getString then returns null, so
     * the elvis turns a missing or null container type into "sm".
     */
    private val containerType: String? by lazy {
        arguments?.getString(EXTRA_CONTAINER_TYPE) ?: SM_CONTAINER_TYPE
    }

    /**
     * Uses a safe cast, so a parcelable of another type under this key yields null instead of
     * throwing.
     */
    private val dataSource: TweetTrendLogBean? by lazy {
        arguments?.getParcelable<TweetTrendLogBean>(EXTRA_TWEET_TREND_LOG_PARAMS) as? TweetTrendLogBean
    }

    fun newPresenter() = DetailPresenterHost()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_repost_image_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imagesElement = view.findViewById(R.id.ele_images)
        imagesElement?.setAspect(1)
        imagesElement?.setOnItemClickListener(this)
        (tweetBean)?.let {
            it.images?.let { images -> imagesElement?.setData(images) }
            imagesElement?.visibility = if (it.valid) View.VISIBLE else View.GONE
        }
        repostInfo = view.findViewById(R.id.repost_info)
        repostVideoPlays = view.findViewById(R.id.repost_video_plays)
        playAndRepostInfo = view.findViewById(R.id.fl_play_and_repost_info)
        shareVideoContent = view.findViewById(R.id.v_share_fragment_detail_video_content)
        whatsappButton = view.findViewById(R.id.iv_whatsapp_include_detail_content_share)
        whatsappStatusButton = view.findViewById(R.id.iv_whatsapp_status_include_detail_content_share)
        facebookButton = view.findViewById(R.id.iv_facebook_include_detail_content_share)
        downloadButton = view.findViewById(R.id.iv_download_include_detail_content_share)
        val bean = tweetBean
        // Download is offered only for exactly one image. A null image list gives a null size,
        // which is not 1, so the button is hidden.
        if (bean != null && bean.images?.size == 1) {
            downloadButton?.visibility = View.VISIBLE
        } else {
            downloadButton?.visibility = View.GONE

        }
        // The share row is hidden only when neither app is installed. Otherwise only the buttons
        // of the installed apps are made visible, and the rest keep their layout visibility.
        if (!ShareAppChecker.isWhatsappInstalled() && !ShareAppChecker.isFacebookVideoInstalled()) {
            shareVideoContent?.visibility = View.GONE
        } else {
            shareVideoContent?.visibility = View.VISIBLE
            if (ShareAppChecker.isWhatsappInstalled()) {
                whatsappButton?.visibility = View.VISIBLE
                whatsappStatusButton?.visibility = View.VISIBLE

                // Both WhatsApp buttons take the same share path. Only the logged label tells them
                // apart.
                whatsappButton?.setOnClickListener {
                    logEvent("whatsapp", buildLogParams(tweetBean))
                    shareToWhatsapp()

                }
                whatsappStatusButton?.setOnClickListener {
                    logEvent("whatsapp_status", buildLogParams(tweetBean))
                    shareToWhatsapp()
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
        // The listener is attached even when the button was hidden above, so it can only fire once
        // the button is visible.
        downloadButton?.setOnClickListener {
            logEvent("download", buildLogParams(tweetBean))
            showShareDialog()
        }
        // The counts row needs a valid bean. Inside the else branch bean is already known to be
        // non-null.
        if (bean == null || !bean.valid) {
            playAndRepostInfo?.visibility = View.GONE
        } else {
            playAndRepostInfo?.visibility = View.VISIBLE
            // Strings are appended in the order comments, reposts, likes, with no separator added
            // here.
            var intro = ""
            bean?.let {
                intro += ResourceUtils.getQuantityString2(R.plurals.detail_comment_nums, it.commentNum)
            }
            bean?.let {
                intro += ResourceUtils.getQuantityString2(R.plurals.detail_repost_nums, it.repostNum)
            }
            bean?.let {
                intro += ResourceUtils.getQuantityString2(R.plurals.detail_like_nums, it.likeNum)
            }
            repostInfo?.text = intro
        }
    }

    override fun createPresenter(): DetailPresenterHost = newPresenter()

    /**
     * Builds the download list from the image URLs, dropping null ones. Both outcomes are reported
     * only as a toast.
     */
    private fun showShareDialog() {
        val bean = tweetBean
        val images = bean?.images?.mapNotNull { it.url } ?: emptyList()
        // Casting the host to BaseActivity2 throws if it is another kind of activity, so this
        // fragment requires that host. The boolean here is true, while the WhatsApp path passes
        // false.
        val dialog = DownloadShareDialog.newInstance(bean?.tweetId, bean?.user?.stageName, bean?.user?.sid, bean?.user?.avatar, images, object : DownloadShareDialog.ShareCallback {
            override fun onSuccess(paths: List<String>) {
                ToastUtils.showRes(R.string.download_success)
            }

            override fun onFailure(msg: String) {
                ToastUtils.showRes(R.string.download_failed_and_later)
            }
        }, true, TweetTrendLogBean((activity as BaseActivity2).getPageName(), "-1", tweetBean?.grade, tweetBean?.rInfo, null), buildLogParams(tweetBean), (activity as BaseActivity2).getPageName())
        // newInstance may return null, in which case nothing is shown. showAllowingStateLoss still
        // shows the dialog after the activity's state has been saved.
        dialog?.let {
            (it as DialogFragment).showAllowingStateLoss(childFragmentManager, DownloadShareDialog::class.java.simpleName)
        }
    }

    /**
     * Does nothing unless both the bean and its tweetId are non-null. The progress dialog is
     * dismissed in the callback whatever the result, and the share goes ahead regardless of the
     * success flag.
     */
    private fun shareToFacebook() {
        tweetBean?.let { bean ->
            bean.tweetId?.let { tweetId ->
                val shareParams = TweetShareHelper.buildShareParams(bean)
                val dialogHelper = ProgressDialogHelper(activity)
                dialogHelper.show(false)
                val authorName = bean.user?.stageName
                // A repost is shared under the type of the tweet it reposts. For example,
                // tweetType "repost" with repost.tweetType "image" gives "image", while a
                // non-repost keeps its own type.
                val tweetType = if (bean.tweetType == "repost") {
                    bean.repost?.tweetType
                } else {
                    bean.tweetType
                }
                TweetShareHelper.loadShareInfo(tweetId, tweetType, authorName, object : TweetShareHelper.ShareCallback {
                    override fun onResult(success: Boolean) {
                        dialogHelper.dismiss()
                        // The callback can arrive after the activity has gone away, so
                        // availability is checked again before sharing.
                        if (activity.isActivityAvailable()) {
                            ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_FACEBOOK.typeId, tweetType, shareParams)
                        }
                    }
                })
            }
        }
    }

    /**
     * Same entry checks as shareToFacebook, plus an early return when the activity is already
     * unavailable, before any progress dialog is shown.
     */
    private fun shareToWhatsapp() {
        tweetBean?.let { bean ->
            bean.tweetId?.let { tweetId ->
                activity?.let { act ->
                    if (act.isActivityUnavailable()) {
                        return
                    }
                    val shareParams = TweetShareHelper.buildShareParams(bean)
                    // The URL list and the act reference are captured before the async call, so
                    // the nested callbacks use these values.
                    val images = bean.images?.mapNotNull { it.url } ?: emptyList()
                    val dialogHelper = ProgressDialogHelper(act)
                    dialogHelper.show(false)
                    val authorName = bean.user?.stageName
                    val tweetType = if (bean.tweetType == "repost") {
                        bean.repost?.tweetType
                    } else {
                        bean.tweetType
                    }
                    TweetShareHelper.loadShareInfo(tweetId, tweetType, authorName, object : TweetShareHelper.ShareCallback {
                        override fun onResult(success: Boolean) {
                            dialogHelper.dismiss()
                            if (act.isActivityAvailable()) {
                                // Once the share info has loaded, the images are downloaded first,
                                // because the WhatsApp share needs local files rather than URLs.
                                val dialog = DownloadShareDialog.newInstance(bean.tweetId, authorName, bean.user?.sid, bean.user?.avatar, images, object : DownloadShareDialog.ShareCallback {
                                    override fun onSuccess(paths: List<String>) {
                                        // The downloaded file paths travel to ShareManager2 inside
                                        // shareParams.extra. If extra is null, the paths are
                                        // silently not attached.
                                        shareParams.extra?.putStringArrayList("extra_key_files_path", ArrayList(paths))
                                        ShareManager2.shareTweet(act, tweetId, ShareType.TYPE_WHATSAPP.typeId, tweetType, shareParams)
                                    }

                                    override fun onFailure(msg: String) {
                                        // A failed download ends the flow with a toast naming
                                        // WhatsApp, and no share is attempted.
                                        ToastUtils.showText(ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString3(R.string.whatsapp)))
                                    }
                                }, false, TweetTrendLogBean((act as BaseActivity2).getPageName(), "-1", tweetBean?.grade, tweetBean?.rInfo, null), buildLogParams(tweetBean), (act as BaseActivity2).getPageName())
                                dialog?.let {
                                    (it as DialogFragment).showAllowingStateLoss(childFragmentManager, DownloadShareDialog::class.java.simpleName)
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    companion object {
        const val EXTRA_TWEET_BEAN = "extra_tweet_bean"
        const val EXTRA_CONTAINER_TYPE = "container_type"
        const val EXTRA_TWEET_TREND_LOG_PARAMS = "key_tweet_log_params"
        const val SM_CONTAINER_TYPE = "sm"

        /**
         * The only builder that fills the argument keys read by the lazy properties above. Null
         * trendLog and containerType are stored as null.
         */
        fun newInstance(tweetBean: TweetBean, trendLog: TweetTrendLogBean?, containerType: String?): Fragment {
            val fragment = RepostImageFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_TWEET_BEAN, tweetBean)
            args.putParcelable(EXTRA_TWEET_TREND_LOG_PARAMS, trendLog)
            args.putString(EXTRA_CONTAINER_TYPE, containerType)
            fragment.arguments = args
            return fragment

        }
    }

    /**
     * Logs the tap and then opens PreviewActivity at the tapped position. Returning true tells the
     * grid the click was handled.
     */
    override fun onItemClick(itemView: View, position: Int): Boolean {
        val logParam = HashMap<String, Any>()
        // Same keys as buildLogParams except adult_content, which is not sent with item clicks.
        logParam["container_type"] = containerType ?: SM_CONTAINER_TYPE
        logParam["sm_id"] = tweetBean?.tweetId ?: ""
        EventLogger.getInstance().logItemClick((activity as BaseActivity2).getPageName(), "content", (activity as BaseActivity2).getSourceName(), logParam)

        val bean = tweetBean
        bean?.images?.let {
            // Nothing opens when the bean or its image list is null, though the click is still
            // logged.
            PreviewActivity.start(activity as BaseActivity2, it.mapNotNull { element -> element.url }, position, tweetBean?.user?.stageName, bean, dataSource)
        }
        return true
    }

    /**
     * The parameter shadows the property of the same name. Every call here passes that property.
     */
    private fun buildLogParams(tweetBean: TweetBean?): MutableMap<String, Any> {
        val logParam = ArrayMap<String, Any>()
        logParam["container_type"] = containerType ?: SM_CONTAINER_TYPE
        logParam["sm_id"] = tweetBean?.tweetId ?: ""
        // The grade is mapped to an adult-content log value by BaseUserModel, and a null grade is
        // passed through as is.
        logParam["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(tweetBean?.grade)
        return logParam
    }

    /**
     * Like the other handlers, this needs the host activity to be a BaseActivity2 for the page and
     * source names.
     */
    private fun logEvent(label: String, logParam: Map<String, Any>) {
        EventLogger.getInstance().logClick((activity as BaseActivity2).getPageName(), label, (activity as BaseActivity2).getSourceName(), logParam)
    }
}
