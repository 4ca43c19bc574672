/*
 * Adapts an ApiObserver to a ResponseCallback. A response whose dm_error is nonzero is reported as
 * an error, while network-level errors pass straight through.
 */
package com.lorrenia.live.network.callback

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.live.model.response.BaseResponse

class LiveResponseCallback<M : BaseResponse>(private val callback: ResponseCallback<M>?) : ApiObserver<Any>() {
    override fun onFinish() {

    }

    override fun onSuccess(baseModel: Any?) {
        onNext(baseModel as M)
    }

    override fun showError(code: Int, message: String?) {
        callback?.onError(code, message)
    }

    override fun onDestroy2() {
        // Reported to the callback as error code -5 with the message "onNetError".
        callback?.onError(-5, "onNetError")
    }

    fun onNext(model: M) {
        if (model.dm_error == 0) {
            callback?.onSuccess(model)
        } else {
            when (model.dm_error) {
                // For code 10712 the whole response, serialized to JSON, is passed as the message
                // instead of error_msg.
                10712 -> callback?.onError(model.dm_error, JsonUtils.toJson(model))
                else -> callback?.onError(model.dm_error, model.error_msg)
            }
        }
    }

}
