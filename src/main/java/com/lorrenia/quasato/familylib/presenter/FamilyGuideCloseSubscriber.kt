/*
 * Observer for a request whose outcome is not used: the success, error, network failure and finish
 * callbacks all do nothing, so callers only keep its disposable.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver

internal class FamilyGuideCloseSubscriber : ApiObserver<EmptyResponse>() {

    override fun onSuccess(o: EmptyResponse) {
        onNext(o)
    }

    fun onNext(model: EmptyResponse?) {
        //empty
    }


    override fun showError(i: Int, message: String) {
        //empty
    }

    override fun onDestroy2() {
        //empty
    }

    override fun onFinish() {
        //empty
    }

}
