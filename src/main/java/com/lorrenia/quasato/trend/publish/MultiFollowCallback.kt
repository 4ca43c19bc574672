/*
 * Shows toasts for a bulk follow request that returns an empty body: a default success text, the
 * server message on error, or a generic network text on network errors.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R

class MultiFollowCallback : ApiObserver<EmptyResponse>() {
    override fun onSuccess(model: EmptyResponse?) {
        ToastUtils.show(R.string.follow_success_default)
    }

    override fun showError(errorCode: Int, msg: String?) {
        // Only a null message uses the fallback; an empty one is shown as it is.
        ToastUtils.show(msg ?: ResourceUtils.getString(R.string.step_one_follow_fail_tip_2))
    }

    override fun onNetError() {
        ToastUtils.show(ResourceUtils.getString(R.string.network_error))
    }

    override fun onFinish() {
    }
}
