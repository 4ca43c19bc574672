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
 * Lists one tab of a user's profile from the tab's URL: its songs, pictures or recordings. The
 * server sends the whole tab at once, so there is only one page.
 */
class ProfileTabPresenter(private val viewer: ProfileLoadView,
                          private val userID: String?,
                          private val tabBean: TabBean?) : ProfileLoadPresenter {

    private val apiClient = QuasaToApplication.getAppComponent().apiService

    override fun refresh() {
        val url = tabBean?.url ?: return
        val request = if (tabBean.key == TabType.SONGS) apiClient.getUserProfileSongs(url) else apiClient.getUserProfileRecords(url)
        request.compose(RxCache.applyNetworkSchedulers())
                .subscribe(object : ApiObserver<ProductsBean>() {
                    override fun onSuccess(model: ProductsBean) {
                        val list: List<Any> = model.songs ?: model.images ?: model.records ?: emptyList()
                        viewer.showProfileList(list, model.total, false)
                    }

                    override fun onFinish() {
                        viewer.setLoading(false)
                    }

                    override fun showError(code: Int, message: String?) {
                        viewer.showLoadError()
                    }

                    override fun onNetError() {
                        viewer.showLoadError()
                    }
                })
    }

    override fun loadMore() {
        viewer.setLoading(false)
    }

    override fun start4() {
    }

    override fun destroy() {
    }
}
