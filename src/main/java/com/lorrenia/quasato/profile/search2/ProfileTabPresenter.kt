package com.lorrenia.quasato.profile.search2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.profile.bean.ProductsBean
import com.lorrenia.quasato.profile.contract.ProfileLoadContract.ProfileLoadPresenter
import com.lorrenia.quasato.profile.contract.ProfileLoadContract.ProfileLoadView

/**
 * Lists one tab of a user's profile from the tab's URL: its songs, pictures or recordings, a page at
 * a time. Each answer names the next page's URL (its callback), as CollabPresenter pages a user's
 * recordings; the last page names none.
 */
class ProfileTabPresenter(private val viewer: ProfileLoadView,
                          private val userID: String?,
                          private val tabBean: TabBean?) : ProfileLoadPresenter {

    private val apiClient = QuasaToApplication.getAppComponent().apiService
    private val items = ArrayList<Any>()
    private var nextUrl: String? = null

    override fun refresh() {
        load(tabBean?.url ?: return, true)
    }

    override fun loadMore() {
        val url = nextUrl
        if (url.isNullOrEmpty()) viewer.setLoading(false) else load(url, false)
    }

    /** The first page (isRefresh) or the next, which the view shows after those before it. */
    private fun load(url: String, isRefresh: Boolean) {
        val request = if (tabBean?.key == TabType.SONGS) apiClient.getUserProfileSongs(url) else apiClient.getUserProfileRecords(url)
        request.compose(RxCache.applyNetworkSchedulers())
                .subscribe(object : ApiObserver<ProductsBean>() {
                    override fun onSuccess(model: ProductsBean) {
                        if (isRefresh) items.clear()
                        items.addAll(model.songs ?: model.images ?: model.records ?: emptyList())
                        nextUrl = model.callback
                        viewer.showProfileList(items, model.total, isRefresh)
                    }

                    override fun onFinish() {
                        viewer.setLoading(false)
                    }

                    override fun showError(code: Int, message: String?) {
                        if (isRefresh) viewer.showLoadError()
                    }

                    override fun onNetError() {
                        if (isRefresh) viewer.showLoadError()
                    }
                })
    }

    override fun start4() {
    }

    override fun destroy() {
    }
}
