/*
 * Fetches the banner data for one artist and passes it to the view. Setting a non-empty id stores
 * it and starts the request. An ApiObserver forwards the response, or calls view.showError on
 * failure or destruction, and its disposable is registered with the presenter.
 */
package com.lorrenia.quasato.discover2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.ArtistSingerBannerBean
import com.lorrenia.quasato.presenter.ArtistBannerContract

class ArtistBannerPresenter : ArtistBannerContract.Presenter() {

    private var artistId: String? = null

    fun setArtistId(artistId: String?) {
        // Null or empty ids are ignored, so the stored id and any banners already shown stay as
        // they were.
        if (artistId.isNullOrEmpty()) return
        this.artistId = artistId

        loadBanner()
    }

    fun loadBanner() {
        val observer = object : ApiObserver<ArtistSingerBannerBean>() {
            override fun onSuccess(o: ArtistSingerBannerBean?) {
                onNext(o)
            }

            fun onNext(bean: ArtistSingerBannerBean?) {
                view?.showBanners(bean)
            }

            override fun showError(code: Int, message: String) {
                view?.showError()
            }

            override fun onDestroy2() {
                view?.showError()
            }

            override fun onFinish() {
            }

        }
        QuasaToApplication.getAppComponent().apiService.loadArtistSongsBanner(artistId, observer)
        addDisposable(observer.getDisposable())
    }
}
