/*
 * Fetches topic suggestions for typed text, turns them into list items on the io thread and
 * delivers them to SuggestView on the main thread. Server errors go to onSuggestError, while
 * network failures only end the suggestion state.
 */
package com.lorrenia.quasato.contentclassify.topic.search.for_

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.contentclassify.topic.search.SuggestPresenter
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder
import com.lorrenia.quasato.general.bean.TopicModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SuggestPresenterImpl : SuggestPresenter() {

    private val apiClient: ApiClient = QuasaToApplication.getAppComponent().apiService

    override fun suggest(content: String) {
        // map sits above subscribeOn, so the conversion also runs on the io scheduler.
        val observable = apiClient.apiService.getSuggestTopic(content)
            .map { it -> toTopicItems(it, content) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<List<TopicItemBinder.TopicItem>>() {

                override fun showError(code: Int, message: String) {
                    view?.onSuggestError(code, message)
                }

                override fun onNetError() {
                    view?.onSuggestFinished()
                }

                override fun onSuccess(model: List<TopicItemBinder.TopicItem>) {
                    view?.showSuggestions(model)
                }

                override fun onFinish() {
                }
            })

        // Hands the subscription to addDisposable so it is tracked with the presenter's other
        // work.
        addDisposable(observable.disposable)
    }

    private fun toTopicItems(list: List<TopicModel>, keyword: String): List<TopicItemBinder.TopicItem> {
        val items = mutableListOf<TopicItemBinder.TopicItem>()
        list.forEach {
            // Null or blank names are dropped, so names "a", "", null and "b" yield two items.
            // Every item gets the presenter's hash as its id, and the typed keyword travels along
            // with it.
            it.name?.takeIf { !it.isBlank() }?.run {
                val item = TopicItemBinder.TopicItem(this@SuggestPresenterImpl.hashCode().toLong(), this, keyword, false)
                items += item
            }
        }
        return items
    }

}
