/*
 * Loads an artist list from url and flattens it into one mixed row list for the view, plus a
 * letter index. The request runs on the io scheduler. Inside flatMap, the hot-artist block is
 * added to items first when present, then groupByLetter appends a header row for each new first
 * letter and a row for each artist. The observer then hands the view the letters with letterIndex,
 * then items. items and letterIndex are shared by the stream and the observer, and every refresh
 * clears them first.
 */
package com.lorrenia.quasato.sing.library2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.Artist
import com.lorrenia.quasato.bean.ArtistList
import com.lorrenia.quasato.sing.adapter.SingerListAdapter
import com.lorrenia.quasato.sing.adapter.SingTrackModel
import com.lorrenia.quasato.sing.adapter.SingerSortBinder
import com.lorrenia.quasato.sing.contract.SingTagPresenter
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Collections

/**
 * 歌手列表 Presenter
 */
class ArtistListPresenter(private val url: String) : SingTagPresenter() {

    private val items = ArrayList<Any>()
    /**
     * Maps each first-letter tag to the position of its header row in items, so the view can jump
     * from a letter to its section.
     */
    private val letterIndex = HashMap<String, Int>()

    override fun refresh() {
        items.clear()
        letterIndex.clear()
        val apiObserver = object : ApiObserver<List<String>>() {
            override fun onSuccess(value: List<String>?) {
                handleResponse(value)
            }

            private fun handleResponse(value: List<String>?) {
                if (value != null) {
                    // groupByLetter fills letterIndex before this observer receives the letters,
                    // so the positions already match items.
                    view?.showTagCounts(value.toMutableList(), letterIndex)
                }
                if (!items.isNullOrEmpty()) {
                    view?.showTags(items)
                } else {
                    view?.hideLoading()
                }
            }

            override fun onFinish() {
                view?.showEmpty()
            }

            override fun showError(code: Int, msg: String) {
                view?.showErrorMessage(code, msg)
            }

            override fun onDestroy2() {
                view?.showLoading()
            }
        }
        QuasaToApplication.getAppComponent().apiService.apiService
                .getArtistList(url)
                .subscribeOn(Schedulers.io())
                .flatMap(object : Function<ArtistList, Observable<List<String>>> {
                    override fun apply(value: ArtistList): Observable<List<String>> {
                       handleResponse(value)
                        // The hot block is added before groupByLetter runs, so every index stored
                        // in letterIndex already counts it.
                        return groupByLetter(value.artistList)
                    }

                    private fun handleResponse(value: ArtistList) {
                        val hotArtistList = value.hotArtistList
                        if (hotArtistList != null) {
                            items.add(SingerListAdapter.Model(hotArtistList))
                        }
                    }
                }).compose(RxCache.getWriteThroughTransformer())
                .subscribe(apiObserver)
        addDisposable(apiObserver.disposable)
    }

    private fun sortArtists(artists: List<Artist>?) {
        if (artists == null || artists.isEmpty()) {
            return
        }
        // Sorts in place, so the list passed to groupByLetter is reordered before it is walked; a
        // null or empty list is left as is.
        Collections.sort(artists)
    }

    private fun groupByLetter(artists: List<Artist>): Observable<List<String>> {
        return Observable.just(artists).map(Function<List<Artist>, List<String>> {
            val letters = arrayListOf<String>()
            sortArtists(artists)

            var lastTag: String? = null
            artists.forEachIndexed { _, artist ->
                val tag = artist.getFirstLetter()
                if (lastTag?.equals(tag, true) == true) {
                    artist.showTag = false
                } else {
                    artist.showTag = true
                    // A tag seen again after a different tag still gets showTag true but no second
                    // header, so each letter gets at most one header and one index entry.
                    if (!letterIndex.containsKey(tag)) {
                        // Example: with a hot block and sorted artists A1, A2, B1, items becomes
                        // hot, header A at index 1, A1, A2, header B at index 4, B1, so
                        // letterIndex maps A to 1 and B to 4, and letters is A, B.
                        letterIndex[tag] = items.size
                        letters += tag
                        val header = SingTrackModel.Model(artist)
                        items.add(header)
                    }
                    lastTag = tag
                }
                items.add(SingerSortBinder.SingerModel(artist))
            }
            letters
        })
    }
}
