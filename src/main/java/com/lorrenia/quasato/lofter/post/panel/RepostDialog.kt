/*
 * Shows a small floating menu next to a tapped tweet, offering a direct repost, a composed repost
 * and sharing. Callers go through showRepostDialog, which builds the log map and asks for login.
 * ConfirmListener then attaches the dialog only when login succeeds. Position, height and tweet
 * travel in the arguments bundle and are read back in onCreate. logParams, source and trendLog are
 * plain fields set by attachRepostDialog and are not in the bundle. Every menu action ends by
 * dismissing the dialog.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.detail.params.TweetDetailParams
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.lofter.composer.utils.repostTweetFromTweet
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class RepostDialog : DialogFragment() {

    companion object Factory {
        /**
         * The keys written here must match the ones onCreate reads. Only these three values are
         * stored in the arguments.
         */
        fun newInstance(positionY: Int, viewHeight: Int, tweet: TweetBean): RepostDialog = RepostDialog().also {
            it.arguments = Bundle().apply {
                putInt("position_y", positionY)
                putInt("view_height", viewHeight)
                putParcelable("tweet_bean", tweet)
            }
        }

        /**
         * A null tweet gives an empty map. For example, tweetId "42" with type "repost" whose
         * inner repost has type "text" gives sm_id=42 and container_type="repost_text". A missing
         * inner repost yields "repost_null" through the string template.
         */
        private fun buildLogParams(tweet: TweetBean?): MutableMap<String, Any> = ArrayMap<String, Any>().also {
            tweet?.tweetId?.let { id ->
                it["sm_id"] = id
            }

            tweet?.tweetType?.let { type ->
                if (type == "repost") {
                    it["container_type"] = "repost_${tweet.repost?.tweetType}"
                } else {
                    it["container_type"] = type
                }
            }
        }

        /**
         * 转发前检查登录
         */
        fun showRepostDialog(fm: FragmentManager?, positionY: Int, viewHeight: Int, tweet: TweetBean, source: String?, trendLog: TweetTrendLogBean?) {
            // The map is built before fm is checked, so it is computed even when fm is null and
            // nothing is shown.
            val logParams = buildLogParams(tweet)
            fm?.let {
                requireLoginThenShow(fm, positionY, viewHeight, tweet, logParams, source, trendLog)
            }
        }

        private fun requireLoginThenShow(fm: FragmentManager, positionY: Int, viewHeight: Int, tweet: TweetBean, logParams: MutableMap<String, Any>, source: String?, trendLog: TweetTrendLogBean?) {
            // The login request emits a Boolean into ConfirmListener. It uses the context from
            // CommonUtils because no Activity is available in the companion.
            RxLoginHelper(CommonUtils.getContext())
                    .requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe(ConfirmListener(fm, positionY, viewHeight, tweet, logParams, source, trendLog))
        }

        /**
         * A named Consumer that carries every value needed to build and show the dialog once login
         * has been answered.
         */
        private class ConfirmListener(
                private val fm: FragmentManager?,
                private val positionY: Int,
                private val viewHeight: Int,
                private val tweet: TweetBean,
                private val logParams: MutableMap<String, Any>,
                private val source: String?,
                private val trendLog: TweetTrendLogBean?) : Consumer<Boolean> {
            override fun accept(confirmed: Boolean?) {
                // The parameter is nullable, so both null and false leave the dialog unshown.
                if (confirmed == true) {
                    attachRepostDialog(fm, positionY, viewHeight, tweet, logParams, source, trendLog)
                }
            }
        }

        /**
         * This is public, so it can be called directly to skip the login step. The extra fields
         * are set after newInstance and before showing, so they exist by the time the click
         * handlers run.
         */
        fun attachRepostDialog(fm: FragmentManager?, positionY: Int, viewHeight: Int, tweet: TweetBean, logParams: MutableMap<String, Any>, source: String?, trendLog: TweetTrendLogBean?) {
            fm?.let {
                val dialog = newInstance(positionY, viewHeight, tweet)
                dialog.logParams = logParams
                dialog.source = source
                dialog.trendLog = trendLog
                dialog.showAllowingStateLoss(it, RepostDialog::class.java.simpleName)
            }
        }
    }


    /**
     * These stay null until onCreate reads the arguments. getInt returns 0 for a missing key.
     */
    private var positionY: Int? = null
    private var viewHeight: Int? = null
    private var tweet: TweetBean? = null
    private var source: String? = null
    private var logParams: MutableMap<String, Any>? = null
    private var trendLog: TweetTrendLogBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)

        arguments?.let {
            positionY = it.getInt("position_y")
            viewHeight = it.getInt("view_height")
            tweet = it.getParcelable<TweetBean>("tweet_bean")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // A transparent window background lets the bubble drawable's arrow shape show through.
        dialog?.window?.run { setBackgroundDrawableResource(R.color.transparent) }
        val view = inflater.inflate(R.layout.fragment_re_post_dialog, container, false)
        view.findViewById<View>(R.id.tv_dire_forward).setOnClickListener {
            // The event is logged before the login check, so it is recorded even if the user then
            // declines to log in.
            logFastRepost(logParams, source, trendLog)
            RxLoginHelper(activity)
                    .requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe {
                        if (it) {
                            repostTweet()
                        }
                    }
        }
        view.findViewById<View>(R.id.tv_forward).setOnClickListener {
            logRepost(logParams, source, trendLog)
            RxLoginHelper(activity)
                    .requestLogin(false, LoginTips.loginTipRepost)
                    .subscribe {
                        if (it) {
                            openPicassoPost()
                        }
                    }
        }
        view.findViewById<View>(R.id.tv_share).setOnClickListener {
            shareTweet()
        }

        // The dialog's Y offset follows the anchor's Y compared with half the screen height.
        // viewHeight is not used here. For example, on a 2000px screen, positionY 800 is at or
        // below 1000, so the dialog sits at 800 + 10dp with the arrow pointing up. positionY 1500
        // places it at 1500 − 200dp with the arrow pointing down.
        if ((positionY ?: 0) <= DeviceUtils2.getScreenHeight() / 2) {

            dialog?.window?.setGravity(Gravity.TOP)
            // With Gravity.TOP, attributes.y is an offset from the top of the screen. The
            // attributes are fetched, changed and written back because editing the copy alone does
            // not apply it.
            val params = dialog?.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.y = (positionY ?: 0) + DimenUtils.dpToPx(10f)
            dialog?.window?.attributes = params

            view.findViewById<View>(R.id.layout_background).setBackgroundResource(R.drawable.bg_bubble_arrow_up)

        } else {

            dialog?.window?.setGravity(Gravity.TOP)
            val params = dialog?.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.y = (positionY ?: 0) - DimenUtils.dpToPx(200f)

            dialog?.window?.attributes = params
            view.findViewById<View>(R.id.layout_background).setBackgroundResource(R.drawable.bg_bubble_arrow_down)
        }

        return view
    }

    /**
     * A null result from repostTweetFromTweet sends nothing. The dialog is dismissed right away
     * without waiting for the request. The subscriber holds only the tweet, so its toasts appear
     * after the dialog is gone.
     */
    private fun repostTweet() {
        tweet?.let { trackerBean ->
            repostTweetFromTweet(trackerBean)?.run {
                compose(RxCache.getWriteThroughTransformer<TweetBean>())?.subscribe(RepostSubscriber(trackerBean))
            }
        }
        dismiss()
    }

    private class RepostSubscriber(val tweet: TweetBean) : ApiObserver<TweetBean>() {
        override fun onSuccess(data: TweetBean) {
            ToastUtils.showToast(R.string.repost_toast_tips)
            // Publishes the returned tweet keyed by the original tweet's id, or "-1" when that id
            // is null, so listeners on that detail can update.
            CacheManager.getInstance().emit(TweetDetailParams(tweet.tweetId ?: "-1", data))
        }

        /**
         * The server message is preferred. When it is null, the generic repost_fail string is
         * shown instead.
         */
        override fun showError(errorCode: Int, errorMessage: String?) {
            errorMessage?.let {
                ToastUtils.showToast(it)
            } ?: run {
                ToastUtils.showToast(R.string.repost_fail)
            }
        }

        /**
         * Both overrides are left empty and do nothing on teardown or completion.
         */
        override fun onDestroy2() {}
        override fun onFinish() {}
    }

    /**
     * Opens the full repost composer with the trend log. Nothing opens when the tweet is null, but
     * the dialog is still dismissed.
     */
    fun openPicassoPost() {
        this.tweet?.let {
            PicassoActivity.openRepost(activity, it, trendLog)
        }
        dismiss()
    }

    fun shareTweet() {
        logShare(logParams, source, trendLog)
        showShareDialog()
    }

    override fun onStart() {
        super.onStart()
        // Runs after the window exists and forces full width with wrapped height. The gravity and
        // Y offset set in onCreateView are kept.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun showShareDialog() {
        this.tweet?.run tweetBean@{
            // A record tweet shares only when both recoding and user are non-null. Otherwise no
            // sheet appears, yet the dialog is still dismissed below.
            if (tweetType == "record") {
                recoding?.run {
                    val sharingBean = ShareManager.buildRecordingParams(this)
                    this@tweetBean.user?.let { tkUser ->
                        val isSelfRecord = this.userId == UserManager.getCurrentUserId()
                        val isPrivate = !this.recording.is_public
                        ShareManager2.showRecordingShare(
                                fragmentManager,
                                tkUser,
                                isSelfRecord,
                                isPrivate,
                                StateManager.getInstance().getCurrentPage() ?: "",
                                true,
                                0,
                                sharingBean,
                                this.recording,
                                trendLog)
                    }
                }
            } else {
                // Every non-record type uses the general tweet share sheet. A null current page is
                // passed as an empty string.
                ShareManager2.showTweetShareSheet(fragmentManager, this, StateManager.getInstance().getCurrentPage() ?: "", true, trendLog)
            }
        }
        // The share sheet is shown through this dialog's own fragmentManager before the dismissal.
        dismiss()
    }

    /**
     * Nothing is logged when logParams is null. A null source becomes an empty string. The trend
     * log is applied to the map before the event is sent.
     */
    private fun logFastRepost(logParams: MutableMap<String, Any>?, source: String?, trendLog: TweetTrendLogBean?) {
        logParams?.run {
            TweetTrendLogBean.CREATOR.toParams(this, trendLog)
            EventLogger.getInstance().logEvent(source ?: "", "fast_repost", "", this)
        }
    }

    /**
     * Same steps as logFastRepost. Only the event name "repost" differs.
     */
    private fun logRepost(logParams: MutableMap<String, Any>?, source: String?, trendLog: TweetTrendLogBean?) {
        logParams?.run {
            TweetTrendLogBean.CREATOR.toParams(this, trendLog)
            EventLogger.getInstance().logEvent(source ?: "", "repost", "", this)
        }
    }

    /**
     * Same steps again, with the event name "share". This is called from shareTweet before the
     * sheet is shown.
     */
    private fun logShare(logParams: MutableMap<String, Any>?, source: String?, trendLog: TweetTrendLogBean?) {
        logParams?.run {
            TweetTrendLogBean.CREATOR.toParams(this, trendLog)
            EventLogger.getInstance().logEvent(source ?: "", "share", "", this)
        }
    }
}
