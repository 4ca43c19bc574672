/*
 * Base song-picking list that keeps each song's selected, loading, playing and autoPlay flags in
 * step with clicks and PickSongPageCallbacks. Loaded pages are sent to the shared player as a
 * playlist only while the fragment is visible. Clicks change flags locally through updateSelection
 * or resetItemState. The onPageReloaded and onPageSelected callbacks rewrite the flags across the
 * whole list. Every flag change ends with a full notifyDataSetChanged redraw.
 */
package com.lorrenia.recorder.recorderlib.picksong.ui

import android.net.Uri
import com.quavarex.lego.d
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.parseUri
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter.SongModel
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPageCallbacks
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPresenter
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.player.PlayerHolder

abstract class SongListFragment2 : BaseListFragment<Any, PickSongPageCallbacks, PickSongPresenter>(), PickSongPageCallbacks, SongAdapter.Listener {

    /**
     * Written by loadData and read by showItemsWithMore to decide whether the player gets a
     * playlist.
     */
    private var visible = false

    protected val adapter get() = mAdapter

    override fun getLayoutId(): Int = R.layout.recorderlib_fragment_song_list

    override fun createAdapter(): d = d().apply {
        f(true)
        d(true)
        f(SongAdapter(this@SongListFragment2))
    }

    override fun loadData(visible: Boolean) {
        if (visible) {
            presenter.loadData()
        }
        // Recorded on every call, so a later hidden load stops playlist pushes.
        this.visible = visible
        super.loadData(visible)
    }

    override fun showItemsWithMore(items: List<Any>, more: Boolean) {
        super.showItemsWithMore(items, more)
        if (visible) {
            // Hand the songs' audio uris to the player ahead of playback
            val uris = ArrayList<Uri>()
            // Entries that are not SongModel, have no bgmUrl, or whose url parseUri maps to null
            // are skipped, so the playlist can be shorter than items.
            items.forEach {
                (it as? SongModel)?.bgmUrl?.parseUri()?.let { uri ->
                    uris.add(uri)
                }
            }
            PlayerHolder.player.openPlaylist(uris, 200)
        }
    }

    override fun onUseClick(item: SongModel?) {

    }

    override fun onItemClick(item: SongModel?) {
        // When offline, only a toast is shown and no flag changes.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            return
        }
        val song = item
        // Three cases: no item or no bgm, a bgm song already playing, and a bgm song not playing.
        if (song == null || !song.hasBgm) {
            presenter.loadData()
            updateSelection(item)
        } else {
            // Clicking the song that is already playing clears its flags through onPageError
            // instead of toggling them.
            if (song.playing) {
                presenter.loadData()
                onPageError(item)
            } else {
                presenter.getQuery(item)
                updateSelection(item)
            }
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            presenter.loadData()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onItemBound(item: SongModel?) {

    }

    override fun onPageReloaded(item: SongModel?) {
        adapter.f()?.forEach {
            if (it is SongModel) {
                // Only the matching key is marked loading, and autoPlay is cleared for every
                // entry.
                it.loading = it.key == item?.key
                it.autoPlay = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onPageError(item: SongModel?) {
        resetItemState(item)
    }

    override fun onPageSelected(item: SongModel?) {
        adapter.f()?.forEach {
            if (it is SongModel) {
                // Selection and autoPlay follow the same key match, and loading is cleared
                // everywhere.
                it.autoPlay = it.key == item?.key
                it.loading = false
                it.selected = it.key == item?.key

            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun updateSelection(item: SongModel?) {
        adapter.f().forEach {
            if (it is SongModel) {
                if (it.key == item?.key) {
                    // 自动播放
                    it.selected = true
                    // Toggling playing means a first click sets it to true; loading stays false
                    // only if onPageSelected already marked this entry autoPlay.
                    it.playing = !it.playing
                    it.loading = !it.autoPlay
                } else {
                    // Every non-matching entry is deselected and stopped.
                    it.selected = false
                    it.loading = false
                    it.playing = false
                }
            }
        }

        adapter.notifyDataSetChanged()
    }

    private fun resetItemState(item: SongModel?) {
        adapter.f().forEach {
            if (it is SongModel) {
                // Only entries with a matching key are reset, and all others keep their flags.
                if (it.key == item?.key) {
                    // 取消自动播放
                    it.selected =false
                    it.loading = false
                    it.playing = false
                }
            }
        }
        adapter.notifyDataSetChanged()
    }
}
