/*
 * Accepts or rejects a family join request for a list handled by FamilyApplicationAdapter, to
 * which the model transform is passed. acceptRequest fills an AcceptFamilyRequestBean with the
 * user, the family and a type of 1 for accept or 0 for reject, sends it on the io scheduler and
 * delivers the result on the main thread to the caller's ApiObserver. Each request's disposable is
 * kept here and cleared when the view detaches.
 */
package com.lorrenia.quasato.message.list

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.common.apiClient
import com.lorrenia.quasato.message.bean.AcceptFamilyRequestBean
import com.lorrenia.quasato.message.contract.FamilyApplicationAdapter
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 家族申请的处理
 */
class FamilyApplicationPresenter(transform: (MessageFamilyApplicationModel) -> Any) : FamilyApplicationAdapter(transform) {

    /**
     * Lazy, so it is created on first use; detaching the view clears it rather than disposing it.
     */
    private val mCompositeDisposable by lazy { CompositeDisposable() }

    /**
     * clear rather than dispose cancels pending requests but leaves the container usable, so
     * requests after a later attach are still tracked.
     */
    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        mCompositeDisposable.clear()
    }

    /**
     * 同意或者拒绝加入家族, 结果通过callback返回
     */
    fun acceptRequest(userId: String?, familyId: Int?, callback: ApiObserver<EmptyResponse>, accept: Boolean) {
        // A null or empty userId or a null familyId sends nothing and never calls the callback.
        if (!userId.isNullOrEmpty() && familyId != null) {
            val acceptFamilyRequestBean = AcceptFamilyRequestBean().apply {
                this.userId = userId
                this.familyId = familyId
                type = if (accept) acceptType else rejectType
            }
            apiClient
                .apiService
                .acceptFamily(acceptFamilyRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback)
            // The disposable is added after subscribe, when the callback has been subscribed and
            // holds it.
            mCompositeDisposable.add(callback.disposable)
        }
    }

    /**
     * Request type values written into the bean: 0 when rejecting, 1 when accepting.
     */
    private var rejectType = 0
    private val acceptType = 1

}
