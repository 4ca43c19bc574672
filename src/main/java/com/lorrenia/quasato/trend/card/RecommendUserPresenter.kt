/*
 * Handles callbacks from the people-you-may-know list: opening profiles with a page source derived
 * from sourceType, dismissing suggestions, following and unfollowing, and forwarding display and
 * action events to TrendEventLogger. Follow state lives on each TrendRecommendItem. doingFollow is
 * set before a request and cleared in onFinish, so taps made while a request is pending are
 * ignored. Unfollowing first shows a confirmation dialog built from the dialog_profile_unfollow
 * layout. Subscriptions for dismiss requests are collected in a lazily created
 * CompositeDisposable.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeWithDisposable
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.comment.CommentCountListener
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.PymkVerticalItem.PymkListener
import com.lorrenia.quasato.trend.bean.TrendRecommendItem
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class RecommendUserPresenter(private val sourceType: String?, private val sourceId: String?, private val httpClient: ApiClient) : PymkListener {

    /**
     * Created on the first addDisposable call and null until then.
     */
    private var disposable: CompositeDisposable? = null

    override fun onOpenProfile(ctx: Context, userId: String) {
        // Maps sourceType to the page source: "trending" gives "trending_PYMK", "follow" gives
        // "follow_PYMK", and any other value, null included, gives "people_you_may_know".
        val pageSource = when (sourceType) {
            "trending" -> {
                "trending_PYMK"
            }
            "follow" -> {
                "follow_PYMK"
            }
            else -> {
                "people_you_may_know"
            }
        }
        // The source is recorded globally before the profile opens, and it is also passed in the
        // LogRecordBean with 0 as its last value.
        StateManager.getInstance().setCurrentSource(pageSource)
        ActivityJumpUtil.openProfile(ctx, userId, LogRecordBean(sourceType, pageSource, 0))
    }


    override fun onFollowChanged(position: Int, userId: String) {
        if (userId != null) {
            // Reports the user as disliked through a write-through request. The returned
            // disposable, if there is one, is kept in the composite.
            httpClient.dislike("user", userId).compose(RxCache.getWriteThroughTransformer()).subscribeWithDisposable()?.let {
                addDisposable(it)
            }
        }
        // The removal is logged right away, without waiting for the dislike request.
        TrendEventLogger.logPymkDelete(position, userId, sourceType)
    }

    override fun onFollowClicked(ctx: Context, tag: String, sourceName: String, item: TrendRecommendItem, position: Int, listener: CommentCountListener) {
        // A pending follow or unfollow on this item blocks new taps until its onFinish clears
        // doingFollow.
        if (item == null || item.doingFollow) {
            return
        }

        // A followed item asks for confirmation before unfollowing. An item that is not followed
        // is followed directly.
        if (item.isFollow) {   // 取消关注
            val dialogView = LayoutInflater.from(ctx).inflate(R.layout.dialog_profile_unfollow, null)
            val dialog = AlertDialog.Builder(ctx).setView(dialogView).create()

            val avatarView = dialogView.findViewById<ImageView>(R.id.avatar)
            GlideSdk.getRequestManager(ctx)
                .load(item.profileImage)
                .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .dontAnimate()
                .into(avatarView)
            // The stage name is inserted into the format string, and the result is rendered
            // through Html.fromHtml.
            dialogView.findViewById<TextView>(R.id.text_unfollow_name).text = Html.fromHtml(String.format(ctx.getString(R.string.dialog_unfollow_name_format), item.stageName))
            // Confirming starts the unfollow and closes the dialog at once, before the request
            // finishes.
            dialogView.findViewById<View>(R.id.btn_unfollow).setOnClickListener {
                unfollowUser(item, tag, sourceName)
                dialog.cancel()
            }
            dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener(DialogCancelListener(dialog))
            dialog.show()
        } else {    // 关注
            followUser(item, listener, position, tag, sourceName)
        }
    }


    /**
     * Marks the item busy and follows through UserManager with the fixed tag "pymk_feed". On
     * success it marks the item followed and tells the listener which position changed. On failure
     * it shows a toast and calls onCountChanged instead.
     */
    private fun followUser(item: TrendRecommendItem, listener: CommentCountListener?, position: Int, tag: String?, sourceName: String?) {
        item.doingFollow = true
        UserManager.instance.followUser("pymk_feed", item.id.toString())
            .subscribe(object : ApiObserver<FollowResponseBean>() {
                override fun onSuccess(model: FollowResponseBean) {
                    item.isFollow = true
                    listener?.onStatusChanged(position)
                }

                override fun onFinish() {
                    item.doingFollow = false
                    // Logged from onFinish so that both outcomes are recorded, using the
                    // observer's isSuccess flag.
                    TrendEventLogger.logPymkResult(tag, sourceName, item.id.toString(), item.recommendSource, isSuccess, sourceId)
                }

                override fun showError(code: Int, message: String) {
                    // An empty server message falls back to the follow_fail string.
                    ToastUtils.showMessage(if (message.isEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                    listener?.onCountChanged(position)
                }

                override fun onNetError() {
                    ToastUtils.showToast(R.string.follow_fail)
                    listener?.onCountChanged(position)
                }
            })
    }

    /**
     * Works like followUser, but on success it only sets isFollow to false. Errors show a toast,
     * and no listener is notified.
     */
    private fun unfollowUser(item: TrendRecommendItem, tag: String?, sourceName: String?) {
        item.doingFollow = true
        UserManager.instance.unfollowUser("pymk_feed", item.id.toString())
            .subscribe(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(model: EmptyResponse) {
                    item.isFollow = false
                }

                override fun onFinish() {
                    item.doingFollow = false
                    // The unfollow result is logged with item.reason, where the follow result logs
                    // recommendSource.
                    TrendEventLogger.reportPymkResult(tag, sourceName, item.id.toString(), item.reason, isSuccess, sourceId)
                }

                override fun showError(code: Int, message: String) {
                    ToastUtils.showMessage(if (message.isEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                }

                override fun onNetError() {
                    ToastUtils.showToast(R.string.follow_fail)
                }
            })


    }

    /**
     * The remaining callbacks only forward to TrendEventLogger, adding sourceType and sourceId.
     */
    override fun onUserFollow(tag: String?, sourceName: String?) {
        TrendEventLogger.logUserFollow(tag, sourceName, sourceType, sourceId)
    }

    override fun onUserAction(tag: String, sourceName: String, position: Int, type: String, id: String) {
        TrendEventLogger.logUserAction(tag, sourceName, position, type, id, sourceType, sourceId)
    }

    override fun onCardShow(tag: String, sourceName: String, position: Int, deliver: String, mode: String?) {
        TrendEventLogger.reportCardShow(tag, sourceName, position, deliver, mode, sourceType, sourceId)
    }

    /**
     * Creates the composite on first use, so a presenter that never dismisses a suggestion
     * allocates none.
     */
    private fun addDisposable(d: Disposable) {
        if (this.disposable == null) {
            this.disposable = CompositeDisposable()
        }
        this.disposable?.add(d)
    }
}
