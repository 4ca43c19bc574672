/*
 * Builds the topic picker list. It first requests the topic ranking and shows it as recommended
 * and hot sections, and only from that request's finish callback does it read the local search
 * history and show it as a recent-topics section. Both paths produce flat lists of category
 * headers followed by topic items. Errors from either request are swallowed without notifying the
 * view.
 */
package com.lorrenia.quasato.contentclassify.topic.search.for_

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.contentclassify.topic.rank.TopicRankResponseModel
import com.lorrenia.quasato.contentclassify.topic.search.SearchHistoryManager
import com.lorrenia.quasato.contentclassify.topic.search.SearchResultPresenter
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicCategoryBinder
import com.lorrenia.quasato.contentclassify.topic.search.adapter.TopicItemBinder
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TopicListPresenter : SearchResultPresenter() {
    override fun loadData() {
        loadRank()
    }

    private val fromPage: String by lazy {
        // Read once from the launching intent, with a missing extra becoming an empty string.
        intent.getStringExtra("from") ?: ""
    }

    private fun loadRank() {
        val rankOb = object : ApiObserver<List<Any>>() {
            override fun showError(code: Int, message: String) {
            }

            override fun onFinish() {
                // History loading is chained here, so it starts only once the rank request reports
                // it is finished.
                loadHistory()
            }

            override fun onSuccess(model: List<Any>) {
                view?.showRecommendations(model)
            }

            override fun onNetError() {
            }
        }
        // Only an exact from_picasso value sets the flag sent to getTopicRank.
        val isPicasso = fromPage == "from_picasso"
        QuasaToApplication.getAppComponent().apiService.apiService.getTopicRank(isPicasso)
            .map { it ->
                toRankItems(it)
            }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(rankOb)

        // Tracked with the presenter like the history subscription below.
        addDisposable(rankOb.disposable)
    }

    private fun loadHistory() {
        val historyOb = object : DisposableObserver<List<Any>>() {
            override fun onNext(viewData: List<Any>) {
                view?.showHistory(viewData)
            }

            override fun onComplete() {
            }

            override fun onError(error: Throwable) {
            }

        }

        // HistoryLoader and the mapping run on io, and the view is updated on the main thread.
        Observable.create(HistoryLoader)
                .map {
                    toHistoryItems(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(historyOb)

        addDisposable(historyOb.disposable)
    }


    private fun toHistoryItems(history: List<SearchHistoryBean>): List<Any> {
        val list = mutableListOf<Any>()

        // No history yields an empty list, so no recent-topics header is shown.
        if (history.isNotEmpty()) {
            val id = hashCode().toLong()
            val title = ResourceUtils.getString(R.string.recent_topic)
            val category = TopicCategoryBinder.TopicCategoryModel(id, title)
            list.add(category)

            history.forEach {
                // hashCode() here is the presenter's, not the bean's, so every history item shares
                // one id. For history a and b the result is the header, then a, then b, in the
                // cache's sorted order.
                val itemId = hashCode().toLong()
                val name = it.name
                val item = TopicItemBinder.TopicItem(itemId, name)
                list.add(item)
            }
        }
        return list
    }

    /**
     * For recommended x and y and hot z the result is the recommend header, x marked new, y, the
     * hot header, then z.
     */
    private fun toRankItems(rank: TopicRankResponseModel): List<Any> {
        val list = mutableListOf<Any>()

        rank.recommendTopics?.run {
            // The header is added whenever the list is non-empty, even if every name later turns
            // out blank.
            if (isNotEmpty()) {
                val id = this@TopicListPresenter.hashCode().toLong()
                val title = ResourceUtils.getString(R.string.recommend_topics)
                val category = TopicCategoryBinder.TopicCategoryModel(id, title)
                list.add(category)
            }

            forEachIndexed { i, tm ->
                tm.name?.takeIf { !it.isBlank() }?.run {
                    // Index 0 refers to the raw list, so a blank first topic leaves no item marked
                    // with the recommend badge.
                    if (i == 0) {
                        val item = TopicItemBinder.TopicItem(this@TopicListPresenter.hashCode().toLong(), this, null, false, isRecommendTypeNew = true)
                        list += item
                    } else {
                        val item = TopicItemBinder.TopicItem(this@TopicListPresenter.hashCode().toLong(), this)
                        list += item
                    }
                }
            }
        }
        // Hot topics follow the recommended ones and get plain items with no badge.
        rank.topics?.run {
            if (isNotEmpty()) {
                val id = this@TopicListPresenter.hashCode().toLong()
                val title = ResourceUtils.getString(R.string.hot_topic)
                val category = TopicCategoryBinder.TopicCategoryModel(id, title)
                list.add(category)
            }

            forEach {
                it.name?.takeIf { !it.isBlank() }?.run {
                    val item = TopicItemBinder.TopicItem(this@TopicListPresenter.hashCode().toLong(), this)
                    list += item
                }
            }
        }

        return list
    }

    /**
     * A single shared object, since it holds no state, and each subscription reads a fresh copy of
     * the history.
     */
    private object HistoryLoader : ObservableOnSubscribe<List<SearchHistoryBean>> {
        override fun subscribe(it: ObservableEmitter<List<SearchHistoryBean>>) {
            if (!it.isDisposed) {
                val list = SearchHistoryManager.getHistory()
                it.onNext(list)
                it.onComplete()
            }
        }
    }
}
