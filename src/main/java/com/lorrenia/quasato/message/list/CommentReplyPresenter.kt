/*
 * Posts a reply comment for an input view whose target is set from outside. start4 subscribes to
 * GiftMessageReplyEvent through CacheManager and stores the target user id, name and recording id,
 * then shows an "@name " hint. setHint later posts the typed text to that recording, swapping the
 * plain mention for a HashTagHelper tag, and reports the result to the view, a toast and
 * NotificationTracker. An event must arrive before setHint, or the post is refused; destroy
 * disposes every subscription made here.
 */
package com.lorrenia.quasato.message.list

import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.comment.bean.CommentItemBean
import com.lorrenia.quasato.comment.input.InputContract
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.message.case_.NotificationTracker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class CommentReplyPresenter(
    private val view: InputContract.View2
) : InputContract.Presenter {

    /**
     * These three fields start empty and are only filled by a GiftMessageReplyEvent; setHint
     * checks recordingId alone before posting.
     */
    private var mReplyUserId: String = ""
    private var mReplyUserName: String = ""
    private var recordingId: String = ""
    private val mHttpClient by lazy {
        QuasaToApplication.getAppComponent()
            .apiService
    }
    /**
     * Holds the event subscription and every post request so destroy can cancel them together;
     * once disposed, RxJava disposes anything added later at once.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }

    override fun start4() {
        val disposable = CacheManager.getInstance().observe(GiftMessageReplyEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : Consumer<GiftMessageReplyEvent> {
                override fun accept(t: GiftMessageReplyEvent) {
                    mReplyUserId = t.replyUserId
                    mReplyUserName = t.replyName
                    recordingId = t.replyRecordingId
                    // For replyName "Ann" the hint becomes "@Ann " with a trailing space, so the
                    // user types after the mention.
                    view.showReplyHint("", SpannableStringBuilder("@").append(mReplyUserName)
                        .append(" ").toString())
                }
            })
        mCompositeDisposable.add(disposable)
    }

    override fun setHint(s: String?) {
        // Without a received event there is no recording to reply to, so a failure message is
        // shown and nothing is sent or tracked.
        if (recordingId.isEmpty()) {
            view.showError(ResourceUtils.getString(R.string.post_comment_failed))
            return
        }
        val observer = object : ApiObserver<CommentItemBean>() {
            override fun onFinish() {
            }

            override fun showError(errorCode: Int, errorMessage: String) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    CommonUtils.showToast(errorMessage)
                }
                // Server errors are tracked with the server's own code and message, even when the
                // message is empty and no toast is shown.
                NotificationTracker.trackSend(false, recordingId, errorCode, errorMessage)
            }

            override fun onNetError() {
                CommonUtils.showToast(
                    ResourceUtils.getString(R.string.network_error_toast)
                )
                // Network failures are tracked too, with code -1.
                NotificationTracker.trackSend(false, recordingId, -1, "network error")
            }

            // On success the view is told first, then the input is hidden, then the send is
            // tracked with code 0.
            override fun onSuccess(t: CommentItemBean) {
                view.onCommentPosted()
                view.hideInput()
                NotificationTracker.trackSend(true, recordingId, 0, "")
            }
        }
        // For name "Ann" and text "@Ann hi", every "@Ann" is replaced by the tag built from the
        // user id and name; null or empty text, or text without the mention, is posted unchanged.
        var content = s
        if (!TextUtils.isEmpty(content)) {
            val mention = String.format("@%s", mReplyUserName)
            if (content?.contains(mention) == true) {
                val tag = HashTagHelper.buildAtTagString(mReplyUserId, mReplyUserName)
                content = content.replace(mention, tag)
            }
        }
        mHttpClient.postComment(recordingId, content, observer)
        // Adding the observer's disposable lets destroy cancel a post still in flight.
        mCompositeDisposable.add(observer.disposable)
    }

    override fun clearContent() {
    }

    /**
     * 获取草稿内容
     */
    override fun getContent(): CharSequence = ""

    override fun destroy() {
        mCompositeDisposable.dispose()
    }

    /**
     * Event payload carrying who to reply to and which recording the reply belongs to.
     */
    data class GiftMessageReplyEvent(
        @JvmField val replyUserId: String,
        @JvmField val replyName: String,
        @JvmField val replyRecordingId: String
    )
}
