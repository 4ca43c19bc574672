/*
 * Loads the family square tabs into the view and closes the view when CacheManager emits a
 * FamilyTitleSubtitleData whose title equals the current user id. attachView calls super first and
 * then starts that observation, so the view is already attached when events arrive. loadSquare
 * hands off to loadTabs, which shows either the tabs or an empty state. Both subscriptions are
 * passed to addDisposable.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyTitleSubtitleData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilySquareBean
import com.lorrenia.quasato.familylib.contract.FamilySquareView
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate

class FamilySquarePresenter : com.lorrenia.quasato.familylib.contract.FamilySquarePresenter() {

    /**
     * Each call to attachView adds another CacheManager subscription.
     */
    override fun attachView(view: FamilySquareView?) {
        super.attachView(view)
        observeLogout()
    }

    /**
     * Events pass the predicate on the emitting thread and are then moved to the main thread
     * before the view is touched.
     */
    private fun observeLogout() {
        addDisposable(
            CacheManager.getInstance().observe(FamilyTitleSubtitleData::class.java)
                .filter(UserMatchPredicate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // view is read when the event arrives, so nothing happens if no view is
                    // attached at that time.
                    view?.finish()
                }
        )
    }

    override fun loadSquare() {
        loadTabs()
    }

    private fun loadTabs() {
        val response = FamilyApi.FamilyApiProvider.api.getFamilySquareTabs()
        response.compose(RxCache.getWriteThroughTransformer())
            .doOnSubscribe {
                // Runs at subscription time, before any response arrives.
                view?.hideLoading()
            }
            .subscribeWith(object : ApiObserver<FamilySquareBean>() {

                override fun onSuccess(model: FamilySquareBean) {
                    // A null tab list and an empty tab list both lead to the empty state.
                    if (model.tabLists.isNullOrEmpty()) {
                        view?.showEmptyState()
                    } else {
                        view?.showSquare(model)
                    }
                }

                override fun showError(code: Int, message: String?) {
                    // Only a null message falls back to the default text, so an empty string is
                    // shown as it is.
                    view?.showToast(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onDestroy2() {
                    view?.showToast(ResourceUtils.getString(R.string.network_error_tips))
                }

                override fun onFinish() {
                }
            })
            .let {
                addDisposable(it.disposable)
            }
    }

    /**
     * currentUserId is read inside each test call, so an event is matched against the user signed
     * in when it arrives, not when the subscription was made.
     */
    object UserMatchPredicate : Predicate<FamilyTitleSubtitleData> {
        override fun test(it: FamilyTitleSubtitleData): Boolean = it.title == UserManager.instance.currentUserId
    }
}
