/*
 * Loads a family's title announcement and stores each successful result in DataCache under a
 * per-family key; that cached copy is shown whenever a later load fails. setIntent must run before
 * loadAnnouncement, because familyId is part of both the request and the cache key. When familyId
 * is still null, the key ends in "_null". attachView also subscribes to FamilyNameData events and
 * shows each event's value as a toast on the main thread. On a server error, the cached copy is
 * shown, or the server message if there is none. On a network error, a toast appears, then the
 * cached copy or the empty state.
 */
package com.lorrenia.quasato.familylib.presenter

import android.content.Intent
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.familyinterface.model.FamilyNameData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTitleAnnouncementBean
import com.lorrenia.quasato.familylib.contract.FamilyAnnouncementView
import com.lorrenia.quasato.familylib.network.FamilyApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FamilyAnnouncementPresenter : com.lorrenia.quasato.familylib.contract.FamilyAnnouncementPresenter() {
    /**
     * Set only in setIntent.
     */
    private var familyId: String? = null

    override fun attachView(attachedView: FamilyAnnouncementView?) {
        super.attachView(attachedView)

        // Each attach adds one more subscription to the disposables.
        addDisposable(
            CacheManager.getInstance()
                .observe(FamilyNameData::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view?.showToast(it.value)
                }
        )
    }

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        familyId = intent?.getStringExtra("familyId")
    }

    override fun loadAnnouncement() {
        view?.showLoading()
        val announcementApiSubscriber = object : ApiObserver<FamilyTitleAnnouncementBean>() {
            override fun onSuccess(bean: FamilyTitleAnnouncementBean?) {
                view?.showAnnouncement(bean)
                // A successful load is saved under a key for this family, so the fallback shows
                // only this family's announcement.
                DataCache.getInstance().saveAsync("${KEY_FAMILY_ANNOUNCEMENT_CACHE}_$familyId", bean)

            }

            // Server error: the message is passed on and used only when nothing is cached.
            override fun showError(errorCode: Int, message: String) {
                loadCachedAnnouncement(message, false)
            }

            // Network error: isErrorView is true, so an empty cache leads to the empty state
            // rather than a message.
            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                loadCachedAnnouncement(ResourceUtils.getString(R.string.network_error), true)
            }

            override fun onFinish() {
                view?.hideLoading()
            }

        }
        FamilyApi.FamilyApiProvider.get()
            .getFamilyTitleAnnouncement(familyId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(announcementApiSubscriber)
        addDisposable(announcementApiSubscriber.disposable)
    }

    /**
     * isErrorView picks what to show when nothing is cached: the empty state when true, message
     * when false.
     */
    private fun loadCachedAnnouncement(message: String?, isErrorView: Boolean) {
        RxCache.readCacheOrError<FamilyTitleAnnouncementBean>("${KEY_FAMILY_ANNOUNCEMENT_CACHE}_$familyId", FamilyTitleAnnouncementBean::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : DisposableObserver<FamilyTitleAnnouncementBean>() {
                // Holds the item from onNext, if any; onComplete decides what to show from it.
                private var cachedAnnouncement: FamilyTitleAnnouncementBean? = null
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // subscribe with an observer returns nothing to keep, so the disposable is
                    // registered here instead.
                    d?.let { addDisposable(it) }
                }

                // A stream that completes without an item leaves cachedAnnouncement null and falls
                // back as if there were no cache.
                override fun onComplete() {
                    if (cachedAnnouncement == null) {
                        if (isErrorView) view?.showEmptyState() else view?.showMessage(message)
                    } else {
                        view?.showAnnouncement(cachedAnnouncement)
                    }
                }

                override fun onNext(bean: FamilyTitleAnnouncementBean) {
                    cachedAnnouncement = bean
                }

                // A failed cache read is logged and treated as having no cache.
                override fun onError(e: Throwable) {
                    AppLog.debug(e?.message)
                    if (isErrorView) view?.showEmptyState() else view?.showMessage(message)
                }

            })
    }

    companion object {
        /**
         * The family id is appended with an underscore, so family "42" uses
         * "key_family_announcement_cache_42".
         */
        private const val KEY_FAMILY_ANNOUNCEMENT_CACHE = "key_family_announcement_cache"
    }
}
