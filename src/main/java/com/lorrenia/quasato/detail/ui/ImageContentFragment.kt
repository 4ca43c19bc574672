/*
 * Shows a tweet's images on a detail screen and offers sharing through WhatsApp, WhatsApp Status,
 * Facebook and a download dialog. onViewCreated binds the views, feeds the tweet's images to the
 * ImagesElement grid, and shows share buttons based on image count and which apps ShareAppChecker
 * reports as installed. The WhatsApp and Facebook flows show a progress dialog, call
 * TweetShareHelper.loadShareInfo, and continue in a callback that dismisses the dialog and shares
 * only if the activity is still alive. For reposts, images, author and tweet type come from the
 * reposted tweet, while share params and log fields come from the outer tweet.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.quasato.detail.presenter.BaseRecommendView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lorrenia.common.utils.share.ShareAppChecker
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter
import com.lorrenia.quasato.detail.presenter.RelatedRecommendView
import com.lorrenia.quasato.detail.tweet.DetailActivityPresenter
import com.lorrenia.quasato.element.GridElement
import com.lorrenia.quasato.element.ImagesElement
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.DownloadShareDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.model.BaseUserModel

/**
 * Extends TextContentFragment for the text and presenter plumbing, and implements
 * GridElement.OnItemClickListener so taps on grid images come back to onItemClick.
 */
class ImageContentFragment : TextContentFragment(), RelatedRecommendView, GridElement.OnItemClickListener {

    /**
     * The share views stay null until onViewCreated assigns them, so every access goes through a
     * safe call.
     */
    private var whatsappButton: ImageView? = null
    private var whatsappStatusButton: ImageView? = null
    private var facebookButton: ImageView? = null
    private var downloadButton: ImageView? = null
    private var videoContentView: View? = null

    /**
     * Null before onViewCreated, so a setTweet call that comes earlier only stores the tweet, and
     * onViewCreated loads the images later.
     */
    private var imagesElement: ImagesElement? = null

    /**
     * Narrows the return type by delegating to getDetailPagePresenter, which casts whatever
     * presenter the superclass holds.
     */
    override fun getPresenter(): DetailActivityPresenter {
        return getDetailPagePresenter()
    }

    /**
     * Returns a new DetailActivityPresenter on every call; nothing is cached here.
     */
    override fun createPresenter(): BaseDetailPresenter<BaseRecommendView> {
        return newPresenter()
    }

    /**
     * Like createPresenter, this builds a fresh presenter on each call rather than reusing the
     * held one.
     */
    override fun getRecommendTitleView(): BaseDetailPresenter<BaseRecommendView> {
        return newPresenter()
    }

    fun newPresenter(): DetailActivityPresenter {
        return DetailActivityPresenter()
    }

    /**
     * Throws ClassCastException if the presenter held by the superclass is not a
     * DetailActivityPresenter.
     */
    fun getDetailPagePresenter(): DetailActivityPresenter {
        return super.getPresenter() as DetailActivityPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates without attaching; the container only supplies layout params.
        val view = inflater.inflate(R.layout.fragment_detail_image_content, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Replaces the superclass's contentView with this layout's HashTagView.
        contentView = view.findViewById(R.id.txt_content) as HashTagView?
        imagesElement = view.findViewById(R.id.ele_images)
        imagesElement?.setAspect(1)
        imagesElement?.setOnItemClickListener(this)
        // Covers the case where setTweet ran before the view existed and could not reach the grid.
        getTweet()?.images?.let {
            imagesElement?.setData(it)
        }
        videoContentView = view.findViewById(R.id.v_share_fragment_detail_video_content)
        whatsappButton = view.findViewById(R.id.iv_whatsapp_include_detail_content_share)
        whatsappStatusButton = view.findViewById(R.id.iv_whatsapp_status_include_detail_content_share)
        facebookButton = view.findViewById(R.id.iv_facebook_include_detail_content_share)
        downloadButton = view.findViewById(R.id.iv_download_include_detail_content_share)

        // Checks the outer tweet's own image list. One image shows the download button; three
        // images, an empty list or a null list hide it.
        if (getTweet()?.images?.size == 1) {
            downloadButton?.visibility = View.VISIBLE
        } else {
            downloadButton?.visibility = View.GONE
        }

        // The whole share strip is hidden only when neither app is installed; otherwise only the
        // buttons for installed apps are made visible and get listeners.
        if (!ShareAppChecker.isWhatsappInstalled() && !ShareAppChecker.isFacebookVideoInstalled()) {
            videoContentView?.visibility = View.GONE
        } else {
            videoContentView?.visibility = View.VISIBLE
            if (ShareAppChecker.isWhatsappInstalled()) {
                whatsappButton?.visibility = View.VISIBLE
                whatsappStatusButton?.visibility = View.VISIBLE
                // Both WhatsApp buttons run the same share flow and differ only in the action name
                // they log.
                whatsappButton?.setOnClickListener {
                    logEvent("whatsapp", getLogParams(getTweet()))
                    shareToWhatsapp()
                }
                whatsappStatusButton?.setOnClickListener {
                    logEvent("whatsapp_status", getLogParams(getTweet()))
                    shareToWhatsapp()
                }
            }
            if (ShareAppChecker.isFacebookVideoInstalled()) {
                facebookButton?.visibility = View.VISIBLE
                facebookButton?.setOnClickListener {
                    logEvent("facebook", getLogParams(getTweet()))
                    shareToFacebook()
                }
            }
        }
        // The listener is set even when the button is GONE, so it only fires in the single-image
        // case.
        downloadButton?.setOnClickListener {
            logEvent("download", getLogParams(getTweet()))
            downloadImages()
        }
    }

    private fun downloadImages() {
        // For a repost, the downloadable images and author belong to the reposted tweet.
        val tweetBean = if (getTweet()?.tweetType == "repost") {
            getTweet()?.repost
        } else {
            getTweet()
        }
        // Images without a URL are dropped; a missing tweet or image list yields an empty list.
        val images = tweetBean?.images?.mapNotNull { it.url } ?: emptyList()
        // newInstance may return null, in which case nothing is shown. This path passes true for
        // the boolean flag, while the WhatsApp callback passes false. Both casts of activity throw
        // if the fragment is detached.
        DownloadShareDialog.newInstance(
            tweetBean?.tweetId,
            tweetBean?.user?.stageName,
            tweetBean?.user?.sid,
            tweetBean?.user?.avatar,
            images,
            DownloadCallback(),
            true,
            TweetTrendLogBean(
                (activity as SMBaseActivity).page,
                "-1",
                getTweet()?.grade,
                getTweet()?.rInfo,
                null
            ),
            getLogParams(getTweet()),
            (activity as SMBaseActivity).source
        )?.let {
            // Allows the dialog to be shown even after the fragment's state has been saved.
            showAllowingStateLoss(it, childFragmentManager, DownloadShareDialog::class.java.simpleName)
        }
    }


    /**
     * Returns silently if the tweet, its id or the activity is missing, or if the activity is
     * finishing. Every value the callback needs is captured now, except log data, which the
     * callback reads from the fragment later.
     */
    private fun shareToWhatsapp() {
        val tweet = getTweet() ?: return
        val tweetId = tweet.tweetId ?: return
        val activity = this.activity ?: return
        if (ActivityUtils.isActivityFinishing(activity)) {
            return
        }
        // Share params are built from the outer tweet, while images, user and type below come from
        // the repost when there is one.
        val tweetShareParams = TweetShareHelper.buildShareParams(tweet)
        val originTweet = if (tweet.tweetType == "repost") tweet.repost else tweet
        val imageUrls = originTweet?.images?.mapNotNull { it.url } ?: emptyList()
        val progressDialog = ProgressDialogHelper(activity)
        progressDialog.show(false)
        // The user read here is the repost's author for reposts, so the dialog shows the original
        // creator.
        val user = if (tweet.tweetType == "repost") tweet.repost?.user else tweet.user
        val stageName = user?.stageName
        val sid = user?.sid
        val avatar = user?.avatar
        val tweetType = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType
        TweetShareHelper.loadShareInfo(
            tweetId,
            tweetType,
            stageName,
            WhatsAppShareCallback(
                progressDialog,
                activity,
                originTweet,
                stageName,
                sid,
                avatar,
                imageUrls,
                tweetShareParams,
                tweetId,
                tweetType,
                this
            )
        )
    }

    /**
     * Only the tweet and id are checked before the progress dialog opens; activity liveness is
     * checked in FacebookShareCallback.
     */
    private fun shareToFacebook() {
        val tweet = getTweet() ?: return
        val tweetId = tweet.tweetId ?: return
        val tweetShareParams = TweetShareHelper.buildShareParams(tweet)
        val progressDialog = ProgressDialogHelper(activity)
        progressDialog.show(false)
        // The identification passed to loadShareInfo is the original author's stage name, just as
        // in the WhatsApp flow.
        val identification = if (tweet.tweetType == "repost") tweet.repost?.user?.stageName else tweet.user?.stageName
        val tweetType = if (tweet.tweetType == "repost") tweet.repost?.tweetType else tweet.tweetType
        TweetShareHelper.loadShareInfo(
            tweetId,
            tweetType, identification,
            FacebookShareCallback(
                progressDialog,
                tweetId,
                tweetType,
                tweetShareParams,
                this
            )
        )
    }

    /**
     * Refreshes the grid when the view already exists; before onViewCreated, imagesElement is null
     * and only the stored tweet changes.
     */
    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        this.getTweet()?.images?.let {
            imagesElement?.setData(it)
        }
    }

    /**
     * Logs a "content" event, then opens PreviewActivity at the tapped index. It returns true on
     * every path, including when there are no images to preview.
     */
    override fun onItemClick(view: View, index: Int): Boolean {
        EventLogger.getInstance().logEvent(
            (activity as SMBaseActivity).page,
            "content",
            (activity as SMBaseActivity).source,
            hashMapOf<String, Any>().apply {
                this["container_type"] = containerType ?: "sm"
                this["sm_id"] = getTweet()?.tweetId ?: ""
            }
        )
        val tweetBean = if (getTweet()?.tweetType == "repost") {
            getTweet()?.repost
        } else {
            getTweet()
        }
        // A null repost, tweet or image list ends the handler here, after the event has already
        // been logged.
        val images = tweetBean?.images?.mapNotNull { it.url } ?: return true
        PreviewActivity.start(
            activity as SMBaseActivity,
            images,
            index,
            tweetBean?.user?.stageName,
            tweetBean,
            dataSource
        )
        return true
    }

    /**
     * Shared by the click logs, both dialogs and WhatsAppShareCallback. Defaults are "sm" for the
     * container type and "" for a missing tweet id.
     */
    private fun getLogParams(tweet: TweetBean?): Map<String, Any> {
        return ArrayMap<String, Any>().apply {
            this["container_type"] = containerType ?: "sm"
            this["sm_id"] = tweet?.tweetId ?: ""
            this["adult_content"] = BaseUserModel.getAdultContentLogType(tweet?.grade)
        }
    }

    /**
     * Casts activity twice; this throws if the fragment has no activity or it is not an
     * SMBaseActivity.
     */
    private fun logEvent(action: String, params: Map<String, Any>) {
        EventLogger.getInstance().logEvent(
            (activity as SMBaseActivity).page,
            action,
            (activity as SMBaseActivity).source,
            params
        )
    }

    /**
     * Only reports the outcome with a toast; the downloaded paths are ignored.
     */
    private class DownloadCallback : DownloadShareDialog.ShareCallback {
        override fun onSuccess(paths: List<String>) {
            ToastUtils.show(R.string.download_success)
        }

        override fun onFailure(msg: String) {
            ToastUtils.show(R.string.download_failed_and_later)
        }
    }

    /**
     * A nested class rather than an inner one, so it gets the fragment through an explicit
     * reference. It carries the fragment, the activity and all share data from shareToWhatsapp.
     */
    private class WhatsAppShareCallback constructor(
        private val progressDialog: ProgressDialogHelper,
        private val activity: FragmentActivity?,
        private val originTweet: TweetBean?,
        private val stageName: String?,
        private val sid: Long?,
        private val avatar: String?,
        private val imageUrls: List<String>,
        private val tweetShareParams: ShareParams,
        private val tweetId: String,
        private val tweetType: String?,
        private val imageContentFragment: ImageContentFragment
    ) : TweetShareHelper.ShareCallback {
        /**
         * The result flag is ignored: the progress dialog is always dismissed, and when the
         * activity is alive the download dialog opens so the images are saved before the WhatsApp
         * share.
         */
        override fun onResult(result: Boolean) {
            progressDialog.dismiss()
            if (ActivityUtils.isActivityAlive(activity)) {
                DownloadShareDialog.newInstance(
                    originTweet?.tweetId,
                    stageName,
                    sid,
                    avatar,
                    imageUrls,
                    object : DownloadShareDialog.ShareCallback {
                        override fun onSuccess(paths: List<String>) {
                            // The downloaded file paths reach ShareManager2 through this extra
                            // key; if extra is null, the share still runs without them.
                            tweetShareParams.extra?.putStringArrayList("extra_key_files_path", ArrayList(paths))
                            ShareManager2.shareTweet(activity, tweetId, ShareType.TYPE_WHATSAPP.typeId, tweetType, tweetShareParams)
                        }

                        override fun onFailure(msg: String) {
                            ToastUtils.show(
                                ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp))
                            )
                        }
                    },
                    false,
                    TweetTrendLogBean(
                        (activity as SMBaseActivity).page,
                        "-1",
                        imageContentFragment.getTweet()?.grade,
                        imageContentFragment.getTweet()?.rInfo,
                        null
                    ),
                    imageContentFragment.getLogParams(imageContentFragment.getTweet()),
                    (activity as SMBaseActivity).source
                )?.let {
                    showAllowingStateLoss(
                        it,
                        imageContentFragment.childFragmentManager,
                        DownloadShareDialog::class.java.simpleName
                    )
                }
            }
        }
    }

    /**
     * Reads fragment.activity when the callback fires, not when the share starts.
     */
    private class FacebookShareCallback constructor(
        private val progressDialog: ProgressDialogHelper,
        private val tweetId: String,
        private val tweetType: String?,
        private val tweetShareParams: ShareParams,
        private val fragment: ImageContentFragment
    ) : TweetShareHelper.ShareCallback {
        /**
         * Ignores the result and shares straight to Facebook without downloading images first.
         */
        override fun onResult(result: Boolean) {
            progressDialog.dismiss()
            if (ActivityUtils.isActivityAlive(fragment.activity)) {
                ShareManager2.shareTweet(fragment.activity, tweetId, ShareType.TYPE_FACEBOOK.typeId, tweetType, tweetShareParams)
            }
        }
    }

    companion object {
        /**
         * Stores the id, log params and container type in the arguments, and any of them may be
         * null. No tweet is attached here.
         */
        fun newInstance(id: String?, containerType: String?, params: TweetTrendLogBean?): Fragment {
            val fragment = ImageContentFragment()

            val args = Bundle()
            args.putString("sm_id", id)
            args.putParcelable("key_tweet_log_params", params)
            args.putString("container_type", containerType)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Only delegates; the view fields from onViewCreated are kept and are reassigned on the next
     * onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
