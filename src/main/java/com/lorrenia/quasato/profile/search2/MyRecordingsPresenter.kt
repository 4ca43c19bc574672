/*
 * Fills a profile list with recent-playlist entries. The repository is read under RxCache's
 * schedulers, and RecentPlaylistMapper turns the rows into SongRecords, dropping those whose file
 * data does not parse. The ApiObserver callbacks then pass the outcome to the viewer. Only refresh
 * starts a load; there is no paging, and start4 and destroy hold nothing to set up or release.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.SongRecord
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.playlist.db.RecentPlaylistRepository
import com.lorrenia.quasato.playlist.db.bean.RecentPlaylistBean
import com.lorrenia.quasato.profile.contract.ProfileLoadContract.ProfileLoadPresenter
import com.lorrenia.quasato.profile.contract.ProfileLoadContract.ProfileLoadView
import io.reactivex.functions.Function

class MyRecordingsPresenter(private val viewer: ProfileLoadView,
                            private var tabBean: TabBean?) : ProfileLoadPresenter {
    private val className = this.javaClass.simpleName
    /**
     * Replaced only by a non-empty result; an empty one keeps the previous records and just hides
     * the loading view.
     */
    private var recordings: MutableList<SongRecord> = ArrayList()

    override fun refresh() {
        loadRecordings()
    }

    override fun loadMore() {
        viewer.setLoading(false)
    }

    private fun loadRecordings() {
        // map is placed after the scheduler transform, so the JSON checks in RecentPlaylistMapper
        // run on the thread that transform delivers on.
        RecentPlaylistRepository.getInstance().loadRecentPlaylists()
                .compose(RxCache.applyNetworkSchedulers())
                .map(RecentPlaylistMapper)
                .subscribe(object : ApiObserver<List<SongRecord>>() {
                    override fun onSuccess(model: List<SongRecord>) {
                        if (model.isNotEmpty()) {
                            recordings.clear()
                            recordings.addAll(model)
                            viewer.showProfileList(recordings, "0", false)
                        } else {
                            viewer.hideLoading()
                        }
                    }

                    override fun onFinish() {
                        viewer.setLoading(false)
                    }

                    // An error code passes true to showLoadError, while a network failure uses its
                    // default argument.
                    override fun showError(code: Int, message: String?) {
                        viewer.showLoadError(true)
                    }

                    override fun onNetError() {
                        viewer.showLoadError()
                    }
                })

    }

    override fun start4() {
    }

    override fun destroy() {
    }

    // Keeps only recent entries whose stored data parses as Recordings
    private object RecentPlaylistMapper : Function<List<RecentPlaylistBean>, List<SongRecord>> {
        override fun apply(it: List<RecentPlaylistBean>): List<SongRecord> {
            // The parsed Recordings is discarded. A SongRecord is kept when Gson reads its
            // filePath without throwing, and any exception removes it.
            return it.map { it.recentPlaylist }.filter {
                try {
                    Gsons.gson.fromJson<Recordings>(it.filePath, Recordings::class.java)
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
