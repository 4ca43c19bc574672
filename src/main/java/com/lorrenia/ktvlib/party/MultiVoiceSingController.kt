/*
 * Drives a bottom-sheet panel where a seated user queues, plays and deletes their own songs in a
 * multi-voice party room. While the panel is shown it watches CacheManager for MediaLogRecord
 * entries, and each one becomes a local pending SeatSongItem. That item's audio is downloaded
 * through RoomSongDownloadManager and then submitted to the room through KtvRoomManager.
 * buildSongItems merges the room's seatSongInfo with the pending item before the adapter gets it.
 * playSong starts a downloaded song on PartyMultiChatStreamController, and chat-end, log or
 * onSongFinished callbacks stop it. Every UI update goes through the nullable dialog, so refreshes
 * do nothing until showDialog has run.
 */
package com.lorrenia.ktvlib.party

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quavarex.lego.d
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.writeThroughTransformer
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.subscribeWithDisposable
import com.lorrenia.ktvlib.ActivityJumpUtil
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment.MultiVoiceSingAdapter
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.controller.AudioController2
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.event.MediaLogRecord
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.recorder.config.DataFileUtils
import com.lorrenia.quasato.online.roomsong.RoomSongDownloadManager
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.properties.Delegates

/**
 * Implements the show/dismiss, click, check, adapter, chat-end and download callbacks itself, so
 * the one instance is registered as the listener everywhere; granted supplies role checks and the
 * room id.
 */
class MultiVoiceSingController(private val context: Context,
                               private val poster: KtvRoomManager,
                               private val player: PartyMultiChatStreamController,
                               private val granted: UserInfoAdvanceFragment.RoomActionListener) :
        DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        MultiVoiceSingAdapter.SingListener,
        AudioController2.ChatEndListener,
        RoomSongDownloadManager.DownloadListener {

    companion object {
        private const val TAG = "MultiVoiceSingController"

        /**
         * While false, request errors in the callbacks below are swallowed without logging.
         */
        val DEBUG = false
    }

    /**
     * Null until showDialog runs, and every dialog?. update below is skipped while it is null.
     */
    private var dialog: ControllerDialog? = null

    /**
     * Non-null only while a song download runs; refreshContent and onContentChanged set button
     * visibility from it.
     */
    private var songRequest: RoomSongDownloadManager? = null

    /**
     * -100 means not on a seat, as refreshSummary and refreshContent test. Every assignment, even
     * of the same value, refreshes the button bar.
     */
    var seatId: Int by Delegates.observable(-100) { _, _, _ ->
        dialog?.refreshContent()
    }

    /**
     * Set by playSong and cleared by each stop path below, which send STOP for it if it is set.
     */
    private var playingItem: SeatSongItem? = null
    /**
     * Locally built song with singId -1 while it downloads or is being submitted; buildSongItems
     * appends it and setSongList gives it seatState as its progress.
     */
    private var pendingItem: SeatSongItem? = null

    /**
     * Lives only while the dialog is visible: onShow fills it and onDismiss clears it, while
     * disposables holds request subscriptions until release.
     */
    private val showDisposable = CompositeDisposable()
    private val disposables = CompositeDisposable()

    /**
     * Downloaded song data keyed by songId string, so picking the same song again skips the
     * download.
     */
    private val userSongs = mutableMapOf<String, GetUserSongResponse>()

    // # 歌曲状态
    // Added -1
    // Downloading 0
    // Downloaded 100
    private var seatState = -1

    /**
     * Dismissing fires onDismiss, which clears showDisposable, so only the request subscriptions
     * need clearing here.
     */
    fun release() {
        dialog?.dismiss()
        disposables.clear()
    }

    /**
     * Rebuilds the list so the pending row shows the new progress value.
     */
    override fun onProgress(progress: Int) {
        seatState = progress
        dialog?.setSongList(buildSongItems())
        dialog?.refreshContent()
    }

    /**
     * Caches the data, marks the pending item downloaded and asks the room to add it. On success
     * the pending item is dropped; on failure it is dropped and the list rebuilt without it.
     */
    override fun onSuccess(userSongResponse: GetUserSongResponse) {
        userSongs[userSongResponse.songId] = userSongResponse
        songRequest = null
        seatState = 100
        disposables.add(poster.requestAddSong(pendingItem)
                .compose(writeThroughTransformer())
                .subscribe({ pendingItem = null }, {
                    pendingItem = null
                    dialog?.setSongList(buildSongItems())
                    dialog?.refreshContent()
                    if (DEBUG) AppLog.error(TAG, it)
                }))
        // Posted to the main thread so the views are touched there whichever thread delivered this
        // callback.
        AndroidSchedulers.mainThread().scheduleDirect {
            dialog?.setSongList(buildSongItems())
        }
    }

    /**
     * Nothing is cached on failure, so picking the song again starts a fresh download.
     */
    override fun onError(code: Int, msg: String) {
        songRequest = null
        pendingItem = null
        dialog?.setSongList(buildSongItems())
        dialog?.refreshContent()
    }

    /**
     * Sends STOP for the playing song if any, posts code 723014 with no payload (as onSongFinished
     * does) and forgets the playing item.
     */
    override fun onChatEnd() {
        playingItem?.run {
            disposables.add(poster.requestUpdateSong(seatId, singId, SeatSongUpdateOp.STOP).subscribeWithDisposable())
        }
        poster.onResponse(723014, null)
        playingItem = null
    }

    /**
     * Handled exactly like onChatEnd.
     */
    override fun onLog(log: String) {
        playingItem?.run {
            disposables.add(poster.requestUpdateSong(seatId, singId, SeatSongUpdateOp.STOP).subscribeWithDisposable())
        }
        poster.onResponse(723014, null)
        playingItem = null
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.chk_automate -> {
                val autoPlay = poster.roomState.seatSongInfo
                // A request goes out only when the room has no song info yet or the box differs
                // from the stored setting, so setAutoPlay calls from refresh send nothing.
                if (autoPlay == null || isChecked != autoPlay.isAutoPlay) {
                    // On failure the box is reset to the stored value; that value then equals
                    // isAutoPlay, so the resulting onCheckedChanged sends no further request.
                    disposables.add(poster.requestAutoPlay(isChecked).subscribe({
                            // On success the local playWay is set to 1 when enabled and 0 when
                            // disabled.
                            poster.roomState.seatSongInfo?.playWay = if (isChecked) 1 else 0
                        }) { error ->
                            dialog?.setAutoPlay(poster.roomState.seatSongInfo?.isAutoPlay ?: false)
                            if (DEBUG) AppLog.error(TAG, error)
                        })
                }
            }
            else -> {
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_jukebox -> {
                // Opens the party room whose id comes from granted, passed as a string.
                ActivityJumpUtil.openPartyRoomById(context, granted.getRoomId().toString())
            }
            else -> {
            }
        }
    }

    override fun onSelect(singId: Int) {
        // Any listed song with status 2 counts as playing; in that case the user must confirm
        // before the play request goes out, otherwise it is sent at once.
        val hasPlaying = buildSongItems().any { it is SeatSongItem && it.status == 2 }
        if (hasPlaying) {
            createTwoButtonDialog(context, null,
                    ResourceUtils.getString(R.string.party_multi_voice_sing_controller_sel_confirm_message),
                    ResourceUtils.getString(R.string.txt_confirm),
                    { _, _ -> disposables.add(poster.requestPlaySong(singId).subscribeWithDisposable()) },
                    ResourceUtils.getString(R.string.cancle),
                    NoOpClickListener)?.show()
        } else {
            disposables.add(poster.requestPlaySong(singId).subscribeWithDisposable())
        }
    }

    /**
     * Deletion always asks first; a successful response shows a toast through
     * DeleteSuccessCallback.
     */
    override fun onDelete(singId: Int) {
        createTwoButtonDialog(context, null,
                ResourceUtils.getString(R.string.party_multi_voice_sing_controller_del_confirm_message),
                ResourceUtils.getString(R.string.txt_confirm),
                { _, _ ->
                    disposables.add(poster.requestDeleteSong(singId).compose(writeThroughTransformer())
                            .doOnNext(DeleteSuccessCallback)
                            .subscribeWithDisposable())
                },
                ResourceUtils.getString(R.string.cancle),
                NoOpClickListener)?.show()
    }

    /**
     * Records are only seen while the panel is visible; they are delivered on the main thread
     * because createPendingSong updates the dialog.
     */
    override fun onShow(dialog: DialogInterface) {
        showDisposable.add(CacheManager.getInstance()
                .observe(MediaLogRecord::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    createPendingSong(it.mediaBean)
                })
    }

    override fun onDismiss(dialog: DialogInterface) {
        showDisposable.clear()
    }

    /**
     * Builds a new ControllerDialog on every call, replacing the previous reference, then requests
     * the seat song list.
     */
    fun showDialog() {
        dialog = ControllerDialog(context)
        dialog?.setOnShowListener(this)
        dialog?.setOnDismissListener(this)
        dialog?.show()
        disposables.add(poster.getSeatSongList()
                .subscribeWithDisposable())
    }

    fun updateDialog() {
        dialog?.refresh()
    }

    fun playSong(singId: Int) {
        // Plays only songs owned by the current user whose data was downloaded in this session,
        // and returns silently otherwise; playingItem is set as soon as the song is found, before
        // the data lookup.
        val autoPlay = poster.roomState.seatSongInfo ?: return
        val song = autoPlay.seatSongItems?.filter {
            UserManager.isCurrentUser(it.userId.toString())
        }?.find {
            it.singId == singId
        } ?: return // 非自己歌曲
        playingItem = song
        val userSong = userSongs[song.songId.toString()] // 播放数据
                ?: return
        player.setChatEndListener(this)

        var path = userSong.getInstrumentalPath(context)
        // For data files every ".data" occurrence is removed, e.g. "x/song.mp3.data" becomes
        // "x/song.mp3".
        if (DataFileUtils.isDataFile(path)) {
            path = path.replace(".data", "")
        }
        player.playMode = PartyMultiChatStreamController.PlayMode.SING
        player.startPlayback(path)
        // The lyric info goes out with code 723013 once playback has started.
        poster.onResponse(723013, userSong.getLyricInfo(true, context))
    }

    fun onSongFinished(singId: Int) {
        // Finish events for any other singId are ignored, so they cannot stop the current song.
        val sing = playingItem ?: return
        if (sing.singId != singId) return
        player.stop()
        poster.onResponse(723014, null)
        playingItem = null
    }

    private fun createPendingSong(media: SMMediaBean) {
        // The pending item takes the current seatId; ids that fail to parse fall back to 0. A song
        // downloaded earlier is submitted at once through onSuccess, otherwise a download starts
        // with seatState 0.
        pendingItem = SeatSongItem().apply {
            singId = -1
            seatId = this@MultiVoiceSingController.seatId
            userId = UserManager.currentUserId?.toLongOrNull() ?: 0
            userName = UserManager.stageName
            songId = media.songId?.toLongOrNull() ?: 0
            songName = media.songName
            songDuration = media.durationTime.toInt()
        }
        if (userSongs[media.songId] !== null) {
            onSuccess(userSongs[media.songId]!!)
        } else {
            songRequest = RoomSongDownloadManager()
            songRequest?.setListener(this)
            songRequest?.download(media.song)
            seatState = 0
            dialog?.setSongList(buildSongItems())
            dialog?.refreshContent()
        }
    }

    private fun buildSongItems(): List<Any> {
        // E.g. room songs [A, B] with pending P give [A, B, P]; with no pending item the room list
        // is returned as is, or an empty list if the room has none.
        val items = poster.roomState.seatSongInfo?.seatSongItems ?: listOf()
        // the pending song goes after the room's songs
        return pendingItem?.let { song -> mutableListOf<Any>(song).apply { addAll(0, items) } } ?: items
    }

    /**
     * Shared consumer for delete responses; it ignores the response contents.
     */
    object DeleteSuccessCallback : Consumer<SeatDelSongRes?> {
        override fun accept(t: SeatDelSongRes?) {
            ToastUtils.show(R.string.party_multi_voice_sing_controller_del_success_toast)
        }
    }

    /**
     * Cancel handler for the confirmation dialogs; it does nothing.
     */
    object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, i: Int) {
        }
    }

    /**
     * 控制面板弹窗
     */
    inner class ControllerDialog (context: Context): BottomSheetDialog (context) {

        private val lytDialog : ViewGroup by ViewFinder.bindView(this, R.id.lyt_dialog)
        private val txtTitle: TextView by ViewFinder.bindView(this, R.id.txt_title)
        private val txtSummary: TextView by ViewFinder.bindView(this, R.id.txt_summary)
        private val lytAutomate: ViewGroup by ViewFinder.bindView(this, R.id.lyt_automate)
        private val chkAutomate: CheckBox by ViewFinder.bindView(this, R.id.chk_automate)
        private val lytContent: ViewAnimator by ViewFinder.bindView(this, R.id.lyt_content)
        private val txtEmpty: TextView by ViewFinder.bindView(this, R.id.txt_empty)
        private val rccRecycler: RecyclerView by ViewFinder.bindView(this, R.id.rcc_recycler)
        private val lytButtons: ViewAnimator by ViewFinder.bindView(this, R.id.lyt_buttons)
        private val btnJukebox: Button by ViewFinder.bindView(this, R.id.btn_jukebox)
        private val btnClose: Button by ViewFinder.bindView(this, R.id.btn_close)

        private val adapter: d = d()

        init {
            setContentView(R.layout.dialog_multi_voice_sing_controller)

            // Rows report select and delete back to this controller through onSelect and onDelete.
            val singAdapter = MultiVoiceSingAdapter(granted, this@MultiVoiceSingController)
            adapter.f(singAdapter)
        }

        /**
         * Runs after setContentView in init, so the views exist. It sets listeners and sets
         * visibility once, then fills the panel.
         */
        override fun onContentChanged() {
            super.onContentChanged()

            // 控制
            val showAutomate = granted.isOwner() || granted.isRoomAdminOnly() || granted.isAdmin3()
            // The auto-play row is shown only to the owner or admins, the same roles
            // refreshSummary checks.
            lytAutomate.visibility = if (showAutomate) View.VISIBLE else View.GONE
            chkAutomate.setOnCheckedChangeListener(this@MultiVoiceSingController)

            // 歌单
            rccRecycler.adapter = adapter
            rccRecycler.addOnScrollListener(ScrollListener())

            // 点歌台
            btnJukebox.visibility = if (songRequest == null) View.VISIBLE else View.GONE
            btnJukebox.setOnClickListener(this@MultiVoiceSingController)

            btnClose.setOnClickListener {
                dismiss()
            }

            refreshSummary()
            refresh()
        }

        /**
         * Removes dimming and makes both the window and the bottom-sheet container around
         * lytDialog transparent.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // 去除背景
            window?.run {
                setDimAmount(0F)
                setBackgroundDrawableResource(android.R.color.transparent)
                (lytDialog.parent as? ViewGroup)?.setBackgroundResource(android.R.color.transparent)
            }
        }

        /**
         * The summary depends on whether the user is seated, and the empty-list text depends on
         * whether they hold a managing role.
         */
        fun refreshSummary() {
            if (seatId != -100) {
                txtSummary.setText(R.string.party_multi_voice_sing_controller_summary_onseat)
            } else {
                txtSummary.setText(R.string.party_multi_voice_sing_controller_summary_noseat)
            }

            if (granted.isOwner() || granted.isRoomAdminOnly() || granted.isAdmin3()) {
                txtEmpty.setText(R.string.party_multi_voice_sing_controller_empty_manage)
            } else {
                txtEmpty.setText(R.string.party_multi_voice_sing_controller_empty_normal)
            }
        }

        /**
         * Page 0 shows while seated with fewer than two own songs and no download running. During
         * a download in that state the bar is hidden, and otherwise page 1 shows. E.g. seatId 3
         * with one own song gives page 0, and with two it gives page 1.
         */
        fun refreshContent() {
            val songs = poster.roomState.seatSongInfo?.seatSongItems?.filter {
                UserManager.isCurrentUser(it.userId.toString())
            }
            if (seatId != -100 && (songs?.size ?: 0) < 2) {
                if (songRequest == null) {
                    lytButtons.visibility = View.VISIBLE
                    if (lytButtons.displayedChild != 0) {
                        lytButtons.displayedChild = 0
                    }
                } else {
                    lytButtons.visibility = View.GONE
                }
            } else {
                lytButtons.visibility = View.VISIBLE
                if (lytButtons.displayedChild != 1) {
                    lytButtons.displayedChild = 1
                }
            }
        }

        fun setAutoPlay(autoPlay: Boolean) {
            // Triggers onCheckedChanged, which sends a request only when this differs from the
            // room setting.
            chkAutomate.isChecked = autoPlay
        }

        fun setSongList(list: List<Any>) {
            // An empty list only switches to the empty page and leaves the adapter's previous rows
            // in place.
            if (list.isEmpty()) {
                if (lytContent.displayedChild != 0) {
                    lytContent.displayedChild = 0
                }
            } else {
                if (lytContent.displayedChild != 1) {
                    lytContent.displayedChild = 1
                }
                val songModels = list.mapNotNull {
                    // Non-SeatSongItem entries are dropped; only the pending row (singId -1)
                    // carries seatState, and room rows get -1.
                    if (it is SeatSongItem) MultiVoiceSingAdapter.Model(it, if (it.singId == -1) seatState else -1) else null
                }
                adapter.c(songModels)
            }
        }

        /**
         * Full redraw from room state: button bar, auto-play box, then the song list.
         */
        fun refresh() {
            refreshContent()
            val autoPlay = poster.roomState.seatSongInfo?.isAutoPlay ?: false
            setAutoPlay(autoPlay)
            setSongList(buildSongItems())
        }

        /**
         * Turns nested scrolling off once the list moves and back on when it settles or stops, so
         * parent scrolling resumes only after the list is still.
         */
        inner class ScrollListener : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_SETTLING,
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        recyclerView.isNestedScrollingEnabled = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Requiring dy != 0 ignores horizontal-only callbacks and the zero-delta calls
                // RecyclerView makes after layout.
                if (recyclerView.isNestedScrollingEnabled && dy != 0) {
                    recyclerView.isNestedScrollingEnabled = false
                }
            }
        }

    }
}
