/*
 * Sends edits of a family's announcement text and description to the server. On success it runs
 * the caller's callback and broadcasts the new text through CacheManager. Both methods close the
 * view's dialog before the request and call onDataLoaded in onFinish. Each subscription is
 * registered with addDisposable.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyAnnouncementData
import com.lorrenia.quasato.familyinterface.model.FamilyNameData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleEditBean
import com.lorrenia.quasato.familylib.contract.FamilyDetailPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.FamilyCreateBean

class FamilyAnnouncementPresenter2 : FamilyDetailPresenter() {

    fun updateAnnouncement(content: String, onNext: () -> Unit) {
        view?.dismissDialog()
        val subscribe = FamilyApi.FamilyApiProvider.api.modifyFamilyTitleAnnouncement(FamilyTitleEditBean(content))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(t: EmptyResponse?) {
                    // The callback runs before the emit, so caller-side updates happen before
                    // other CacheManager observers of FamilyNameData see the new text.
                    onNext.invoke()
                    CacheManager.getInstance().emit(FamilyNameData(content))
                }

                override fun onFinish() {
                    view?.onDataLoaded()
                }

                override fun showError(code: Int, message: String?) {
                    ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                }
            })
        addDisposable(subscribe.disposable)
    }

    fun updateDescription(content: String, onNext: () -> Unit) {
        view?.dismissDialog()
        // Only the fourth constructor argument carries the new content; every other field of
        // FamilyCreateBean is passed as null.
        val subscribe = FamilyApi.FamilyApiProvider.api.modifyFamily(FamilyCreateBean(null, null, null, content, null, null, null))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(t: EmptyResponse?) {
                    onNext.invoke()
                    // This method emits FamilyAnnouncementData while updateAnnouncement emits
                    // FamilyNameData, and observers keyed on these types depend on that pairing.
                    CacheManager.getInstance().emit(FamilyAnnouncementData(content))
                }

                override fun onFinish() {
                    // This sits in onFinish instead of onSuccess, so the view is notified on every
                    // path ApiObserver ends in onFinish, not only after a successful edit.
                    view?.onDataLoaded()
                }

                override fun showError(code: Int, message: String?) {
                    ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                }
            })
        addDisposable(subscribe.disposable)
    }
}
