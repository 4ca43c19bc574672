/*
 * Fetches guide topics from the API with a page size of ten, runs the response through the
 * write-through cache transformer and hands the topic list to the attached view on success, while
 * errors, network failures and completion are ignored.
 */
package com.lorrenia.quasato.lofter.post.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.lofter.post.contract.TopicPresenter
import com.lorrenia.quasato.lofter.post.model.GuideTopicModel

class GuideTopicPresenter : TopicPresenter() {

    override fun loadTopics() {
        val observer = object : ApiObserver<GuideTopicModel>() {
            override fun onSuccess(model: GuideTopicModel) {
                view?.showTopics(model.topics)
            }

            override fun showError(code: Int, message: String?) {
            }

            override fun onFinish() {
            }

            override fun onNetError() {
            }
        }

        QuasaToApplication.getAppComponent().apiService.apiService
            .getGuideTopic(pageSize)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // The subscription's disposable is registered with the presenter so it is tracked
        // alongside the presenter's other requests.
        addDisposable(observer.disposable)
    }

    private val pageSize = 10

}
