/*
 * Backs a friends chart list for one song. search loads the first page, places a title header
 * first and numbers the recordings from 1. loadMore appends later pages, using the callback value
 * each response returns as the next page key. The shared songs list and keyword carry state
 * between the two calls, so loadMore only fetches after a response has stored a non-empty keyword.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.bean.SongChart
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.sing.bean.TitleBean
import com.lorrenia.quasato.sing.contract.RecordingListContract

class SongSearchPresenter() : RecordingListContract.Presenter() {
    private val httpClient: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Holds the title header followed by ranked Recordings; the same list instance is passed to
     * showList each time.
     */
    private var songs: MutableList<Any> = arrayListOf()
    /**
     * Next page key from the last response; empty or null means no further pages.
     */
    private var keyword: String? = ""

    override fun search(songId: String) {
        val subscribe = object : ApiObserver<SongChart>() {
            override fun onSuccess(model: SongChart) {
                songs.clear()
                keyword = model.callback

                songs.add(0, TitleBean(ResourceUtils.getString(R.string.sing_title_friends_captial)))
                // Ranks start at 1 in response order; the header at index 0 is not counted.
                model.recordingList?.forEachIndexed { index, recordings ->
                    recordings.singSongRank = index + 1
                }
                model.recordingList?.also { songs.addAll(it) }
                view?.showList(songs)
            }

            override fun onFinish() {
                view?.showLoading(!keyword.isNullOrEmpty())
            }

            override fun showError(code: Int, message: String) {
                view?.hideLoading()
            }

            override fun onDestroy2() {
                view?.hideLoading()
            }
        }
        httpClient.getSongChartFriends(songId)
            ?.compose(RxCache.getWriteThroughTransformer())
            ?.subscribe(subscribe)
        addDisposable(subscribe.disposable)
    }

    override fun loadMore() {
        // Before any search, the empty initial keyword ends here.
        if (keyword.isNullOrEmpty()) {
            view?.showMore(false)
            return
        }
        val subscribe = object : ApiObserver<SongChart>() {
            override fun onSuccess(model: SongChart) {
                keyword = model.callback
                // The keyword has already advanced even when nothing is appended.
                if (songs.isEmpty()) return
                // Numbering continues from the last Recordings in the list. If that one has rank
                // 20 and three arrive, they get 21, 22 and 23. With only the header present,
                // numbering starts at 1.
                var rank = 0
                for (i in songs.size - 1 downTo 0) {
                    if (songs[i] is Recordings) {
                        rank = (songs[i] as Recordings).singSongRank
                        break
                    }
                }
                model.recordingList?.forEach { recordings ->
                    recordings.singSongRank = ++rank
                }
                model.recordingList?.also { songs.addAll(it) }
                view?.showList(songs)
            }

            override fun onFinish() {
                view?.showMore(!keyword.isNullOrEmpty())
            }

            override fun showError(code: Int, message: String) {
                view?.showMore(false)
                view?.hideLoading()
            }

            override fun onDestroy2() {
                view?.showMore(false)
                view?.hideLoading()
            }
        }
        // The stored keyword is passed to the client call together with the observer.
        httpClient.loadSongChartMore(keyword, subscribe)
        addDisposable(subscribe.disposable)
    }

    override fun getViewClass(): Class<*> {
        return SongSearchPresenter::class.java
    }

}
