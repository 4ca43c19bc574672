/*
 * Base fragment for a background-music song list, where row events from BgmSongAdapter come back
 * here as callbacks. Clicks, starts and pauses update the playback flags (ready, playing, inUse,
 * wavePlaying, autoPlay) on the BgmSongModel entries held by the adapter, then redraw the whole
 * list. Selecting a song goes to the presenter, and presenter.loadBgm() is called on refresh, on a
 * second click of a playing song and when the fragment becomes invisible. A sing click downloads
 * the song and its lyric through BgmDownloadDialog, then turns the returned paths into a
 * CaptureAudioModel for subclasses. Subclasses react through the empty open hooks.
 */
package com.quasato.lorrenia.capturelib.pickbgm.ui

import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.pickbgm.BgmLoadCache
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter
import com.quasato.lorrenia.capturelib.pickbgm.adapter.BgmSongAdapter.BgmSongModel
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmListPresenter
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmSongCallback
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.general.list.BaseListFragment

/**
 * 加载列表以及处理用户与列表的交互
 */
abstract class BaseBgmListFragment : BaseListFragment<Any, BgmSongCallback, BgmListPresenter>(), BgmSongCallback, BgmSongAdapter.BgmSongListener {

    override fun getLayoutId(): Int = R.layout.capturelib_layout_bgm_fragment_list

    /**
     * Holds every model reported through onItemBound and is emptied when the fragment is hidden,
     * so it only covers rows bound since it was last shown.
     */
    protected val items = arrayListOf<BgmSongModel>()

    protected val adapter get() = mAdapter

    /**
     * A refresh reloads the music through the presenter before the base class runs its own load.
     */
    override fun loadData(isRefresh: Boolean) {
        if (isRefresh) {
            presenter.loadBgm()
        }
        super.loadData(isRefresh)
    }

    /**
     * The BgmSongAdapter gets this fragment as its listener, so its row events arrive at the
     * overrides below.
     */
    override fun createAdapter(): com.quavarex.lego.d {
        val legoAdapter = com.quavarex.lego.d()
        legoAdapter.f(true)
        legoAdapter.d(true)
        legoAdapter.f(BgmSongAdapter(this))
        return legoAdapter
    }

    override fun onFinish(item: BgmSongModel?) {
        clearItemState(item)
    }

    /**
     * Empty hook: runs before the song's video link is opened from onMoreClick.
     */
    open fun onItemPlay(item: BgmSongModel?) {
    }

    open fun onItemPreviewed(item: BgmSongModel?) {
    }

    /**
     * Empty hook: receives the model built after a successful download.
     */
    open fun onAudioPicked(captureAudioModel: CaptureAudioModel) {
    }

    open fun onItemSelected(item: BgmSongModel?) {
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        //清理数据
        if (hidden) {
            items.clear()
        }
    }

    /**
     * Toggles the clicked row and resets every other row. For example, a row with playing=false
     * and autoPlay=true becomes ready=true, playing=true, inUse=true and wavePlaying=false. A null
     * item only matches rows whose smId is also null.
     */
    private fun markSelected(item: BgmSongModel?) {
        for (o in adapter.f()) {
            if (o is BgmSongModel) {
                if (o.smId == item?.smId) {
                    o.ready = true
                    o.playing = !o.playing
                    o.inUse = o.playing
                    o.wavePlaying = !o.autoPlay
                } else {
                    o.ready = false
                    o.wavePlaying = true
                    o.playing = false
                    o.inUse = o.playing
                }
            }
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Only the started row becomes ready and autoPlay, and wavePlaying is cleared on every row.
     */
    override fun onStart(item: BgmSongModel?) {
        adapter.f()?.forEach {
            if (it is BgmSongModel) {
                it.autoPlay = it.smId == item?.smId
                it.wavePlaying = false
                it.ready = it.smId == item?.smId
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onAutoPlay(item: BgmSongModel?) {
    }

    /**
     * Only the paused row keeps wavePlaying, and autoPlay is cleared everywhere.
     */
    override fun onPause2(item: BgmSongModel?) {
        adapter.f()?.forEach {
            if (it is BgmSongModel) {
                it.wavePlaying = it.smId == item?.smId
                it.autoPlay = false
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Without a network connection the click shows a toast and returns, so neither the presenter
     * nor onItemSelected runs.
     */
    override fun onItemClick(item: BgmSongModel?) {
        //如果网络不可用则提示使用网络
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.show(ResourceUtils.getString(R.string.capture_bgm_use_net_error))
            return
        }

        // A second click on a playing row reloads the music and clears that row. Otherwise the
        // song is selected and its row toggled on.
        if (item?.playing == true) {
            presenter.loadBgm()
            onFinish(item)
        } else {
            presenter.selectSong(item)
            markSelected(item)
        }
        onItemSelected(item)
    }

    override fun onProgress(item: BgmSongModel?, progress: Long) {

    }

    override fun onMoreClick(item: BgmSongModel?) {
        onItemPlay(item)
        // Opens the song's video link built from its smId, but only when a network is available.
        DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.bgmVideo(item?.smId))
    }

    override fun onTrimClick(item: BgmSongModel?) {
    }

    override fun onSingClick(item: BgmSongModel?) {
        onItemPreviewed(item)
        item?.let(this::showDownloadDialog)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isVisibleToUser) {
            // Becoming invisible triggers a reload.
            presenter.loadBgm()
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Resets the four playback flags on the matching row only and leaves autoPlay unchanged.
     */
    private fun clearItemState(item: BgmSongModel?) {
        for (o in adapter.f()) {
            if (o is BgmSongModel) {
                if (o.smId == item?.smId) {
                    o.ready = false
                    o.playing = false
                    o.wavePlaying = false
                    o.inUse = false
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun onItemShown(item: BgmSongModel?) {
    }

    override fun onItemBound(item: BgmSongModel?) {
        item?.let {
            items.add(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun showDownloadDialog(item: BgmSongModel) {
        // Always two entries, song audio first and lyric second; a missing URL becomes an empty
        // string.
        val urls = arrayOf(
                item.url ?: "",
                item.song?.lyric_url ?: ""
        ).toList()
        // Without a fragment manager no dialog is shown and nothing happens.
        fragmentManager?.let {
            BgmDownloadDialog.FACTORY.newInstance(item.smId.toString(), urls, object : CaptureListener {
                // Despite its name, this callback reports a download failure with a toast.
                override fun onPathReady(msg: String) {
                    ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
                }

                override fun onPathsReady(paths: List<String>) {
                    // The smId is recorded in BgmLoadCache before the audio model is built.
                    BgmLoadCache.add(item.smId)
                    buildAudioModel(paths, item)
                }

            })?.showAllowingStateLoss(it, BgmDownloadDialog::class.java.simpleName)
        }
    }

    open fun buildAudioModel(paths: List<String>, item: BgmSongModel) {
        // paths[0] must be the audio file; the lyric path at index 1 is optional and becomes null
        // if absent.
        val audioModel = CaptureAudioModel(paths[0])
        // A null smId becomes id 0, while a non-numeric smId makes toLong throw.
        audioModel.id = (item.smId ?: "0").toLong()
        audioModel.name = item.song?.title
        audioModel.author = item.userName
        audioModel.duration = item.duration
        if (item.song != null) {
            item.song!!.id?.let {
                audioModel.subId = it.toLong()
            }
        }

        audioModel.lyricPath = paths.getOrNull(1)
        audioModel.coverUrl = item.coverUrl
        audioModel.isVideoFile = item.video == true
        audioModel.trimStartTime = item.lyricOffset
        // The song's status value is stored as the lyric end time.
        audioModel.lyricEndTime = item.status.toLong()
        audioModel.idBusinessType = 0
        onAudioPicked(audioModel)
    }
}
