/*
 * Loads one topic's detail and pushes it to the view. An empty id reports an unknown error at
 * once. Otherwise the view shows loading and the API service is called, with a cache entry keyed
 * by the prefix plus the id read before the network, and results written back through the cache.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication

class TopicDetailPresenter(private var topicId: String?) : TopicDetailContract.TopicDetailBasePresenter() {

    private val cachePrefix = "topic_detail_"

    class TopicDetailTypeToken : TypeToken<TopicDetailResponseModel>()

    override fun loadTopicDetail(topicId: String?) {
        if (topicId.isNullOrEmpty()) {
            view?.showError(ResourceUtils.getString(R.string.tip_unknown_error), true)
            return
        }
        view?.showLoading()
        /**
         * The argument is both the cache key and the first request value; the constructor's id
         * goes as the second value and may differ.
         */
        requestTopicDetail(topicId, this.topicId)
    }

    private fun requestTopicDetail(cacheId: String, topicId: String?) {
        val observer = object : ApiObserver<TopicDetailResponseModel>() {

            override fun onSuccess(t: TopicDetailResponseModel) {
                view?.showTopicDetail(t)
            }

            override fun onFinish() {
            }

            // A null message falls back to the no-content text; both paths ask for a toast.
            override fun showError(errorCode: Int, errorMsg: String?) {
                errorMsg?.let {
                    view?.showError(it, true)
                } ?: view?.showError(ResourceUtils.getString(R.string.common_no_content), true)

            }

            // This callback shows the network error text with showToast false.
            override fun onDestroy2() {
                view?.showError(ResourceUtils.getString(R.string.network_error), false)
            }
        }

        QuasaToApplication.getAppComponent().apiService
                .apiService.getTopicDetail(cacheId, topicId)
                .compose(RxCache.loadCacheOrNetworkTransformer("$cachePrefix$cacheId", TopicDetailTypeToken().type))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
    }

    override fun getViewClass(): Class<*> {
        return TopicDetailContract.TopicDetailView::class.java
    }

}
