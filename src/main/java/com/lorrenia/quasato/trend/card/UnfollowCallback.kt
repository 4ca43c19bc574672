/*
 * Observer for unfollow requests that ignores success and finish and only shows a toast on
 * failure. It shows the server's message, or the follow_fail string when that message is null or
 * empty, and a network error string on network failure.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.R

class UnfollowCallback : ApiObserver<EmptyResponse>() {
    override fun onSuccess(model: EmptyResponse) {

    }

    override fun showError(code: Int, message: String?) {
        var str = message
        if (str.isNullOrEmpty()) {
            str = ResourceUtils.getString(R.string.follow_fail)
        }
        ToastUtils.showMessage(str!!)
    }

    override fun onNetError() {
        ToastUtils.showMessage(ResourceUtils.getString(R.string.network_error_toast))
    }

    override fun onFinish() {

    }
}
