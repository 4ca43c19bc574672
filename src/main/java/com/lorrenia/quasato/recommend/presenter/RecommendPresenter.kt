/*
 * Requests two sets of recommendation data and pushes each result to the view: the family
 * recommendation and the song banners. Both calls go through the same lazily built API service and
 * the write-through cache transformer. Each subscription's disposable is handed to addDisposable,
 * so it is released along with the presenter's other subscriptions. The finish, error and destroy
 * hooks are empty, so a failed call leaves the view unchanged.
 */
package com.lorrenia.quasato.recommend.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.SongsRecommendBannerBean
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel

class RecommendPresenter : com.lorrenia.quasato.recommend.RecommendPresenter() {

    companion object

    /**
     * Resolved from the application component on the first onResult call and reused for every
     * later request.
     */
    private val httpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    override fun onResult(bannerSource: String?) {
        httpClient.api().getRecommendFamily()
                .compose(RxCache.getWriteThroughTransformer()).subscribeWith(object : ApiObserver<ShareRecommendFamilyModel>() {
                    override fun onFinish() {

                    }

                    override fun showError(errorCode: Int, errorMessage: String?) {

                    }

                    override fun onDestroy2() {

                    }

                    override fun onSuccess(data: ShareRecommendFamilyModel?) {
                        // The model is forwarded even when null, so showFamilyRecommend must
                        // accept null.
                        view?.showFamilyRecommend(data)
                    }

                }).let { addDisposable(it.disposable) }

        // bannerSource is passed through as given and may be null.
        httpClient.api().getSongsRecommendBanner(12, 1, bannerSource)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<SongsRecommendBannerBean>() {
                    override fun onFinish() {
                    }

                    override fun showError(errorCode: Int, errorMessage: String?) {
                    }

                    override fun onDestroy2() {
                    }

                    override fun onSuccess(bean: SongsRecommendBannerBean?) {
                        // A null bean or null bannerDatas skips showBanners, so the view keeps
                        // whatever banners it already shows.
                        bean?.bannerDatas?.let {
                            view?.showBanners(it)
                        }
                    }
                }).let { addDisposable(it.disposable) }

    }

}
