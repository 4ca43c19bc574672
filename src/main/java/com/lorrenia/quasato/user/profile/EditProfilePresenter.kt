/*
 * Sends an edited profile to the server and reports the outcome to the attached EditProfileView.
 * saveProfile composes the request with the RxCache write-through transformer before subscribing.
 * The ApiObserver callbacks then split the result: success notifies the view, onFinish clears its
 * loading state, and the two error callbacks show toasts.
 */
package com.lorrenia.quasato.user.profile

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.ApiHolder

class EditProfilePresenter : EditProfileContract.EditProfilePresenter() {
    override fun getViewClass(): Class<*> = EditProfileContract.EditProfileView::class.java

    override fun saveProfile(model: EditProfileModel) {
        ApiHolder.API.editProfile(model)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<EmptyResponse>() {
                    override fun onSuccess(empty: EmptyResponse) {
                        // view is nullable, so a view that is already detached when the response
                        // arrives gets no callback.
                        view?.onSaveComplete()
                    }

                    override fun onFinish() {
                        view?.setLoading(false)
                    }

                    override fun showError(errorCode: Int, msg: String?) {
                        // Falls back to the generic unknown-error string when the server supplies
                        // no message.
                        ToastUtils.showToast(msg ?: ResourceUtils.getString3(R.string.tip_unknown_error))
                    }

                    override fun onDestroy2() {
                        // Unlike showError, this always shows the fixed network-error text.
                        ToastUtils.showToast(ResourceUtils.getString3(R.string.network_error))
                    }
                })
    }
}
