/*
 * Turns user actions on trend tweet image cards, which arrive through the adapter's listener
 * interface, into navigation, follow and unfollow requests, dialogs and event logging. Most
 * handlers first pick the tweet to act on, usually preferring the reposted tweet over its wrapper.
 * They then build a TweetTrendLogBean from source, the card position, the tweet's grade and rInfo,
 * and a topic id when the host is a TopicDetailActivity. The source and subSource given at
 * construction tag every TrendEventLogger call and also decide which dialog a tap opens. Follow
 * and unfollow subscriptions are gathered in a CompositeDisposable that is created on first use.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.detail.PreviewActivity
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.ui.PlayDetailMoreDialog
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.sharetip.model.TweetActions
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendTweetImageAdapter
import com.lorrenia.quasato.trend.bean.TrendTweetImageViewModel
import com.lorrenia.quasato.trend.exposure.CloseTweetDialogFragment
import com.lorrenia.quasato.trend.model.TrendLink
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.view.animView.HeartLikeAnim
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * fragmentManager is nullable. It is passed as-is to the close dialog and the share sheet, but the
 * more-menu dialog is shown only when it is non-null.
 */
class TrendTweetImagePresenter(private var source: String?, private var subSource: String?, private val followTag: String, private val httpClient: ApiClient, private val fragmentManager: FragmentManager?) : TrendTweetImageAdapter.TrendTweetImageListener {
    /**
     * Stays null until the first follow or unfollow request reaches addDisposable.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * A tweet tap takes the same path and log data as a repost tap.
     */
    override fun onTweetClick(context: Context, model: TrendTweetImageViewModel, position: Int) {
        onRepostClick(context, model, position)
    }

    /**
     * Opens the content detail screen for the card's tweet, with the position logged as a string,
     * so position 4 becomes "4".
     */
    override fun onRepostClick(context: Context, model: TrendTweetImageViewModel, position: Int) {
        // A repost wrapping tweet B opens B's detail, and a plain tweet opens itself; a missing
        // bean or a blank id does nothing.
        val tweetBean = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweetBean?.tweetId
        if (tweetBean != null && tweetId != null && !tweetId.isBlank()) {
            val tweetContainerBean = TweetContainerBean(model?.getContainerId(), model?.containerType, tweetBean)
            val activity = context as? TopicDetailActivity
            // topicId is set only when the card sits inside a TopicDetailActivity; elsewhere the
            // safe cast yields null.
            val logBean = TweetTrendLogBean(source, position.toString(), tweetBean.grade, tweetBean.rInfo, activity?.topicId)
            ContentActivity.start(context, tweetId, tweetContainerBean, false, logBean)
        }
    }

    /**
     * Resolves the tweet and log data exactly as onRepostClick does; the only difference is the
     * extra trailing true passed to ContentActivity.start.
     */
    override fun onCommentClick(context: Context, model: TrendTweetImageViewModel, position: Int) {
        val tweetBean = model?.repost?.tweetBean ?: model?.tweetBean
        val tweetId = tweetBean?.tweetId
        if (tweetBean != null && tweetId != null && !tweetId.isBlank()) {
            val tweetContainerBean = TweetContainerBean(model?.getContainerId(), model?.containerType, tweetBean)
            val activity = context as? TopicDetailActivity
            val logBean = TweetTrendLogBean(source, position.toString(), tweetBean.grade, tweetBean.rInfo, activity?.topicId)
            ContentActivity.start(context, tweetId, tweetContainerBean, false, logBean, true)
        }
    }

    override fun onItemClick(context: Context, model: TrendTweetImageViewModel, position: Int) {
        // The model's tweetType string decides whether to look at the repost, so a repost-typed
        // model with no nested repost leaves tweetBean null and nothing opens.
        val tweetBean = if (model?.tweetType == "repost") {
            model?.tweetBean?.repost
        } else {
            model?.tweetBean
        }
        val activity = context as? TopicDetailActivity
        val topicId = activity?.topicId
        tweetBean?.let {
            // Image entries with a null url are dropped; position is passed both as the preview's
            // starting index and as the log position.
            it.images?.mapNotNull { resp -> resp.url }?.let { imageList ->
                PreviewActivity.start(context, imageList, position, it.user?.stageName, it,
                        TweetTrendLogBean(source, position.toString(), it.grade, it.rInfo, topicId))
            }
        }
    }

    /**
     * Profile and user taps both hand the uid to openUrl.
     */
    override fun onProfileClick(context: Context?, uid: String?) {
        openUrl(context, uid)
    }

    override fun onUserClick(context: Context?, uid: String?) {
        openUrl(context, uid)
    }

    /**
     * Success shows a toast. Errors show a toast with the server message or a fallback. onFinish
     * reports the outcome to TrendEventLogger with the current user id and the observer's
     * isSuccess flag.
     */
    override fun onFollow(userId: String, map: Map<String, Any?>) {
        userId ?: return
        val callback = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(model: FollowResponseBean) {
                onFollowSuccess(model)
            }

            fun onFollowSuccess(model: FollowResponseBean) {
                ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
            }

            override fun onFinish() {
                TrendEventLogger.reportTargetResult(map, userId, UserManager.getCurrentUserId(), isSuccess, source, subSource)
            }

            override fun showError(code: Int, message: String?) {
                // A null or empty server message falls back to the generic follow failure text.
                val msg = if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message
                ToastUtils.show(msg)
            }

            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }
        }
        UserManager.followUser(followTag, userId).subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Uses the same followTag as onFollow; only failures produce feedback, through
     * UnFollowCallback.
     */
    override fun onUnfollow(userId: String) {
        userId ?: return
        val callback = UnFollowCallback()
        UserManager.unfollowUser(followTag, userId).subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onMediaPlay(heartViewControl: HeartLikeAnim, model: TrendTweetImageViewModel) {
        model ?: return
        // The repost is checked first, so a repost of a record likes that record's recording. A
        // non-record tweet passes the whole model instead.
        val tweetBean = model.tweetBean?.repost ?: model.tweetBean
        if (tweetBean?.tweetType == "record") {
            heartViewControl.likeIfOnline(tweetBean?.recoding?.recording, source, subSource)
        } else {
            heartViewControl.likeIfOnline(model, source, subSource)
        }
    }

    /**
     * Unregistered users get the plain tweet tap path. Registered users open the detail through
     * startWithTweet.
     */
    override fun onItemOtherClick(context: Context, model: TrendTweetImageViewModel, position: Int) {
        if (!UserManager.isRegisteredUser()) {
            onTweetClick(context, model, position)
        } else {
            val tweetId = model?.tweetBean?.repost?.tweetId ?: model?.tweetBean?.tweetId
            if (tweetId != null && !tweetId.isBlank()) {
                val activity = context as? TopicDetailActivity
                val tweetBean1 = model?.tweetBean?.repost ?: model?.tweetBean
                val source1 = position.toString()
                // grade comes from the model, while rInfo comes from the outer tweet bean even
                // when the repost is the one opened.
                val grade = model?.grade
                val rInfo = model?.tweetBean?.rInfo
                val topicId = activity?.topicId
                val logBean = TweetTrendLogBean(source, source1, grade, rInfo, topicId)
                ContentActivity.startWithTweet(context, tweetId, tweetBean1, true, logBean)
            }
        }
    }

    /**
     * Opens the close dialog for the outer tweet bean, not its repost, tagged with source.
     */
    override fun onShareClick(context: Context, model: TrendTweetImageViewModel) {
        model?.tweetBean?.let {
            CloseTweetDialogFragment.show(fragmentManager, it, source)
        }
    }

    override fun onAudioClick(context: Context, model: TrendTweetImageViewModel) {
        val tweetId = model?.tweetId
        tweetId?.let {
            // Sends a dislike request for the model's tweet id, with grade defaulting to 0 when
            // absent; the result goes to TopTweetCallback.
            TweetActions.dislikeTweet(tweetId, model?.grade ?: 0)
                .subscribe(TopTweetCallback())
        }
    }

    override fun onAvatarTap(model: TrendTweetImageViewModel, position: Int) {
        // Any source other than the four family sources handles the tap here instead of emitting a
        // TrendLink.
        if (source != "family_main_moment" && source != "family_main_cover" && source != "family_main_sing" && source != "family_main_song_list") {
            // Repost-typed models get the more-menu dialog built from the outer tweet. Menu
            // variant 3, whether the current user owns the tweet, and whether source is
            // tab_moments shape its entries.
            if (model?.tweetType == "repost") {
                val shareParams = model?.tweetBean?.let { TweetShareHelper.buildShareParams(it) }
                PlayDetailMoreDialog.newInstance(false, source ?: "", shareParams).apply {
                    buildMenuForTweet(3, UserManager.isCurrentUser(model?.tweetBean?.userId), model?.tweetBean, this@TrendTweetImagePresenter.source == "tab_moments", model?.tweetBean?.user)
                    this@TrendTweetImagePresenter.fragmentManager?.let { fm -> showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName) }
                }
            } else if (model?.tweetBean?.valid != false && model?.tweetBean?.repost?.valid != false) {
                (model?.tweetBean?.repost ?: model?.tweetBean)?.let {
                    // The share log carries no topic id, unlike the navigation handlers, and the
                    // final true is passed to the sheet.
                    ShareManager2.showTweetShareSheet(fragmentManager, it, source ?: "", true,
                            TweetTrendLogBean(source, position.toString(), it.grade, it.rInfo, null), true)
                }
            }
        } else {
            // Family pages handle this action themselves through an event
            CacheManager.getInstance().emit(TrendLink(model?.tweetId, model?.isTop, source))
        }
    }

    override fun onScrollToItem(fromPosition: Int, toPosition: Int, model: TrendTweetImageViewModel, position: Int) {
        // Uses the same validity check and repost preference as onAvatarTap, but labels the sheet
        // with the current top page name, falling back to an empty string.
        if (model?.tweetBean?.valid != false && model?.tweetBean?.repost?.valid != false) {
            (model?.tweetBean?.repost ?: model?.tweetBean)?.let {
                val pageName = StateManager.getInstance().topPageName
                ShareManager2.showTweetShareSheet(fragmentManager, it, pageName ?: "", true,
                        TweetTrendLogBean(source, position.toString(), it.grade, it.rInfo, null))
            }
        }
    }

    private fun openUrl(context: Context?, url: String?) {
        // The uid becomes a profile link, which goes through the deep link handler; without a
        // context nothing opens.
        DeepLinkHandler.openUrl(context ?: return, SmLinks.builder.profileInfo(url))
    }

    /**
     * Each tracking hook forwards the adapter's map to one TrendEventLogger method along with
     * source and subSource; the hooks and logger methods are paired exactly as written.
     */
    override fun trackExposure(map: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCard(map, source, subSource)
    }

    override fun trackShare(map: Map<String, Any?>) {
        TrendEventLogger.logDataSourceCardRefresh(map, source, subSource)
    }

    override fun trackCommentButton(map: Map<String, Any?>) {
        TrendEventLogger.logDataSourceMoreButton(map, source, subSource)
    }

    override fun onLikeToggle(love: Boolean, map: Map<String, Any?>) {
        TrendEventLogger.logLikeEvent(love, map, source, subSource)
    }

    override fun trackItemClick(map: Map<String, Any?>) {
        // Also reports whether the package named by the share_type_whatsapp string resource is
        // installed on the device.
        TrendEventLogger.logShareButton(map, DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp)), source, subSource)
    }

    override fun trackOther(map: Map<String, Any?>) {
        TrendEventLogger.logCommentButton(map, source, subSource)
    }

    override fun trackComment(map: Map<String, Any?>) {
        TrendEventLogger.logDeleteButton(map, source, subSource)
    }

    /**
     * Creates the composite lazily, so a presenter that never follows or unfollows allocates none.
     */
    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    /**
     * A successful unfollow gives no feedback. A failure toasts the server message or the follow
     * failure text, and onDestroy2 toasts the network error.
     */
    internal class UnFollowCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            onUnFollowSuccess(model)
        }

        fun onUnFollowSuccess(model: EmptyResponse) {

        }

        override fun showError(code: Int, message: String?) {
            val msg = if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message
            ToastUtils.show(msg)
        }

        override fun onDestroy2() {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
        }

        override fun onFinish() {

        }
    }

    /**
     * Receives the dislike request from onAudioClick; none of its handlers show anything.
     */
    internal class TopTweetCallback : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            onTopSuccess(model)
        }

        fun onTopSuccess(model: EmptyResponse) {

        }

        override fun onDestroy2() {

        }

        override fun showError(code: Int, message: String?) {

        }

        override fun onFinish() {

        }

    }

}
