/*
 * Sends follow and unfollow requests for a user id through the user manager and routes each result
 * to a caller-supplied Callback. Each request subscribes a listener that maps success to
 * onSuccess. Server errors map to onFailure with their message, and network failures map to
 * onFailure with the literal "NetError". Only failed follows also show a toast, which falls back
 * to a stock failure string when the server message is empty. The button keeps no follow state,
 * and the constant tag is passed with every request.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean

class FollowImageButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageButton(context, attrs, defStyleAttr) {

    private val tag: String = "follow image button"

    fun follow(follow_id: String, callback: Callback) {
        UserManager.instance.followUser(tag, follow_id).subscribe(FollowRequestListener(callback))
    }

    fun unfollow(follow_id: String, callback: Callback) {
        UserManager.instance.unfollowUser(tag, follow_id).subscribe(UnfollowRequestListener(callback))
    }

    class UnfollowRequestListener(private val callback: Callback) : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse?) {
            onUnfollowSuccess(model)
        }

        fun onUnfollowSuccess(response: EmptyResponse?) {
            callback.onSuccess()
        }

        /**
         * Unfollow failures reach the caller only through the callback; no toast is shown.
         */
        override fun showError(errorCode: Int, message: String) {
            callback.onFailure(message)
        }

        override fun onNetError() {
            callback.onFailure("NetError")
        }

        override fun onFinish() {
        }
    }

    class FollowRequestListener(private val callback: Callback) : ApiObserver<FollowResponseBean>() {

        override fun onSuccess(response: FollowResponseBean?) {
            onFollowSuccess(response)
        }

        fun onFollowSuccess(response: FollowResponseBean?) {
            callback.onSuccess()
        }

        override fun showError(errorCode: Int, message: String) {
            // The callback gets the raw message even when it is empty; only the toast substitutes
            // follow_fail.
            callback.onFailure(message)
            val text = when {
                StringUtils.isEmpty(message) -> ResourceUtils.getString(R.string.follow_fail)
                else -> message
            }

            ToastUtils.show(text)
        }

        override fun onNetError() {
            callback.onFailure("NetError")
        }

        override fun onFinish() {
        }
    }

    /**
     * onFailure receives either the server message or "NetError".
     */
    interface Callback {
        fun onSuccess()
        fun onFailure(msg: String)
    }
}
