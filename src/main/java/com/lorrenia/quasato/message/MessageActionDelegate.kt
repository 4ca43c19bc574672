package com.lorrenia.quasato.message

import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.isActive
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.VisitorRefreshEvent
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.message.adapter.MessageListAdapter
import com.lorrenia.quasato.message.case_.MessageRouter
import com.lorrenia.quasato.message.case_.NotificationTracker
import com.lorrenia.quasato.message.list.CommentReplyPresenter
import com.lorrenia.quasato.rewarded.ui.RewardClickListener
import com.lorrenia.quasato.rewarded.ui.RewardDialogFragment
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.disposables.CompositeDisposable

/**
 * Handles the actions raised by the message list. A reply becomes a tracked event, and a join
 * click fetches the tweet for a recording and launches it. A follow click starts a follow request
 * that is reported both to tracking and to the caller, and link clicks open routed URLs with the
 * play source appended. Subscriptions go into one lazily created CompositeDisposable, and the API
 * client is fetched from the application component on the first request.
 */
class MessageActionDelegate(private val activity: BaseActivity2, private val playDataSource: String?) : MessageListAdapter.MessageListener {

    private val mCompositeDisposable by lazy { CompositeDisposable() }
    /**
     * The component's apiService must be an ApiClient, or the first request throws
     * ClassCastException.
     */
    private val mHttpClient by lazy { QuasaToApplication.getAppComponent().apiService as HttpClient }

    override fun onMessageSend(replyUserId: String, replyUserName: String, replyRecordingId: String) {
        // The first two tracking arguments are empty strings; only the recording id is reported.
        NotificationTracker.trackReply("", "", replyRecordingId)
        // Posted through CacheManager, so any code observing GiftMessageReplyEvent by type
        // receives the reply target.
        CacheManager.getInstance().emit(CommentReplyPresenter.GiftMessageReplyEvent(replyUserId, replyUserName, replyRecordingId))
    }

    override fun onActionClick(type: Int, recordingId: String?) {
        val observer = object : ApiObserver<TweetContainerBean>() {
            override fun onSuccess(bean: TweetContainerBean?) {
                NotificationTracker.trackJoin(type, true, 0, "")
                val recordingBean: Recordings? = bean?.tweetBean?.recoding
                // The recording is null when the response holds no tweet, and the activity must
                // implement LogRecordSource or this cast fails.
                RecordingLauncher.launchRecording(activity, recordingBean, -1, activity as LogRecordSource)
            }

            override fun showError(code: Int, msg: String) {
                NotificationTracker.trackJoin(type, false, code, msg)

                // Server code 200009 gets the unavailable-recording toast; every other code,
                // including -1 from onDestroy2, gets the generic network toast.
                when (code) {
                    200009 -> ToastUtils.showToast(R.string.recording_unavailable_toast)
                    else -> ToastUtils.showToast(R.string.network_error_toast)
                }
            }

            override fun onDestroy2() {
                // Routes this end through showError, so it is tracked as a failed join with code
                // -1 and shows the network toast.
                showError(-1, "network error")
            }

            override fun onFinish() {
            }
        }
        mHttpClient.api().getTweetByRecordingId(recordingId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)

        mCompositeDisposable.add(observer.disposable)
    }

    override fun onFollowRequest(type: Int, userId: String?, callback: ApiObserver<FollowResponseBean>) {
        // A null userId does nothing, and the callback is never invoked.
        if (userId != null) {
            var followSource = ""
            // Only the two notification categories map to a follow source; any other category
            // leaves it empty.
            when (NotificationTracker.category) {
                "notification_you" -> followSource = "message_you"
                "notification_following" -> followSource = "message_following"
            }

            val userRequest = UserManager.followUser(followSource, userId)
            //上报粉丝关注状态
            userRequest.subscribe(object : ApiObserver<FollowResponseBean>() {
                override fun onSuccess(bean: FollowResponseBean?) {
                    NotificationTracker.trackFollow(type, true, 0, "")
                }

                override fun showError(code: Int, msg: String?) {
                    // Falls back to the follow_fail string when the server sends no message.
                    ToastUtils.showToast(msg ?: ResourceUtils.getString(R.string.follow_fail))
                    NotificationTracker.trackFollow(type, false, code, msg)
                }

                override fun onDestroy2() {
                    showError(-1, "network error")
                }

                override fun onFinish() {
                }
            })
            userRequest.subscribe(callback)
            mCompositeDisposable.add(callback.disposable)
        }
    }

    override fun onUserClick(recId: String) {
        val recordingUrl = MessageRouter.buildRecordingUrl(recId)
        // Goes through onAvatarClick, so the activity check and the source appending apply to user
        // clicks too.
        onAvatarClick(recordingUrl)
    }

    override fun onAvatarClick(url: String) {
        if (!isActive(activity)) {
            return
        }
        var targetUrl: String = url
        // A null or empty playDataSource leaves the URL unchanged; otherwise the source is
        // appended before routing.
        if (!playDataSource.isNullOrEmpty())
            targetUrl = IntentSourceHelper.appendFromPageSource(targetUrl, playDataSource)
        MessageRouter.openUrl(activity, targetUrl)
    }

    override fun onParamsReport(params: HashMap<String, Any?>?) {
        if (ActivityUtils.isActivityValid(activity)) {
            // The activity must be a FragmentActivity; params, which may be null, go to the dialog
            // as extras.
            RewardDialogFragment.show((activity as FragmentActivity), "notification_visitor",
                    listener = VisitorRewardCallback(), extras = params)
        }
    }

    class VisitorRewardCallback : RewardClickListener {
        override fun onGuideClick() {
            // Emits a VisitorRefreshEvent through CacheManager to any observer of that type.
            CacheManager.getInstance().emit(VisitorRefreshEvent())
        }
    }

}
