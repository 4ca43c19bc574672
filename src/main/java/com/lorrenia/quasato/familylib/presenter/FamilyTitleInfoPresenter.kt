/*
 * Loads a family's title details and title buttons for the view, using the familyId that setIntent
 * reads from the launching intent, so setIntent must run before either fetch or the request
 * carries a null id. fetchTitleInfo calls the API through RxCache's write-through transformer. A
 * result with content is shown and saved under the cache key. An API error or the onDestroy2
 * callback instead goes to loadCachedTitle, which reads that same key and shows the cached bean,
 * or a message or loading state when nothing is cached. Each subscription is passed to
 * addDisposable.
 */
package com.lorrenia.quasato.familylib.presenter

import android.content.Intent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleButtonBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleInfoBean
import com.lorrenia.quasato.familylib.contract.FamilyTitlePresenter
import com.lorrenia.quasato.familylib.network.FamilyApi
import io.reactivex.disposables.Disposable

class FamilyTitleInfoPresenter : FamilyTitlePresenter() {

    /**
     * Null until setIntent runs, and null again if the intent lacks a "familyId" extra.
     */
    private var familyId: String? = null

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        familyId = intent?.getStringExtra("familyId")
    }

    fun fetchTitleInfo() {
        view?.hideLoading()
        val apiObserver = object : ApiObserver<FamilyTitleInfoBean>() {
            override fun onSuccess(t: FamilyTitleInfoBean) {
                handleInfo(t)
            }

            fun handleInfo(bean: FamilyTitleInfoBean?) {
                // Only a null bean or one where both users and items are null or empty counts as
                // empty, so a bean with no users but one item is still shown.
                if (bean == null || (bean.users.isNullOrEmpty() && bean.items.isNullOrEmpty())) {
                    view?.showEmptyState()
                } else {
                    // The async save uses the same key string as CACHE_KEY_FAMILY_TITLE_INFO, so
                    // loadCachedTitle later reads back exactly what is written here.
                    view?.showTitleInfo(bean)
                    // 缓存数据:
                    DataCache.getInstance().saveAsync("key_family_title_cache", bean)
                }
            }

            // On a server error the code is ignored and the message is shown only if no cached
            // bean can be loaded.
            override fun showError(code: Int, message: String) {
                loadCachedTitle(message, false)
            }

            // Toasts the network error and then tries the cache with loadingState true, so an
            // empty cache shows loading instead of a second message.
            override fun onDestroy2() {
                val message = ResourceUtils.getString(R.string.network_error)
                ToastUtils.show(message)
                loadCachedTitle(message, true)
            }

            override fun onFinish() {
                view?.showErrorState()
            }
        }
        FamilyApi
            .FamilyApiProvider
            .api()
            .getFamilyTitleInfo(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(apiObserver)
        // Registers this request's disposable with the presenter.
        addDisposable(apiObserver.getDisposable())
    }

    /**
     * Reads the cached bean and shows it; when the cache is empty or the read fails, loadingState
     * picks between showing loading (true) and showing message (false).
     */
    private fun loadCachedTitle(message: String, loadingState: Boolean) {
        RxCache.readCacheOrError<FamilyTitleInfoBean>(CACHE_KEY_FAMILY_TITLE_INFO, FamilyTitleInfoBean::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : DisposableObserver<FamilyTitleInfoBean>() {
                override fun onNext(t: FamilyTitleInfoBean) {
                    // Only the last emitted bean is kept; onComplete decides what to show once the
                    // stream ends.
                    cachedBean = t
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    if (d != null) {
                        // Ties the cache read to the presenter's disposables.
                        addDisposable(d)
                    }
                }

                override fun onComplete() {
                    if (cachedBean == null) {
                        if (loadingState) {
                            view?.showLoading()
                        } else {
                            view?.showMessage(message)
                        }
                    } else {
                        // The non-null assertion is backed by the check above, and only this
                        // observer's onNext writes cachedBean.
                        view?.showTitleInfo(cachedBean!!)
                    }
                }

                override fun onError(e: Throwable) {
                    // A failed cache read is logged and treated like a missing cache.
                    AppLog.debug(e?.message)
                    if (loadingState) {
                        view?.showLoading()
                    } else {
                        view?.showMessage(message)
                    }
                }

                // State for this single subscription, starting null on each call to
                // loadCachedTitle.
                private var cachedBean: FamilyTitleInfoBean? = null
            })
    }

    /**
     * Only a successful response reaches the view; error, onDestroy2 and finish callbacks do
     * nothing, so a failed request leaves the buttons unchanged.
     */
    fun fetchTitleButton() {
        val observer = object : ApiObserver<FamilyTitleButtonBean>() {
            override fun onSuccess(t: FamilyTitleButtonBean) {
                handleButtons(t)
            }

            private fun handleButtons(bean: FamilyTitleButtonBean) {
                view?.showButtons(bean)
            }

            override fun showError(code: Int, message: String) {

            }

            override fun onDestroy2() {

            }

            override fun onFinish() {

            }
        }
        FamilyApi
            .FamilyApiProvider
            .api()
            .getFamilyTitleButton(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // Registers the button request's disposable with the presenter.
        addDisposable(observer.getDisposable())
    }

    companion object {
        /**
         * Key for the title info bean, shared by the write in fetchTitleInfo and the read in
         * loadCachedTitle.
         */
        private const val CACHE_KEY_FAMILY_TITLE_INFO = "key_family_title_cache"
    }
}
