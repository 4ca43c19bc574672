/*
 * Loads the family tag options for the create-family confirmation screen and sends the user's
 * chosen tags back to the server. loadCreateFamilyConfirm clears the view's tags, requests the
 * confirmation data and fills the tags from the response. modifyFamilyTags shows loading, sends
 * only the tag ids, and on success runs the caller's callback before emitting a FamilyKeyData
 * event through CacheManager. Both requests hand their observer's disposable to addDisposable
 * right after subscribing.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.contract.FamilyTagPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.FamilyCreateBean

class CreateFamilyPresenter : FamilyTagPresenter() {
    fun loadCreateFamilyConfirm() {
        // Clearing first means the old tags are not left on screen if the request fails.
        view?.clearTags()
        val apiSubscriber = object : ApiObserver<CreateFamilyInfo>() {
            override fun onSuccess(info: CreateFamilyInfo?) {
                view?.showTags(info?.familyTags)
            }

            // Server errors become a toast, with a generic server-error text when the message is
            // null; network failures instead go to the view's error state.
            override fun showError(errorCode: Int, errorMessage: String?) {
                view?.showToast(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }

            // Nothing to undo here, because this load never shows a loading indicator.
            override fun onFinish() {

            }
        }
        FamilyApi.FamilyApiProvider.get()
            .getCreateFamilyConfirmStr()
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiSubscriber)
        addDisposable(apiSubscriber.disposable)
    }


    /**
     * Read once, on first access, from the "familyId" extra, so the intent must be set before the
     * first successful modifyFamilyTags.
     */
    val familyId: String? by lazy {
        intent.getStringExtra("familyId")
    }

    fun modifyFamilyTags(tags: ArrayList<CreateFamilyInfo.FamilyTag>, onNext: () -> Unit) {
        view?.showLoading()
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(emptyResponse: EmptyResponse?) {
                onNext()
                // The cache event is sent only after onNext has run, and only when familyId is
                // neither null nor empty.
                if (!familyId.isNullOrEmpty()) {
                    CacheManager.getInstance().emit(FamilyKeyData(familyId))
                }
            }

            // Errors in this request go through ToastUtils rather than the view.
            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(errorMessage ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onFinish() {
                view?.hideLoading()
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }
        }
        // Only the ids are sent, in the order of tags; tags with ids 3 and 7 give [3, 7], and an
        // empty tags list sends an empty list.
        val list = arrayListOf<Int>()
        tags.forEach {
            list.add(it.tagId)
        }
        FamilyApi.FamilyApiProvider.get()
            .modifyFamily(FamilyCreateBean(tags = list))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(subscriber)

        addDisposable(subscriber.disposable)
    }

}
