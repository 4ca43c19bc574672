/*
 * Shows a list of song rows and turns taps on a row into navigation, recording, playback and event
 * logs. The host passes rows through setData and setPage, while onViewCreated sets the end margin,
 * registers the row components with this fragment as their listener and hands dataList to the
 * adapter. Each click handler builds its log map with buildLogParams or putRecommendFlags and logs
 * it under page and source "library". Player and title events from CacheManager, subscribed when
 * the view is created, redraw the list on the main thread.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.setMargin
import com.lorrenia.recorderinterfacelib.RecorderBridge
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.event.TitleHolder
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.jump.ScoreUtils
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayEpisode
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.sing.adapter.NativeAdItem
import com.lorrenia.quasato.sing.adapter.SingSongComponent
import com.lorrenia.quasato.sing.bean.SongBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * 点歌-歌曲列表页
 */
class NewSingSubSongFragment : BaseFragment2(), LogRecordSource, SingSongComponent.Listener {

    private var recyclerView: RecyclerView? = null
    private val adapter: d = d()
    /**
     * Rows in display order, filled by setData and handed to adapter.c in onViewCreated. setData
     * refills this same list object rather than replacing it, and logItemsShown reads it for
     * impressions.
     */
    private val dataList: ArrayList<Any?> = arrayListOf()
    private var pageSize: Int = 3
    /**
     * Set only through setPage, and sent as the page value in every map built by buildLogParams.
     */
    private var page: Int = 0
    /**
     * Read only when the view is built, so setData must run before onViewCreated for this value to
     * affect the margin.
     */
    private var topPaddingEnabled: Boolean? = null

    companion object {
        fun newInstance(): NewSingSubSongFragment {
            return NewSingSubSongFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_sing_sub_song, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeEvents()
        recyclerView = view.findViewById(R.id.rcc_song_list)
        // End-side margin, left in RTL and right otherwise.
        if (ResourceUtils.isLayoutRtl()) {
            // Only true removes the margin. Both null (setData not yet called) and false give 13
            // dp.
            recyclerView?.setMargin(if (topPaddingEnabled == true) 0 else ResourceUtils.dpToPx(13), 0, 0, 0)
        } else {
            recyclerView?.setMargin(0, 0, if (topPaddingEnabled == true) 0 else ResourceUtils.dpToPx(13), 0)
        }
        recyclerView?.setHasFixedSize(true)
        // This fragment is the SingSongComponent listener, so row taps come back to onItemClick,
        // onSingClick, onFollowingClick and onPlayClick.
        adapter.f(SingSongComponent(this@NewSingSubSongFragment))
        adapter.f(NativeAdItem(null))
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        adapter.c(dataList)
    }

    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // Log impressions after a short delay.
        if (visible) {
            // Each time the fragment becomes visible, every row in dataList is logged again after
            // 50 ms on the main thread. The timer is tracked by addDisposable.
            addDisposable(Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    logItemsShown()
                })
        }
    }

    override fun onItemClick(model: SingSongComponent.Model, position: Int) {
        val song = model.song
        // The bypass bean takes the model's own position, while the index in the log map is the
        // tapped position.
        val info = LogBypassBean(song.rInfo, getPage(), model.position.toString())
        val logRecordBean = info.putInto(buildLogParams(model, position))
        EventLogger.getInstance().logEvent(getPage(), "song_detail", getSource2(), logRecordBean)
        ActivityJumpUtil.openSongDetailWithPlaylist(context, song.title, song.id, getPage(), "sing_${getPage()}")
    }

    override fun onSingClick(model: SingSongComponent.Model, position: Int) {
        val song = model.song
        val info = LogBypassBean(song.rInfo, getPage(), model.position.toString())
        val logRecordBean = info.putInto(buildLogParams(model, position))

        // The page source is set before the recorder launches. The launch gets its own bypass bean
        // built from the tapped position, and sing_button is logged after the launch call.
        RecorderBridge.initPageSource(getPage(), getSource2(), position)
        val recordings = Recordings()
        recordings.song = song
        recordings.rInfo = song.rInfo
        RecordingLauncher.launchRecordingWithLog(context, recordings, -1L, position, this, null, null, false, false, LogBypassBean(song.rInfo, getPage(), position.toString()))
        EventLogger.getInstance().logEvent(getPage(), "sing_button", getSource2(), logRecordBean)
    }

    override fun onFollowingClick(model: SingSongComponent.Model, position: Int) {
        val song = model.song
        // Without a recommended recording id the tap does nothing and logs nothing.
        if (!song.recommendRecordingId.isNullOrEmpty()) {
            val map = CollectionUtils2.newMapOf<Any>("song_id", song.id, "index", position, "recording_id", song.recommendRecordingId)
            putRecommendFlags(song, map)
            EventLogger.getInstance().logEvent(getPage(), "sing_friend_click", getSource2(), map)
            // Opens the recommended recording through a play link tagged with this page as its
            // source.
            DeepLinkHandler.openUrlIfNetworkAvailable(context, IntentSourceHelper.appendFromPageSource(SmLinks.builder.playRecording(song.recommendRecordingId), ResourceUtils.getFormattedString(R.string.sing_play_friend, getPage())))
        }
    }

    override fun onPlayClick(model: SingSongComponent.Model, position: Int) {
        val song = model.song ?: return
        //播放
        val options: PlayOptions
        val action: String
        // Only the first ranked entry is played; a missing list or a first entry that is not
        // Recordings ends the click with no log. An empty list is ignored the same way.
        val recordingBean = song.rankList?.firstOrNull() as? Recordings ?: return
        val controller = QuasaToPlayerController.getInstance()
        // The tap pauses only when the player is active or its duration is unknown and the current
        // item is this same recording. For example, tapping the row whose recording is already
        // playing pauses it, and tapping any other row starts that row's recording.
        val isCurrentItem = (controller.isPlaybackActive() || controller.isDurationUnknown()) && PlayerFacade.getCurrentItem()?.isSameRecording(recordingBean.recording.id) == true
        if (isCurrentItem) {
            controller.pause()
            action = "pause"
        } else {
            // A new play carries page, source and position, plus a trend log with the cover label,
            // the score level from the recording grade and the song's rInfo.
            options = PlayOptions.createFromLog(LogRecordBean.obtain(getPage(), getSource2(), position))
            options.setTrendLog(TweetTrendLogBean(ResourceUtils.getFormattedString(R.string.sing_play_cover, "recommend"), position.toString(), ScoreUtils.getScoreLevel(recordingBean.recording?.grade), song.rInfo, ""))
            PlayerFacade.playRecordingNow(recordingBean, options, getSource2())
            action = "play"
        }
        val map = CollectionUtils2.newMapOf<Any>("song_id", song.id, "index", position, "action", action, "recording_id", recordingBean.recording.id)
        putRecommendFlags(song, map)
        EventLogger.getInstance().logEvent(getPage(), "sing_recommend_click", getSource2(), map)

        // Redraws every row after either action.
        adapter.notifyDataSetChanged()
    }

    /**
     * Sets recommend_recording to 1 when rankList has entries and friend_recording to 1 when
     * recommenDesc is non-empty, else 0. For example, an empty rankList with a description gives 0
     * and 1.
     */
    private fun putRecommendFlags(song: SongBean, map: MutableMap<String, Any?>) {
        if (CollectionUtils.isNullOrEmpty(song.rankList)) {
            map["recommend_recording"] = 0
        } else {
            map["recommend_recording"] = 1
        }
        if (song.recommenDesc.isNullOrEmpty()) {
            map["friend_recording"] = 0
        } else {
            map["friend_recording"] = 1
        }
    }

    /**
     * page comes from setPage, while page_size comes from the model and not from this fragment's
     * pageSize field.
     */
    private fun buildLogParams(model: SingSongComponent.Model, position: Int): MutableMap<String, Any?> {
        return mutableMapOf(
            "song_id" to model.song.id,
            "index" to position,
            "form" to "sing",
            "page" to page,
            "page_size" to model.pageSize,
            "songlist_name" to model.songListName
        )
    }

    /**
     * Called from onViewCreated. Each stream is moved to the main thread and disposed through
     * addDisposable. Any PlayGroup, PlaySection or PlayEpisode event redraws the whole list, and
     * exceptions from the redraw are caught for the last two.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(PlayGroup::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { adapter.notifyDataSetChanged() })
        addDisposable(CacheManager.getInstance().observe(PlaySection::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                try {
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        addDisposable(CacheManager.getInstance().observe(PlayEpisode::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                try {
                    adapter.notifyDataSetChanged()
                } catch (e: Exception) {
                }
            })
        addDisposable(CacheManager.getInstance().observe(TitleHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                try {
                    // Each SongBean item whose id equals the event's title gets
                    // isUnlockVipSongPlayad set, with one redraw per match.
                    adapter.f()?.forEach { model->
                        if (model is SongBean) {
                            if (model.id == it.title) {
                                model.isUnlockVipSongPlayad = true
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            })
    }

    private fun logItemsShown() {
        // The index is the position in dataList, so rows that are not SingSongComponent.Model are
        // skipped but still counted. For [other, song, song], the songs log with index 1 and 2.
        dataList.forEachIndexed { index, any ->
            if (any is SingSongComponent.Model) {
                val logRecordBean = buildLogParams(any, index)
                val info = LogBypassBean(any.song.rInfo, getPage(), index.toString())
                info.putInto(logRecordBean)
                EventLogger.getInstance().logImpression(getPage(), "song_show", getSource2(), logRecordBean)
            }
        }
    }

    fun setData(data: List<Any?>, pageSize: Int, topPaddingEnabled: Boolean) {
        this.topPaddingEnabled = topPaddingEnabled
        this.pageSize = pageSize
        // An empty list keeps the previous rows, though pageSize and topPaddingEnabled are still
        // updated.
        if (data.isNotEmpty()) {
            this.dataList.clear()
            this.dataList.addAll(data)
        }
    }

    fun setPage(page: Int) {
        this.page = page
    }

    /**
     * Page and source are both "library" for every event this fragment logs.
     */
    override fun getPage(): String {
        return "library"
    }

    override fun getSource2(): String {
        return "library"
    }

}
