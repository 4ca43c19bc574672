/*
 * Shows the song list for one picker tab. It builds its presenter from a cached source keyed by
 * the tab name and id, and makes the message, network-error and empty states transparent before
 * the base class shows them. A tapped song is reported to the select listener.
 */
package com.lorrenia.recorder.recorderlib.picksong.ui

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.picksong.adapter.SongAdapter.SongModel
import com.lorrenia.recorder.recorderlib.picksong.source.PickSongCachedSource
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongSelectListener
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongPresenter
import com.lorrenia.recorder.recorderlib.picksong.player.PickSongPlayer

class SongListFragment : SongListFragment2() {

    private var tabName: String? = null
    private var tabId: String? = null

    private var listener: PickSongSelectListener? = null

    /**
     * Reads tabName and tabId, so newInstance must set them before the base class creates the
     * presenter.
     */
    override fun createPresenter(): PickSongPresenter {
        val dataSource = PickSongCachedSource(tabName, tabId)
        return PickSongPlayer(dataSource)
    }

    override fun showMessage(message: String) {
        // Clears the warning background so the picker behind it shows through.
        mContentContainer.setWarmingBackground(ResourceUtils.getColor(R.color.transparent))
        super.showMessage(message)
    }

    override fun showNetworkError() {
        mContentContainer.setWarmingBackground(ResourceUtils.getColor(R.color.transparent))
        super.showNetworkError()
    }

    override fun showEmpty() {
        mContentContainer.setEmptyBackground(ResourceUtils.getColor(R.color.transparent))
        super.showEmpty()
    }

    override fun onUseClick(model: SongModel?) {
        // Logs a sing event keyed by the tab id, then passes the song on; a null model passes a
        // null song.
        EventLogger.getInstance().logEventWithSource("choose_song:$tabId", "sing", null, null)
        listener?.onSongSelected(model?.song)
    }

    fun setListener(listener: PickSongSelectListener?) {
        this.listener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Sets the listener, plus the tab name and id that createPresenter reads, on the new
         * instance.
         */
        fun newInstance(aTabName : String?, aTabId : String?, listener: PickSongSelectListener?): SongListFragment {
            return SongListFragment().apply {
                setListener(listener)
                tabName = aTabName
                tabId = aTabId
            }
        }
    }
}
