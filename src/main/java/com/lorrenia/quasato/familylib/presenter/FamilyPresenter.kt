/*
 * Holds the family list presenter's network and event logic on top of FamilyInfoPresenter, whose
 * shared dataList, hasQuery, view and load are used here. Each attachView starts a cache-event
 * subscription that marks matching family rows and re-renders the list. loadFamilyInfo sends its
 * request through RxCache's write-through transformer and reports only failures to the view. Every
 * subscription is registered with disposeWhenDetach, so none outlives the attached view.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilySearchAdapter
import com.lorrenia.quasato.familylib.contract.FamilyInfoPresenter
import com.lorrenia.quasato.familylib.contract.FamilyInfoView
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class FamilyPresenter : FamilyInfoPresenter() {

    /**
     * The event subscription is started on every attach. Its disposable is bound to detach, so
     * each attach/detach cycle holds exactly one subscription.
     */
    override fun attachView(view: FamilyInfoView?) {
        super.attachView(view)
        subscribeEvents()
    }

    /**
     * Delegates to the inherited load with true and the keyword unchanged.
     */
    override fun applyToFamily(keyword: String) {
        load(true, keyword)
    }

    /**
     * onSuccess and onFinish are empty, so a successful response changes nothing on screen.
     * showError passes the server message to showJoinResult, and onDestroy2 passes the
     * network_error string instead.
     */
    override fun loadFamilyInfo(familyId: String?) {
        FamilyApi.FamilyApiProvider.getFamilyInfo(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(model: EmptyResponse) {

                }

                override fun onFinish() {

                }

                override fun showError(code: Int, message: String) {
                    view?.showJoinResult(message)
                }

                override fun onDestroy2() {
                    view?.showJoinResult(ResourceUtils.getString(R.string.network_error))
                }
            }).also { it.disposable.disposeWhenDetach() }
    }

    /**
     * Keeps only FamilyTextPair events whose title equals the current user id and reads subtitle
     * as the family id.
     */
    private fun subscribeEvents() {
        // only events about the current user are relevant here
        CacheManager.getInstance().observe(FamilyTextPair::class.java)
                .filter(Predicate<FamilyTextPair> { it.title == UserManager.instance.getCurrentUserId() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<FamilyTextPair> { event ->
                    val familyId = event.subtitle
                    // Sets status to 2 on every FamilySearchAdapter.Model whose id equals that
                    // family id. Rows of other types are skipped, and several matching rows are
                    // all updated.
                    dataList.forEach {
                        if ((it is FamilySearchAdapter.Model) && it.id == familyId) {
                            it.status = 2
                        }
                    }
                    // The whole list is re-shown even when no row matched.
                    view?.showItemsWithMore(dataList, hasQuery)
                })
                .disposeWhenDetach()
    }
}
