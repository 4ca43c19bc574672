/*
 * Shows toasts for the result of a single follow request: a default success text, the server
 * message on error, and the follow_fail text on network errors; onFinish does nothing.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.model.FollowResponseBean

class FollowCallback : ApiObserver<FollowResponseBean>() {
    override fun onSuccess(model: FollowResponseBean) {
        ToastUtils.show(R.string.follow_success_default)
    }

    override fun showError(errorCode: Int, message: String) {
        // An empty server message also falls back to follow_fail.
        ToastUtils.show(message.takeUnless { it.isEmpty() }
                ?: ResourceUtils.getString(R.string.follow_fail))
    }

    override fun onNetError() {
        ToastUtils.show(R.string.follow_fail)
    }

    override fun onFinish() {
    }
}
