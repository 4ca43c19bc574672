/*
 * Shows the player's current play queue as a scrollable list and turns item taps and menu actions
 * into player commands. Items are rebuilt from PlayDataManager on start and whenever an active
 * PlayerStateEvent arrives, while cache updates for sections, groups, bundles and albums only
 * redraw the existing rows. onCreate must build rvAdapter before onViewCreated attaches it to
 * rvList, and onStart fills items before onResume scrolls, because scrollToCurrent checks the play
 * position against items.size. Every play, share, remove and menu choice is reported to
 * EventLogger under "player_list".
 */
package com.lorrenia.quasato.playmanager.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.player.PlayOptions
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.PlayerListFilter
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.event.PlayAlbum
import com.lorrenia.quasato.player.event.PlayBundle
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.player.event.PlaySection
import com.lorrenia.quasato.player.event.PlayerStateEvent
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.playmanager.ui.component.PlayListAdapter
import com.lorrenia.quasato.playmanager.ui.model.PlayListItemViewModel
import com.lorrenia.quasato.share.ShareManager
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class PlayManagerListFragment : BaseFragment2() {
    /**
     * Empty-state wrapper: loadItems and removeItem switch it between the list and the empty
     * warning.
     */
    private val container: ContentContainer by ViewFinder.bindView(this, R.id.content_container)
    private val rvList: RecyclerView by ViewFinder.bindView(this, R.id.rv_list)
    /**
     * Built once in onCreate, so it outlives view recreation and is reattached in
     * setupRecyclerView.
     */
    private lateinit var rvAdapter: d
    /**
     * Row height in pixels, computed in setupAdapter and used to turn a play position into a
     * scroll distance.
     */
    private var itemHeight: Int = 0
    private var centerOffset: Int = 0
    /**
     * Set only when the host is a BaseActivity2, cleared in onDetach, and passed on when launching
     * a recording, so it may be null.
     */
    private var callback: BaseActivity2? = null
    /**
     * Holds only PlayListItemViewModel entries, one per queue entry in queue order, which
     * removeItem's cast depends on.
     */
    private val items = ArrayList<Any>()
    /**
     * Only used for the delayed scroll, and onPause clears it.
     */
    private val handler: Handler = Handler()

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setupAdapter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity2) {
            callback = context
        }
    }

    override fun onResume() {
        super.onResume()
        scrollToCurrent()
    }

    override fun onPause() {
        super.onPause()
        // Drops a pending scroll from scrollToCurrent so it cannot run against a paused fragment.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Brings the playing row toward the middle of the list, but only when the playlist is
     * supported and playPosition is a valid index into items.
     */
    private fun scrollToCurrent() {
        if (PlayerListFilter.isPlayListSupported()) {
            if (PlayDataManager.playPosition > -1 &&
                    PlayDataManager.playPosition < items.size) {
                // Jumps to the top first so the scrollBy below is measured from offset zero rather
                // than from wherever the user left the list.
                rvList.getLayoutManager()?.let { (it as LinearLayoutManager).scrollToPositionWithOffset(0, 0) }
                // For example, with itemHeight 228 px and centerOffset 834 px, playPosition 5
                // scrolls 5 * 228 - 834 = 306 px, leaving the playing row about centerOffset below
                // the top.
                handler.postDelayed({ rvList.scrollBy(0, PlayDataManager.playPosition * itemHeight - centerOffset) }, 12)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: android.os.Bundle?): View? {
        return inflater.inflate(R.layout.fragment_play_manager_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        subscribeEvents()
    }

    override fun onStart() {
        super.onStart()
        loadItems()
    }

    private fun setupAdapter() {
        // Taps and "more" taps from PlayListAdapter rows call back into togglePlayItem and
        // showItemMenu with the row's model and position.
        rvAdapter = d().apply {
            f(true)
            d(true)
            c(false)
            f(PlayListAdapter(object : PlayListAdapter.PlayListItemListener {
                override fun onItemClick(model: PlayListItemViewModel, position: Int) {
                    togglePlayItem(model, position)
                }

                override fun onMoreClick(model: PlayListItemViewModel, position: Int) {
                    showItemMenu(model, position)
                }
            }))
        }
        itemHeight = ResourceUtils.dpToPx(76)
        // Half of the space left after the screen height loses 220 dp and the status bar, used as
        // the target distance of the playing row from the list top.
        centerOffset = (ScreenUtils.getScreenHeight() - ResourceUtils.dpToPx(220) - DeviceUtils2
            .getStatusBarHeight()) / 2
    }

    private fun setupRecyclerView() {
        rvList.layoutManager = LinearLayoutManager(context)
        rvList.adapter = rvAdapter
        // The empty-state button opens the player detail deep link with a null argument and logs
        // an explore click, doing nothing once detached from an activity.
        container.setWarningClickListener {
            activity?.let {
                DeepLinkHandler.openUrl(it, SmLinks.builder.playerDetail(null))
                EventLogger.getInstance().logClick("player_list", "default_explore", null, null)
            }
        }
        container.setWarningMessage(com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.player_list_empty_message))
        container.setWarningButtonText(com.lorrenia.framework.utils.ResourceUtils.getString3(R.string.player_list_empty_button))
    }

    /**
     * The four cache subscriptions only redraw rows, while an active player state event rebuilds
     * items from the queue.
     */
    private fun subscribeEvents() {
        addDisposable(CacheManager.getInstance().observe(PlaySection::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifyDataChanged() })
        addDisposable(CacheManager.getInstance().observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifyDataChanged() })
        addDisposable(CacheManager.getInstance().observe(PlayBundle::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifyDataChanged() })
        addDisposable(CacheManager.getInstance().observe(PlayAlbum::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { notifyDataChanged() })
        addDisposable(CacheManager.getInstance().observe(PlayerStateEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.isActive()) loadItems()
                })
    }

    /**
     * Rebuilds from scratch, so each view model's index is its position in the queue at load time
     * and goes stale after a later removal.
     */
    private fun loadItems() {
        items.clear()
        val mediaList = PlayDataManager.getDataList()
        mediaList.forEachIndexed { index, mediaSrcEntity ->
            items.add(PlayListItemViewModel(mediaSrcEntity.recordingId, mediaSrcEntity, index))
        }
        updateEmptyState()
    }

    /**
     * An empty list logs a "default" show event each time it is reached, including after removing
     * the last item.
     */
    private fun updateEmptyState() {
        if (items.isNotEmpty()) {
            container.showContent()
            rvAdapter.c(items)
        } else {
            container.showEmpty()
            EventLogger.getInstance().logShow("player_list", "default",null,null)
        }
    }

    private fun notifyDataChanged() {
        rvAdapter.notifyDataSetChanged()
    }

    /**
     * Entries are matched by reference. Tapping the current entry calls resumeOnlinePlayback if
     * playback is active, otherwise switchSong, a different entry skips to its position, and with
     * no current entry the whole queue starts at position.
     */
    private fun togglePlayItem(item: PlayListItemViewModel, position: Int) {
        if (PlayDataManager.getCurrentItem() != null) {
            if (item.mediaSrcEntity === (PlayDataManager.getCurrentItem())) {
                if (QuasaToPlayerController.getInstance().isPlaybackActive()) {
                    PlayerFacade.resumeOnlinePlayback(context, "player_list")
                    // Only on API level 19 is the hosting activity also finished after resuming.
                    if (Build.VERSION.SDK_INT == 19) {
                        activity?.finish()
                    }
                } else {
                    QuasaToPlayerController.getInstance().switchSong()
                }
            } else {
                QuasaToPlayerController.getInstance().skipToRecordingAt(position)
            }
        } else {
            PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), position,
                PlayOptions.createFromLog(LogRecordBean("player_list", "", position)).apply {
                    // Attaches the trend log from PlayDataManager when it has one, so the new
                    // playback carries it.
                    PlayDataManager.takeTrendLog()?.let {
                        setTrendLog(it)
                    }
                }, null)
        }
        // Logged for every branch above, after the player command.
        logRecordingClick(item)
    }

    /**
     * position is captured when the menu opens, so onDetail plays whatever index the row had then.
     */
    private fun showItemMenu(item: PlayListItemViewModel, position: Int) {
        PlayListActionDialog.newInstance(item, object : PlayListActionDialog.ActionListener {
            // The "sing" action goes to openDetail, and "detail" goes to playItemAt.
            override fun onSing(model: PlayListItemViewModel?) {
                openDetail(model)
                logItemEvent(model, "sing")
            }

            override fun onDetail(model: PlayListItemViewModel?) {
                playItemAt(model, position)
            }

            override fun onDelete(model: PlayListItemViewModel?) {
                removeItem(model)
                logItemEvent(model, "remove")
            }

            override fun onShare(model: PlayListItemViewModel?) {
                // Sharing runs only if the login request emits true, yet share_button is logged
                // right away whatever the login outcome.
                addDisposable(RxLoginHelper(activity).requestLogin(false, LoginTips.loginTipsDefault).subscribe {
                    if (it) {
                        shareItem(model)
                    }
                })
                logItemEvent(model, "share_button")
            }
        }).showAllowingStateLoss(childFragmentManager, PlayListActionDialog::class.java.simpleName)
    }

    /**
     * Does nothing unless the model, its entity and its recordings are all present.
     */
    private fun openDetail(model: PlayListItemViewModel?) {
        if (model?.mediaSrcEntity?.recordings == null) return
        RecordingLauncher.launchRecording(activity, model.mediaSrcEntity!!.recordings, -1, callback)
    }

    /**
     * Starts from the current entry if it already plays, otherwise replaces the queue with the
     * full list from position with no progress shown, then resumes, sending users to the online
     * player either way.
     */
    private fun playItemAt(item: PlayListItemViewModel?, position: Int) {
        if (item?.mediaSrcEntity?.recordings == null) {
            return
        }
        if (item.mediaSrcEntity === (PlayDataManager.getCurrentItem())) {
            PlayerFacade.resumeOnlinePlayback(context, "player_list")
        } else {
            PlayerFacade.playPlayerItems(PlayDataManager.getDataList(), position, PlayOptions.createFromLog(LogRecordBean("player_list", "player_list", position)).apply {
                isClearQueue = true
                isShowProgress = false
                PlayDataManager.takeTrendLog()?.let {
                    setTrendLog(it)
                }
            }, "player_list")
            PlayerFacade.resumeOnlinePlayback(context, "player_list")
        }
    }

    /**
     * 删除单曲
     */
    private fun removeItem(model: PlayListItemViewModel?) {
        // The player is stopped before the entry leaves PlayDataManager, so the stop still sees
        // the old queue size.
        if (model?.mediaSrcEntity != null) {
            val mediaSrcEntity = model.mediaSrcEntity
            if (mediaSrcEntity === (PlayDataManager.getCurrentItem())) {
                // Removing the only, playing entry resets the mode to SEQUENCE and stops the play
                // service, while a longer queue only stops with a SWITCH reason.
                if (PlayDataManager.dataSize == 1) {
                    PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SEQUENCE)
                    QuasaToPlayerController.getInstance().stopPlayService()
                } else {
                    QuasaToPlayerController.getInstance().stopWithReason(QuasaToPlayerController.PlayStopReason.SWITCH)
                }
            } else if (PlayDataManager.dataSize == 1) {
                PlayDataManager.setPlayMode(PlayDataManager.RepeatMode.SEQUENCE)
                QuasaToPlayerController.getInstance().stopPlayService()
            }
            PlayDataManager.removeMedia(mediaSrcEntity)
            // Matches by equality here, unlike the reference checks above, and drops every row
            // holding an equal entry.
            CollectionUtils.removeIf(items) { mediaSrcEntity == (it as PlayListItemViewModel).mediaSrcEntity }
        }
        // Called even when model or its entity is null, which just re-applies the current state.
        updateEmptyState()
    }

    private fun shareItem(model: PlayListItemViewModel?) {
        // Without a network connection only a toast is shown and no share sheet opens.
        if (!NetworkUtils.isNetworkConnected(context)) {
            CommonUtils.showToast(R.string.network_error_tips)
            return
        }
        model?.let {
            val info = ShareManager.buildPlayerParams(it.mediaSrcEntity)
            ShareManager2.showRecordingShare(childFragmentManager,
                    it.mediaSrcEntity.recordings?.user,
                    it.mediaSrcEntity.hostUserId == UserManager.getCurrentUserId(),
                    it.mediaSrcEntity.isPublic(),
                    "player_list",
                    true,
                    0, info, it.mediaSrcEntity.recordings?.recording,
                    PlayDataManager.takeTrendLog())
        }
    }

    /**
     * smId ends up null when the entry has no recordings or recording, and index is the load-time
     * position rather than the tapped row's position.
     */
    private fun logRecordingClick(itemData: PlayListItemViewModel) {
        val params = ArrayMap<String, Any?>()
        params["user_id"] = itemData.mediaSrcEntity.hostUserId
        params["sm_id"] = itemData.mediaSrcEntity.recordings?.recording?.smId
        params["media_type"] = itemData.mediaSrcEntity.mediaType
        params["index"] = itemData.index
        EventLogger.getInstance().logClick("player_list", "recording", null, params)
    }

    /**
     * Same parameter set as logRecordingClick, with the action name as the click target, and
     * nothing is logged for a null model.
     */
    private fun logItemEvent(model: PlayListItemViewModel?, action: String) {
        model?.let {
            val params = ArrayMap<String, Any?>()
            params["user_id"] = it.mediaSrcEntity.hostUserId
            params["sm_id"] = it.mediaSrcEntity.recordings?.recording?.smId
            params["media_type"] = it.mediaSrcEntity.mediaType
            params["index"] = it.index
            EventLogger.getInstance().logClick("player_list", action, null, params)
        }
    }
}
