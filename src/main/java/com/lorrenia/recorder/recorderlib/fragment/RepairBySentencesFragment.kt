/*
 * Shows a screen for repairing a recorded vocal sentence by sentence, with a lyric list, a seek
 * bar, an intonation view and three repair levels. newInstance packs the song data into arguments.
 * readArguments hands that data to the presenter through startRecording before setupViews wires
 * the views. setupViews then calls stopRecording and pauseRecording, which send lyric lines back
 * through showPropModes and intonation through showIntonation. Line selection, from single taps or
 * select-all, becomes a list of absolute muted indexes (list position plus
 * presenter().getProgress()) that goes to both the RepairCallback and the presenter. The host
 * drives playback and level progress through the public update methods, which return early while
 * the fragment is not added.
 */
package com.lorrenia.recorder.recorderlib.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.lorrenia.baserecord.view.intonation.IntonationData
import com.lorrenia.baserecord.view.intonation.IntonationSurfaceView
import com.lorrenia.common.view.recyclerview.TopLayoutManager
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.AutoScrollTextView
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.bean.CorrectVoiceModel
import com.lorrenia.recorder.recorderlib.correction.CorrectVoicePresenter
import com.lorrenia.recorder.recorderlib.presenter.RecordPresenter
import com.lorrenia.recorder.recorderlib.presenter.RecordView
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter
import com.lorrenia.recorder.recorderlib.ui.controller.ToggleController
import com.lorrenia.quasato.audio.SMNoteInfo
import com.lorrenia.quasato.general.recorder.ui.VoiceRepairSelectItemView
import com.lorrenia.quasato.general.recorder.ui.VoiceRepairSelectorListener
import com.lorrenia.quasato.utils.NativeLibLoader

/**
 * Bundle keys written by newInstance and read back by readArguments; renaming one side alone
 * silently loses that value.
 */
const val CURRENT_REPAIR_LEVEL = "current_repair_level"
const val HOOK_START_TIME = "hook_start_time"
const val KEY_LYRIC_INFO_KEY = "lyric_info_key"
const val KEY_SONG_DURATION = "duration"
const val KEY_SONG_NAME = "song_name"
const val KEY_STANDARD_NOTE_INFO = "standard_note_info"

/**
 * The fragment is its own click listener, the RecordView the presenter calls back into, and the
 * selection listener of the lyric adapter.
 */
class RepairBySentencesFragment : MvpSupportFragment<RecordPresenter, RecordView>(), View.OnClickListener, RecordView, RepairSentenceAdapter.OnRepairSentenceSelectListener {

    /**
     * Host hooks for this screen; every call site uses callback?., so until setCallback runs each
     * hook is a no-op.
     */
    interface RepairCallback {
        /**
         * 修音结束
         */
        fun onFinish()

        fun isPlaying(): Boolean

        /**
         * 退出修音界面
         */
        fun onBack()

        /**
         * 点选歌词
         */
        fun onSelectionChanged(muteIndexList: ArrayList<Int>)

        /**
         * 批量修音开关
         */
        fun onRepairSwitch(enable: Boolean)

        /**
         * Receives positions on the seek bar's scale: 0 after select-all, the thumb value on
         * release, or a tapped line's note start time.
         */
        fun onSeek(progress: Long)
    }

    private var callback: RepairCallback? = null

    private var levelListener: VoiceRepairSelectorListener? = null
    /**
     * Lyric line models from showPropModes, null until the presenter delivers them; isSelected
     * true keeps a line, false mutes it.
     */
    private var lyricData: List<RepairSentenceAdapter.Model>? = null

    /**
     * Kept on the instance by newInstance instead of in the Bundle, so a fragment the system
     * recreates from its arguments has null here when startRecording is called.
     */
    private var correctModelMap: HashMap<Int, CorrectVoiceModel>? = null
    /**
     * Level as used by onClick: 1 mild, 2 moderate, 3 deep; levelToIndex turns it into a position
     * in itemViews.
     */
    private var selectedLevel = 0
    /**
     * True while the user drags the seek bar; updateProgress then leaves the thumb and intonation
     * time alone so playback does not fight the finger.
     */
    private var seeking: Boolean = false
    /**
     * Set when the lyric list starts a drag and cleared once it settles idle.
     */
    private var needSeek: Boolean = false
    /**
     * Turned off for 5 seconds after a line is tapped so showCountdown does not scroll the list
     * away from the user's choice.
     */
    private var allowLyricAutoScroll: Boolean = true

    private val ivBack: ImageView by bindView(R.id.iv_back_recorderlib_fragment_repair_by_sentences)
    private val ivTip: ImageView by bindView(R.id.iv_tip_recorderlib_fragment_repair_by_sentences)
    private val tvTitle: AutoScrollTextView by bindView(R.id.tv_title_recorderlib_fragment_repair_by_sentences)
    private val ivPlayCtrl: ImageView by bindView(R.id.iv_play_ctl_recorderlib_fragment_repair_by_sentences)
    private val sbPlayProgress: SeekBar by bindView(R.id.sb_progress_recorderlib_fragment_repair_by_sentences)
    private val tvPlayProgress: TextView by bindView(R.id.tv_progress_recorderlib_fragment_repair_by_sentences)
    private val isvIntonation: IntonationSurfaceView by bindView(R.id.isv_intonation_recorderlib_fragment_repair_by_sentences)
    private val vrsivMild: VoiceRepairSelectItemView by bindView(R.id.vpsiv_level_mild_recorderlib_fragment_repair_by_sentences)
    private val vrsivModerate: VoiceRepairSelectItemView by bindView(R.id.vpsiv_level_moderate_recorderlib_fragment_repair_by_sentences)
    private val vrsivDeep: VoiceRepairSelectItemView by bindView(R.id.vpsiv_level_deep_recorderlib_fragment_repair_by_sentences)
    private val ivIsPlayRepair: ImageView by bindView(R.id.iv_repair_switcher_recorderlib_fragment_repair_by_sentences)
    private val tvSelectAll: TextView by bindView(R.id.tv_title_select_all_recorderlib_fragment_repair_by_sentences)
    private val cbSelectAll: CheckBox by bindView(R.id.cb_select_all_recorderlib_fragment_repair_by_sentences)
    private val rvSentences: RecyclerView by bindView(R.id.rv_sentences_recorderlib_fragment_repair_by_sentences)
    private val tvFinish: TextView by bindView(R.id.tv_finish_recorderlib_fragment_repair_by_sentences)

    /**
     * Level views in mild, moderate, deep order; this order must match levelToIndex, whose result
     * indexes this list.
     */
    private val itemViews = ArrayList<VoiceRepairSelectItemView>()
    /**
     * Used as the RecyclerView adapter; setData is called again after each change to the
     * isSelected flags so rows redraw.
     */
    private val lyricAdapter: ToggleController by lazy { ToggleController() }
    /**
     * One shared runnable so removeCallbacks can cancel a pending re-enable before a new one is
     * posted.
     */
    private val changeAllowLyricAutoScrollRunnable by lazy { Runnable { allowLyricAutoScroll = true } }
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun createPresenter(): RecordPresenter {
        return CorrectVoicePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recorderlib_fragment_repair_by_sentences, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments go to the presenter first, because setupViews reads getRecordPath, getDuration
        // and getRecordMode from it.
        readArguments()
        setupViews()
    }

    override fun showIntonationView(b: Boolean) {
        // Visibility changes only after a 200 ms delay posted on the view itself.
        isvIntonation.postDelayed(object : Runnable {
            override fun run() {
                isvIntonation.visibility = View.VISIBLE
            }
        }, 200)
    }

    override fun hideIntonationView() {
        isvIntonation.visibility = View.INVISIBLE
    }

    override fun onPause() {
        // Cancels the pending re-enable and turns auto scroll back on at once, so the list follows
        // playback when the screen returns.
        allowLyricAutoScroll = true
        mainHandler.removeCallbacks(changeAllowLyricAutoScrollRunnable)
        super.onPause()
    }

    override fun onDestroy() {
        isvIntonation.stop()
        super.onDestroy()
    }

    private fun setupViews() {
        tvTitle.isTextScrolled = true
        tvTitle.text = presenter().getRecordPath()
        updatePlayTime(0)
        // The seek bar spans the presenter's duration, so its progress shares the time unit that
        // updatePlayTime formats.
        sbPlayProgress.max = presenter().getDuration().toInt()

        itemViews.add(vrsivMild)
        itemViews.add(vrsivModerate)
        itemViews.add(vrsivDeep)
        // The presenter's current mode starts as a completed level at 100 and is selected; an
        // unknown mode falls back to the mild view.
        itemViews[levelToIndex(presenter().getRecordMode())].progress = 100
        selectLevel(presenter().getRecordMode())
        ivIsPlayRepair.isSelected = true

        ivBack.setOnClickListener(this)
        ivTip.setOnClickListener(this)
        ivPlayCtrl.setOnClickListener(this)
        tvFinish.setOnClickListener(this)
        vrsivMild.setOnClickListener(this)
        vrsivModerate.setOnClickListener(this)
        vrsivDeep.setOnClickListener(this)
        ivIsPlayRepair.setOnClickListener(this)
        // Applies the checkbox state to every line, redraws, reports the mute list to the host and
        // the presenter, and seeks the host back to 0.
        cbSelectAll.setOnClickListener {

            lyricData?.forEach {
                it.isSelected = cbSelectAll.isChecked
            }

            lyricAdapter.setData(lyricData)

            val muteIndexes = if (cbSelectAll.isChecked) {
                ArrayList()
            } else {
                // Unchecking select-all mutes every line. Indexes are absolute: the list position
                // plus presenter().getProgress(). For example, with progress 10 and three lines the
                // muted list is 10, 11, 12. When checked, the empty list means nothing is muted.
                ArrayList(lyricData?.map {
                    it.index + presenter().getProgress()

                } ?: emptyList())
            }
            callback?.onSelectionChanged(muteIndexes)
            callback?.onSeek(0)
            presenter().setMutedIndexes(muteIndexes)
        }

        sbPlayProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Fires for user drags and for the programmatic sets in updateProgress, so the timer
            // text and the presenter's recorded notes follow both.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val progress2 = progress.toLong()
                updatePlayTime(progress2)
                presenter().setRecordedNotes(progress2, lyricData)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
                seeking = true
            }

            // The host is told to seek only on release, not once per drag step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                callback?.onSeek(seekBar?.progress?.toLong() ?: 0L)
                seeking = false
            }
        })

        rvSentences.layoutManager = TopLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvSentences.itemAnimator = com.quavarex.lego.util.c()

        lyricAdapter.toggleListener = this
        rvSentences.adapter = lyricAdapter

        rvSentences.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                AppLog.debug("newState:$newState")
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Dragging the list arms needSeek and the next idle state clears it again.
                        if (needSeek && (recyclerView.layoutManager is LinearLayoutManager)) {
                            AppLog.debug("need seek!!!")
                            needSeek = false
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        needSeek = true
                    }
                }
            }
        })


        // Cleared first, so nothing is drawn until the intonation load delivers data through
        // showIntonation(). The presenter reuses record names here: stopRecording() loads the
        // lyric lines (showPropModes) and pauseRecording() builds the intonation layers.
        isvIntonation.setData(1, null)

        presenter().stopRecording()
        presenter().pauseRecording()
    }

    override fun showIntonation(intonationData: IntonationData) {
        // Drawing starts at the seek bar position plus the accompaniment position, e.g. progress
        // 3000 with position 12000 starts at 15000; updateProgress and showPauseButton add the
        // same offset.
        isvIntonation.setData(1, intonationData)
        isvIntonation.start(sbPlayProgress.progress + presenter().getAccompanimentPosition())


    }

    private fun readArguments() {
        val songName = arguments?.getString(KEY_SONG_NAME)
        // Missing arguments fall back to 0 for duration, level and hook start time, while the song
        // name, lyric key and note info may stay null.
        val songDuration = arguments?.getLong(KEY_SONG_DURATION, 0L) ?: 0L
        val repairLevel = arguments?.getInt(CURRENT_REPAIR_LEVEL, 0) ?: 0
        val lyricInfoKey = arguments?.getString(KEY_LYRIC_INFO_KEY)
        val standardNoteInfo = arguments?.getParcelable<SMNoteInfo>(KEY_STANDARD_NOTE_INFO)
        val hookStartTime = arguments?.getLong(HOOK_START_TIME, 0L) ?: 0L

        // correctModelMap comes from the field set by newInstance, not from the Bundle.
        presenter().startRecording(songName, songDuration, repairLevel, lyricInfoKey, standardNoteInfo, correctModelMap, hookStartTime)
    }

    /**
     * Receives the playback position from the host; the same value moves the thumb, which also
     * triggers onProgressChanged.
     */
    fun updateProgress(progress: Long) {
        if (!isAdded) {
            return
        }
        if (!seeking) {
            sbPlayProgress.progress = progress.toInt()
            isvIntonation.updateTime(progress + presenter().getAccompanimentPosition()
            )
        }
    }

    /**
     * Fills the progress bar of a level view while that level is processed; levels outside 1 to 3
     * land on the mild view.
     */
    fun setRepairProgress(currLevel: Int, progress: Int) {
        if (!isAdded) {
            return
        }
        itemViews[levelToIndex(currLevel)].progress = progress
    }

    /**
     * Only a completed level changes the screen: bar to 100, presenter start offset set for that
     * level, repair playback on, corrected notes shown. Unlike setRepairEnabled, onRepairSwitch is
     * not called here.
     */
    fun onRepairLevelSelected(currLevel: Int, isLevelCompleted: Boolean) {
        if (!isAdded) {
            return
        }
        if (isLevelCompleted) {
            itemViews[levelToIndex(currLevel)].progress = 100
            presenter().setStartOffset(currLevel)
            ivIsPlayRepair.isSelected = true
            isvIntonation.setNeedCorrectNote(ivIsPlayRepair.isSelected)
        }
    }

    /**
     * The play icon is shown while playback is paused, so the intonation animation pauses with it.
     */
    fun showPlayButton() {
        if (!isAdded) {
            return
        }
        ivPlayCtrl.setImageResource(R.drawable.recorderlib_icon_miniplayer_play_white)
        isvIntonation.pause()
    }

    fun showPauseButton() {
        if (!isAdded) {
            return
        }
        ivPlayCtrl.setImageResource(R.drawable.recorderlib_icon_miniplayer_pause_white)
        // Restarts the intonation animation at the current seek position plus the accompaniment
        // offset.
        isvIntonation.start(sbPlayProgress.progress + presenter().getAccompanimentPosition())
    }

    override fun showMutedTracks(mutedTracks: List<Int>?) {
        lyricData?.forEachIndexed { index, data ->
            data.isSelected = mutedTracks == null || !mutedTracks.contains(index + presenter().getProgress())
        }
        lyricAdapter.setData(lyricData)

        cbSelectAll.isChecked = mutedTracks == null || (mutedTracks.isEmpty())
    }

    /**
     * 当前选中的修音等级
     */
    fun getSelectedLevel(): Int {
        // Returns 0 when detached, the same as before any level was chosen.
        return if (isAdded) {
            selectedLevel
        } else {
            0
        }
    }

    fun setLevelListener(listener: VoiceRepairSelectorListener?) {
        this.levelListener = listener
    }

    /**
     * Always returns false after notifying the callback.
     */
    fun onBackPressed(): Boolean {
        callback?.onBack()
        return false
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.iv_back_recorderlib_fragment_repair_by_sentences -> callback?.onBack()
            v?.id == R.id.iv_tip_recorderlib_fragment_repair_by_sentences -> showDirectionDialog()
            v?.id == R.id.iv_play_ctl_recorderlib_fragment_repair_by_sentences -> onPlayClicked()
            // onFinishClicked runs first, so the level listener and the presenter see the final
            // level before the host's onFinish.
            v?.id == R.id.tv_finish_recorderlib_fragment_repair_by_sentences -> {
                onFinishClicked()
                callback?.onFinish()
            }
            v?.id == R.id.vpsiv_level_mild_recorderlib_fragment_repair_by_sentences -> selectLevel(1)
            v?.id == R.id.vpsiv_level_moderate_recorderlib_fragment_repair_by_sentences -> selectLevel(2)
            v?.id == R.id.vpsiv_level_deep_recorderlib_fragment_repair_by_sentences -> selectLevel(3)
            v?.id == R.id.iv_repair_switcher_recorderlib_fragment_repair_by_sentences -> {
                // Flips the switch from its current selected state.
                setRepairEnabled(!ivIsPlayRepair.isSelected)
            }
        }
    }

    /**
     * Keeps the switch icon, the intonation view's corrected-note display and the host in the same
     * state.
     */
    private fun setRepairEnabled(enable: Boolean) {
        ivIsPlayRepair.isSelected = enable
        isvIntonation.setNeedCorrectNote(enable)
        callback?.onRepairSwitch(enable)
    }

    /**
     * 显示说明
     */
    private fun showDirectionDialog() {
        // The dialog opens only while the fragment is attached and ActivityUtils reports the
        // activity active.
        if (!isAdded || !ActivityUtils.isActive(activity)) {
            return
        }
        context?.let { context ->
            MaterialDialog.Builder(context)
                    .content(R.string.recorderlib_sm_repair_by_sentence_direction)
                    .positiveText(R.string.recorderlib_ok)
                    .positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink))
                    .show()
        }
    }

    private fun onPlayClicked() {
        callback?.isPlaying()
    }

    private fun onFinishClicked() {
        // Reports selectedLevel as final with true, then calls resumeRecording on the presenter.
        levelListener?.onLevelSelected(selectedLevel, true)
        presenter().resumeRecording()
    }

    /**
     * Records the level, highlights its view and reports it as not final with false.
     */
    private fun selectLevel(level: Int) {
        selectedLevel = level
        val index = levelToIndex(level)
        AppLog.debug("setSelectLevel index:" + index)
        highlightRepairLevel(index)
        levelListener?.onLevelSelected(level, false)
    }

    override fun onRepairSentenceSelected(position: Int, selected: Boolean) {
        // Each tap restarts the 5 second pause of auto scroll instead of stacking several
        // re-enables.
        allowLyricAutoScroll = false
        mainHandler.removeCallbacks(changeAllowLyricAutoScrollRunnable)
        mainHandler.postDelayed(changeAllowLyricAutoScrollRunnable, 5000)
        lyricData?.get(position)?.isSelected = selected
        val muteIndexes = ArrayList<Int>()
        lyricData?.forEachIndexed { index, repairSentenceModel ->
            if (!repairSentenceModel.isSelected) {
                muteIndexes.add(index + presenter().getProgress())
            }
        }
        cbSelectAll.isChecked = muteIndexes.isEmpty()
        callback?.onSelectionChanged(muteIndexes)
        // Any line change switches repair playback back on if it was off.
        if (!ivIsPlayRepair.isSelected) {
            //说明是关闭状态
            setRepairEnabled(true)
        }
        // getNoteStartTime takes the list position, while setNoteIndex below gets the absolute
        // index with progress added.
        callback?.onSeek(presenter().getNoteStartTime(position).toLong())
        presenter().setMutedIndexes(muteIndexes)
        presenter().setNoteIndex(position + presenter().getProgress())
    }

    /**
     * Stores and shows the lines; showCountdown also calls it to refresh the rows on each tick.
     */
    override fun showPropModes(lyricData: List<RepairSentenceAdapter.Model>) {
        this.lyricData = lyricData
        lyricAdapter.setData(lyricData)
    }

    /**
     * time is used as the lyric position to scroll to; scrolling happens only when the list is
     * idle and auto scroll is allowed, so a drag or a recent tap is not overridden.
     */
    override fun showCountdown(time: Int) {
        lyricData?.let {

            showPropModes(it)
            AppLog.debug("currentPlayLyricIndex:$time--->rvSentences.scrollState${rvSentences.scrollState}")
            if (rvSentences.scrollState == RecyclerView.SCROLL_STATE_IDLE && allowLyricAutoScroll) {
                rvSentences.smoothScrollToPosition(time)
            }
        }
    }

    /**
     * Lets the presenter set the select-all checkbox directly.
     */
    override fun setRecordingState(isSelectAllChecked: Boolean) {
        AppLog.debug("isSelectAllChecked:$isSelectAllChecked")
        cbSelectAll.isChecked = isSelectAllChecked
    }

    private fun updatePlayTime(ms: Long) {
        // Shows the current position and the total duration, both formatted by
        // NativeLibLoader.formatTime, through one string resource.
        tvPlayProgress.text = ResourceUtils.getFormattedString(R.string.recorderlib_repair_play_timer, NativeLibLoader.formatTime(ms), NativeLibLoader.formatTime(presenter().getDuration()))
    }

    private fun highlightRepairLevel(index: Int) {
        // Only the view at index stays highlighted; other views lose partial progress unless
        // isComplete, so a finished level keeps its full bar.
        itemViews.forEachIndexed { i, view ->
            view.isSelected = index == i
            if (index != i) {
                // level incomplete, drop previous level progress
                if (!view.isComplete()) {
                    view.progress = 0
                }
            }
        }
    }

    /**
     * Maps level to list position, e.g. 2 gives 1; 0, 4 or any other value gives 0, the mild view.
     */
    private fun levelToIndex(level: Int): Int {
        return when (level) {
            1 -> 0
            2 -> 1
            3 -> 2
            else -> 0
        }
    }

    fun getCallback(): RepairCallback? {
        return callback
    }

    fun setCallback(callback: RepairCallback?) {
        this.callback = callback
    }

    private fun storeCorrectModelMap(correctModelMap: HashMap<Int, CorrectVoiceModel>) {
        this.correctModelMap = correctModelMap
    }

    companion object {
        @JvmStatic
        fun newInstance(songName: String?,
                        duration: Long,
                        level: Int,
                        lyricInfoKey: String?,
                        standardNoteInfo: SMNoteInfo?,
                        correctModelMap: HashMap<Int, CorrectVoiceModel>,
                        hookStartTime: Long): RepairBySentencesFragment {
            // The arguments are set before the fragment is attached, and the map is stored on the
            // instance because it is not put in the Bundle.
            return RepairBySentencesFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SONG_NAME, songName)
                    putLong(KEY_SONG_DURATION, duration)
                    putInt(CURRENT_REPAIR_LEVEL, level)
                    putString(KEY_LYRIC_INFO_KEY, lyricInfoKey)
                    putParcelable(KEY_STANDARD_NOTE_INFO, standardNoteInfo)
                    putLong(HOOK_START_TIME, hookStartTime)
                }
                storeCorrectModelMap(correctModelMap)
            }
        }
    }
}
