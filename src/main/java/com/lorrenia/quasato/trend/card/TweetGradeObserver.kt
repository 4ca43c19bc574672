/*
 * Observes tweet dislike requests, and all four of its callbacks are empty, so successes and
 * errors are dropped silently.
 */
package com.lorrenia.quasato.trend.card

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver

internal class TweetGradeObserver : ApiObserver<EmptyResponse>() {

    override fun onSuccess(data: EmptyResponse?) {
    }

    override fun onFinish() {
    }

    override fun onDestroy2() {
    }

    override fun showError(errorCode: Int, errorMessage: String?) {
    }
}
