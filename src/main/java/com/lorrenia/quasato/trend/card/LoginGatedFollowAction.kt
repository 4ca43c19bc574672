/*
 * Handles the result of a login prompt for a video card's author. If login succeeded, it shows a
 * toast when the author is the current user, and otherwise follows the author through the sayHello
 * request. A successful request emits a FollowEvent through CacheManager, tagged with the
 * presenter's followTag. A failed request resets the user's isFollowed flag. The request's
 * disposable is handed to the presenter, so it is collected with the presenter's other
 * subscriptions.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.parseLong
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.SayHelloRequest
import com.lorrenia.quasato.trend.bean.TrendTweetVideoViewModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.functions.Consumer

class LoginGatedFollowAction(private val user: UserModel, private val presenter: TrendVideoPresenter, private val model: TrendTweetVideoViewModel) : Consumer<Any> {
    /**
     * Receives the login result as Any. It must be a Boolean, or the cast throws.
     */
    override fun accept(it: Any) {
        onLoginResult(it as Boolean)
    }

    fun onLoginResult(it: Boolean) {
        if (it) {
            if (UserManager.instance.currentUserId == user.userID) {
                ToastUtils.showToast(R.string.music_journey_tips)
            } else {
                // Users who are already followed send no request, but isFollowed still ends up
                // true.
                if (!user.isFollowed && user.userID != UserManager.instance.currentUserId) {
                    val callback = object : ApiObserver<EmptyResponse>() {
                        override fun onSuccess(model: EmptyResponse) {
                            // The FollowEvent is built from the user id, true, and the presenter's
                            // followTag.
                            val userId = user.userID ?: "0L"
                            val followTag = presenter.followTag
                            CacheManager.getInstance().emit(FollowEvent(userId, true, followTag))
                        }

                        override fun onFinish() {
                        }

                        override fun onNetError() {
                            user.isFollowed = false
                        }

                        override fun showError(code: Int, message: String?) {
                            user.isFollowed = false
                        }
                    }
                    // Both ids are sent as longs parsed from their string fields, with the string
                    // "0L" used when a field is null.
                    presenter.httpClient.sayHello(SayHelloRequest(
                        (model.tweetId ?: "0L").parseLong(),
                        (user.userID ?: "0L").parseLong()
                    )).compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
                    presenter.addDisposable(callback.disposable)
                }
                // isFollowed is set right away, without waiting for sayHello to succeed, and it is
                // reset when the request fails.
                user.isFollowed = true
            }
        }
    }
}
