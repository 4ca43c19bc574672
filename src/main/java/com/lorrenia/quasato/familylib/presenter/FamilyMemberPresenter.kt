/*
 * Extends the tab list presenter with a join-family request and with live updates of join state.
 * When a view attaches, it subscribes to FamilyTextPair events from CacheManager and keeps only
 * those whose title is the current user id. For each such event it marks the recommended family
 * whose id equals the event's subtitle, then redraws the whole list on the main thread.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilySquareRecommendAdapter
import com.lorrenia.quasato.familylib.contract.FamilyTabPresenter
import com.lorrenia.quasato.familylib.contract.FamilyTabView
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyMemberPresenter(bean: TabBean?, transform: (FamilyInfoBean) -> Any?) : FamilyTabPresenter(bean, transform) {

    override fun attachView(view: FamilyTabView) {
        super.attachView(view)
        // Each attach adds a new event subscription to the presenter's disposables, and
        // subscribing after super.attachView means the redraw has a view to reach.
        observeFamilyEvents()
    }

    fun requestJoinFamily(familyId: String?, showToast: Boolean) {
        val subscribe = FamilyApi.FamilyApiProvider.joinFamily(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(object : ApiObserver<EmptyResponse>() {
                override fun onSuccess(model: EmptyResponse) {
                    // Callers pass false to send the request silently; errors still reach the view
                    // through showMessage2.
                    if (showToast) {
                        ToastUtils.showToast(R.string.family_sent_application)
                    }
                }

                override fun onFinish() = Unit

                override fun showError(code: Int, message: String) {
                    view?.showMessage2(message)
                }

                override fun onDestroy2() {
                    view?.showMessage2(ResourceUtils.getString(R.string.network_error))
                }
            })
        addDisposable(subscribe.disposable)
    }

    private fun observeFamilyEvents() {
        addDisposable(CacheManager.getInstance()
            .observe(FamilyTextPair::class.java)
            .filter { pairData -> pairData.title == UserManager.instance.currentUserId }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                dataList.forEach { item ->
                    if (item is FamilySquareRecommendAdapter.RecommendModel) {
                        if (item.familyId == it.subtitle) {
                            // Only RecommendModel entries with a matching familyId change, and all
                            // other list items are left as they are. The redraw passes the same
                            // list with the stored hasQuery.
                            item.joinState = 2
                        }
                    }
                }
                view?.showItemsWithMore(dataList, hasQuery)
            })
    }
}
