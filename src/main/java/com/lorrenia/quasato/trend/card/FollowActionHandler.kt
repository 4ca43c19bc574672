/*
 * Routes actions from nearby-user cards. Chat and profile clicks both open the profile link built
 * from the given route. Follow and unfollow each run a UserManager request, and the request's
 * ApiObserver toasts failures and logs the outcome when it finishes. Every logged event carries
 * the sourceId and sourceType given at construction. The disposable of each request is kept in a
 * CompositeDisposable that is created on first use.
 */
package com.lorrenia.quasato.trend.card

import android.content.Context
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.task.helper.ChatTaskHelper
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendNearbyUserBinder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FollowActionHandler(
    private var sourceId: String?,
    private var sourceType: String?,
    private val followTag :String,
    private val httpClient: ApiClient,
    private val fragmentManager: androidx.fragment.app.FragmentManager?
) : TrendNearbyUserBinder.NearbyUserActionListener {

    /**
     * Stays null until the first follow or unfollow request, when addDisposable creates it, so a
     * handler that never sends a request holds no container.
     */
    private var disposables:CompositeDisposable? = null

    override fun onChatClick(ctx: Context, route: String?) {
        openUrl(ctx,route)
    }

    /**
     * Chat and profile clicks take the same path, so the route is always wrapped as a profile
     * link.
     */
    override fun onProfileClick(ctx: Context, route: String?) {
        openUrl(ctx,route)
    }

    override fun onFollowUser(userId: String, params: Map<String, Any?>) {
        if(userId == null) return

        val callback = object : ApiObserver<FollowResponseBean>() {
            // On success a ChatTaskHelper.PublishEvent is emitted through CacheManager; the
            // unfollow path has no such step.
            override fun onSuccess(model: FollowResponseBean) {
                CacheManager.getInstance().emit(ChatTaskHelper.PublishEvent())
            }
            override fun onDestroy2() {
                ToastUtils.showToast(com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.network_error_toast))
            }
            override fun showError(code: Int, errorMessage: String?) {
                // A null or empty server message falls back to the follow_fail string, so the
                // toast never shows blank text; e.g. showError(500, "") shows follow_fail.
                val errorMessage = if (errorMessage.isNullOrEmpty()) {
                    com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.follow_fail);
                } else {
                    errorMessage ?: throw NullPointerException()
                }
                ToastUtils.showToast(errorMessage)
            }
            override fun onFinish() {
                // The follow result goes to reportTargetResult with the isSuccess tracked by
                // ApiObserver. Unfollow uses logResultEvent instead.
                TrendEventLogger.reportTargetResult(params, userId,
                        UserManager.getCurrentUserId(), isSuccess, sourceId, sourceType)
            }
        }
        // followTag is sent with userId, so every request from one handler shares the same tag.
        UserManager.followUser(followTag, userId).subscribe(callback)
        // The observer's disposable is read only after subscribe has been called, and it is then
        // kept in disposables for the handler's lifetime.
        addDisposable(callback.disposable)
    }

    override fun onUnfollowTracked(userId: String?, params: Map<String, Any?>) {
        if(userId == null) return
        val callback = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) { }
            override fun onDestroy2() {
                ToastUtils.showToast(com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.network_error_toast))
            }
            override fun showError(code: Int, errorMessage: String?) {
                // This is the same fallback as on the follow path, so unfollow errors without a
                // message also show the follow_fail text.
                val errorMessage = if (errorMessage.isNullOrEmpty()) {
                    com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.follow_fail);
                } else {
                    errorMessage ?: throw NullPointerException()
                }
                ToastUtils.showToast(errorMessage)

            }
            override fun onFinish() {
                // The unfollow outcome goes to logResultEvent with the same arguments that follow
                // passes to reportTargetResult.
                TrendEventLogger.logResultEvent(params, userId,
                        UserManager.getCurrentUserId(), isSuccess, sourceId, sourceType)
            }
        }
        UserManager.unfollowUser(followTag, userId).subscribe(callback)
        addDisposable(callback.disposable)
    }

    override fun onExposure(params: Map<String, Any?>) {
        // Card exposure has no user id; only params and the source fields are logged.
        TrendEventLogger.logDataSourceUser(params, sourceId, sourceType)
    }

    private fun openUrl(context: Context, url: String?) {
        // The given value only feeds profileInfo, so the raw url is never opened directly.
        DeepLinkHandler.openUrl(context, SmLinks.builder.profileInfo(url))
    }

    /**
     * Creates the container on first use, then adds to it; it is called right after each
     * subscribe.
     */
    private fun addDisposable(disposable: Disposable){
        if (disposables == null){
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

}
