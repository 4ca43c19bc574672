/*
 * Saves a chosen topic name into the search history off the main thread, then tells the view on
 * the main thread that the topic was handled. The view gets onTopicSaved whether the save
 * completes or fails, so its flow never waits on storage.
 */
package com.lorrenia.quasato.contentclassify.topic.search.for_

import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.quasato.contentclassify.topic.search.SearchHistoryManager
import com.lorrenia.quasato.contentclassify.topic.search.TopicHistoryContract
import com.lorrenia.quasato.general.bean.SearchHistoryBean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HistorySavePresenter : TopicHistoryContract.HistoryPresenter() {

    private class TopicSaveOnSubscribe(private val topic: String) : ObservableOnSubscribe<Unit> {
        override fun subscribe(it: ObservableEmitter<Unit>) {
            // Skips the write when the subscriber is already disposed, and the time stamp is taken
            // at subscribe time on the io thread.
            if (!it.isDisposed) {
                val bean = SearchHistoryBean(topic, System.currentTimeMillis())
                // 加入历史记录
                SearchHistoryManager.addHistory(bean)
                it.onNext(Unit)
                it.onComplete()
            }
        }
    }

    override fun saveTopic(topic: String, id: Long) {
        // Blank names are not stored, but the view is still told so the selection proceeds.
        if (topic.isBlank()) {
            view?.onTopicSaved(topic, id)
            return
        }

        val saveOb = object : DisposableObserver<Unit>() {
            override fun onComplete() {
                AppLog.debug("topic saveHistoryData complete")
                view?.onTopicSaved(topic, id)
            }

            override fun onNext(any: Unit) {
                AppLog.debug("topic history save success")
            }

            override fun onError(e: Throwable) {
                AppLog.error("topic saveHistoryData failed", e)
                view?.onTopicSaved(topic, id)
            }
        }

        // Only the topic name reaches the history, and id is just echoed back to the view.
        Observable.create(TopicSaveOnSubscribe(topic))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveOb)

        addDisposable(saveOb.disposable)
    }
}
