/*
 * Requests the collab recommendation list from the API and composes it with the transformer from
 * RxCache.getWriteThroughTransformer(). A response with at least one join avatar goes to
 * showRecommendations, while any other result, a reported error or onDestroy2 ends in onLoadError.
 * The subscription's disposable is handed to addDisposable, so the presenter tracks the request.
 */
package com.lorrenia.quasato.general.collabguide

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.general.bean.CollabGuideRecommendRes
import com.lorrenia.quasato.general.collab.CollabGuidePresenter
import com.lorrenia.quasato.general.network.ApiProvider as HttpClient

/**
 * @Description 合唱推荐Presenter
 */
class CollabGuidePresenterImpl : CollabGuidePresenter() {

    override fun loadRecommendations() {
        HttpClient.api
                .getCollabRecommendList()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(object : ApiObserver<CollabGuideRecommendRes>() {
                    override fun onSuccess(res: CollabGuideRecommendRes?) {
                        // A null response and a null or empty joinAvatars list are both reported
                        // as a load failure, so the view never receives a result without avatars.
                        if (res == null || res.joinAvatars.isNullOrEmpty()) {
                            view?.onLoadError()
                        } else {
                            view?.showRecommendations(res)
                        }
                    }

                    override fun onFinish() {

                    }

                    override fun showError(code: Int, message: String?) {
                        view?.onLoadError()
                    }

                    // Ending through onDestroy2 is reported to the view the same way as a failed
                    // request.
                    override fun onDestroy2() {
                        view?.onLoadError()
                    }
                })?.let { addDisposable(it.disposable) }
    }
}
