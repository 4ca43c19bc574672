/*
 * On attach, tells the view to refresh at once, then clears the view's cache on the main thread
 * each time the cache manager emits for TrendChartsHelper; the subscription is handed to
 * addDisposable.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.trend.character.TrendChartsHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class BillboardRefreshPresenter : BasePresenter<ShareLifecycle>() {

    override fun getViewClass(): Class<*> = ShareLifecycle::class.java

    override fun attachView(view: ShareLifecycle) {
        super.attachView(view)
        this.view?.refresh()
        addDisposable(CacheManager.getInstance().observe(TrendChartsHelper::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.view?.clearCache()
                })
    }
}
