/*
 * Receives the result of a like or unlike request and discards it: success, errors, finish and
 * teardown handlers are all empty.
 */
package com.lorrenia.quasato.detail.tweet

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver

class LikeObserver internal constructor() : ApiObserver<EmptyResponse>() {
    override fun showError(code: Int, msg: String?) {

    }

    override fun onDestroy2() {

    }

    override fun onFinish() {

    }

    override fun onSuccess(response: EmptyResponse) {

    }

}
