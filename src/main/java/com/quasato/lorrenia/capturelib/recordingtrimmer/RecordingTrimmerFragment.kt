/*
 * Lets the user pick a section of an audio recording, 5 to just under 60 seconds long, while the
 * player loops over it. The lyric view and the trimmer view both edit the range. While the lyric
 * view works, it drives startPosition and endPosition and the trimmer follows. After a lyric
 * error, the trimmer drives them alone and player state 12 seeds the first range. Lyric times
 * equal trimmer times plus trimStartTime. Playback opens once per resume, a 200 ms handler loop
 * and a 30 ms Rx timer keep player and trimmer in step, and onPause stops both.
 */
package com.quasato.lorrenia.capturelib.recordingtrimmer

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.collection.ArrayMap
import com.afollestad.materialdialogs.MaterialDialog
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.media.MediaUtils
import com.quasato.lorrenia.capturelib.recordingtrimmer.ui.LrcView
import com.quasato.lorrenia.capturelib.trimmer.AudioTrimmerView
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.isActivityValid
import com.lorrenia.framework.utils.extensions.isContextValid
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.player.MediaPlayer2
import com.lorrenia.quasato.player.PlayerHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.min

class RecordingTrimmerFragment : BaseFragment2(), MediaPlayer2.StateListener {

    /**
     * Read from the "audio_info" argument; the confirm button writes the chosen range back into
     * this same object before handing it on.
     */
    private var audioInfo: CaptureAudioModel? = null
    private var trimmerListener: TrimmerListener? = null
    /**
     * Both bounds are in trimmer time, that is lyric time minus trimStartTime; endPosition is also
     * where the loop jumps back.
     */
    private var endPosition: Long = 0
    private var startPosition: Long = 0
    /**
     * True once the file is opened on the player; onPause clears it so the next resume opens the
     * file again.
     */
    private var isPrepared = false
    private var selectedDuration: Long = 0L
    /**
     * Lets the state 12 setup in onStateChanged run at most once.
     */
    private var loadComplete = false
    /**
     * Null after disposeTimer so the next start gets a new container, since a disposed
     * CompositeDisposable disposes anything added to it at once.
     */
    private var timerDisposable: CompositeDisposable? = null
    private val closeButton: View by bindView(R.id.iv_close)
    private val lrcDefault: View by bindView(R.id.lrc_default)
    private val nextButton: View by bindView(R.id.tv_button_next)
    private val bgCoverView: ImageView by bindView(R.id.iv_bg_cover)
    private val lrcView: LrcView by bindView(R.id.lrc_view)
    private val tvEndTime: TextView by bindView(R.id.tv_end_time)
    private val tvStartTime: TextView by bindView(R.id.tv_start_time)
    private val tvLimitTime: TextView by bindView(R.id.tv_limit_time)
    private val trimmerView: AudioTrimmerView by bindView(R.id.atv_capturelib_view_trimmer_audio)

    private val player = PlayerHolder.player
    private val videoSizeListener = object : MediaPlayer2.VideoSizeListener {
        override fun onVideoSizeChanged(mp: MediaPlayer2, width: Int, height: Int, unAppliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        }
    }

    // message 1 repeats every 200 ms to loop playback back to the selection start
    private val progressHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1 -> {
                    // Dropping pending copies first keeps a single loop even when message 1 is
                    // sent again after a reopen.
                    removeMessages(1)
                    refreshLrcPosition()
                    sendEmptyMessageDelayed(1, 200)
                }
            }
        }
    }
    /**
     * Set false only by the lyric view's onError, after which trimmer callbacks write the
     * positions directly.
     */
    private var lrcFollowing: Boolean = true
    /**
     * True between lyric states 0 and 1; while set, trimmer changes are not forwarded to the lyric
     * view.
     */
    private var lrcBusy = false
    /**
     * Only the first selectTimeRange call gets true, from onSeekDone or state 12, whichever runs
     * first.
     */
    private var initialSync = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_trimmer_recording, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        audioInfo = arguments?.getParcelable("audio_info")
        audioInfo?.let {
            AppLog.d("default start and end time: ${it.startTime} <----> ${it.endTime}")
            // Recordings under 5000 ms are rejected; if the fragment is not added or the activity
            // is not valid, setup continues anyway.
            if (it.duration < 5000) {
                ToastUtils.show(R.string.capturelib_trimmer_min_limit)
                if (isAdded) {
                    if (activity != null && activity!!.isActivityValid()) {
                        activity?.finish()
                        return
                    }
                }
            }
            // Caps the initial selection at 30000 ms, e.g. start 12000 and end 50000 become 12000
            // to 42000, before the lyric view loads it.
            it.endTime = min(it.endTime, it.startTime + 30000)
            lrcView.load(it)
        }
        GlideSdk.getRequestManager(bgCoverView.context).load(audioInfo?.coverUrl).into(bgCoverView)
        logPageView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeButton.setOnClickListener {
            trimmerListener?.let {
                it.onCloseClicked()
                logAction("page_close")
            }
        }
        lrcView.setLrcListener(true, object : LrcView.Listener {
            override fun onStateChanged(state: Int): Boolean {
                // State 0 marks the lyric view busy and stops playback, state 1 clears the flag,
                // and every state then copies the lyric range into the positions.
                when (state) {
                    0 -> {
                        lrcBusy = true
                        pausePlayback()
                    }
                    1 -> lrcBusy = false
                }
                updateSelectionRange()
                return true
            }

            // Moves playback to the new start, then moves the trimmer handles to match.
            override fun onSeekDone() {
                seekOrResume()
                trimmerView.selectTimeRange(startPosition, endPosition, initialSync)
                initialSync = false
            }

            override fun onPrepared() {
                updateSelectionRange()
                trimmerView.onAudioPrepared(audioInfo?.duration ?: 0L)
            }

            override fun onError(e: Throwable?) {
                if (e != null) {
                    LogUtils.verbose(e.message)
                }
                // Switches to trimmer-only mode for the rest of the fragment's life and shows the
                // fallback view instead of lyrics.
                lrcFollowing = false
                lrcDefault.visibility = View.VISIBLE
                lrcView.visibility = View.GONE
            }

        })
        trimmerView.listener = object : AudioTrimmerView.OnTimeChangeListener {
            override fun onTimeStopChanged(startTime: Long, endTime: Long, fromTouch: Boolean, flag: Int) {
                AppLog.d("onTimeStopChanged:$startTime<--->$endTime")
                // Stored before the busy check, so positions stay current even when the lyric view
                // is not told.
                startPosition = startTime
                endPosition = endTime
                selectedDuration = endTime - startTime
                if (lrcFollowing) {
                    if (lrcBusy) return
                    // the slider flag is mirrored in right-to-left layouts
                    val isStart = if (ResourceUtils.isLayoutRtl()) {
                        flag == 1
                    } else {
                        flag == 0
                    }
                    // Adding trimStartTime converts to lyric time, e.g. offset 10000 turns 3000 to
                    // 8000 into 13000 to 18000; mode 1 is sent for the start handle, 2 otherwise,
                    // and -1 or 1 for touch or not.
                    lrcView.updateRangeWithMode(startTime + (audioInfo?.trimStartTime ?: 0L), endTime + (audioInfo?.trimStartTime ?: 0L), if (isStart) 1 else 2, if (fromTouch) -1 else 1)
                } else {
                    // Without lyrics, the labels refresh and playback moves to the new start
                    // directly.
                    updateSelectionRange()
                    seekOrResume()
                }
            }

            override fun onTimeChanged(startTime: Long, endTime: Long, fromTouch: Boolean) {
                // Playback stops while the handles move and starts again only through
                // seekOrResume.
                pausePlayback()
                if (lrcFollowing) {
                    if (lrcBusy) return
                    lrcView.updateRange(startTime + (audioInfo?.trimStartTime
                            ?: 0L), endTime + (audioInfo?.trimStartTime ?: 0L), if (fromTouch) -1 else 1)
                } else {
                    // Without lyrics, the positions follow the drag directly; with lyrics,
                    // updateSelectionRange reads them back from the lyric view.
                    startPosition = startTime
                    endPosition = endTime
                    selectedDuration = endTime - startTime
                    updateSelectionRange()
                }
            }
        }
        nextButton?.setOnClickListener {
            logAction("next")
            when {
                // Checks run in order: under 5000 ms shows the minimum message, 60000 ms or more
                // shows the limit message, and only a length in between is confirmed.
                selectedDuration < 5000 -> showMessageDialog(R.string.capturelib_trimmer_min_limit)
                selectedDuration >= 60000 -> showMessageDialog(R.string.capturelib_tip_trimmer_illegal)
                else -> {
                    audioInfo?.startTime = startPosition
                    // An exactly 5000 ms selection has its end moved 1 ms later, e.g. 2000 to 7000
                    // is saved as 2000 to 7001.
                    audioInfo?.endTime = if (selectedDuration == 5000L) endPosition + 1 else endPosition
                    trimmerListener?.onTrimConfirmed(audioInfo)
                }
            }
        }
    }

    /**
     * With trimStartTime 10000, a lyric range of 25000 to 40000 becomes 15000 to 30000; in
     * trimmer-only mode the positions are kept and only the labels refresh.
     */
    private fun updateSelectionRange() {
        if (lrcFollowing) {
            startPosition = lrcView.startSelectTime - (audioInfo?.trimStartTime
                    ?: 0L)
            endPosition = lrcView.endSelectTime - (audioInfo?.trimStartTime ?: 0L)
            selectedDuration = endPosition - startPosition
        }
        refreshTimeLabels()
    }

    private fun showMessageDialog(@StringRes content: Int) {
        // Falls back to the activity cast to Context when the fragment's context is null, and
        // shows nothing unless the activity is valid.
        val dialogBuilder = MaterialDialog.Builder(context ?: activity as Context)
                .content(getString(content))
                .positiveText(getString(R.string.trend_rising_got_it))
                .positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink))
                .onPositive(DismissDialogClick)
        if (activity.isContextValid()) {
            dialogBuilder.show()
        }
    }

    override fun onPause() {
        super.onPause()
        // The loop handler and progress callbacks are stopped first so no seek fires after the
        // player stops.
        progressHandler.removeCallbacksAndMessages(null)
        player.removeProgressListener(this)
        pausePlayback()
        isPrepared = false
        trimmerView.fromRestore = true
    }

    /**
     * Called after each range change; both branches leave the player at startPosition when the
     * file exists.
     */
    private fun seekOrResume() {
        // While playing, only the position is moved and playback is not restarted.
        if (player.isPlaybackRunning()) {
            player.seekTo(startPosition)
        } else {
            resumePlayback()
        }
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    private fun resumePlayback() {
        startPlayback()
    }

    /**
     * Stops the player and every progress timer, but the 200 ms handler loop keeps running.
     */
    private fun pausePlayback() {
        player.stop()
        disposeTimer()
    }

    private fun startPlayback() {
        audioInfo?.let {
            // A null path leaves the let block, yet the size listener and the progress timer below
            // still start; so does a missing file.
            val path = it.path ?: return@let
            val audioFile = File(path)
            if (audioFile.exists()) {
                // The first start opens the file and sets up listeners; later starts just seek
                // back to the selection start and play: pause() resumes the opened player, while
                // start() would load the source again from 0.
                if (!isPrepared) {
                    isPrepared = true
                    val url = Uri.fromFile(audioFile).toString()
                    player.openString(url, true, true)
                    player.seekTo(startPosition)
                    player.addProgressListener(this)
                    // Starts the 200 ms loop that checks the position against endPosition.
                    progressHandler.sendEmptyMessage(1)
                } else {
                    player.seekTo(startPosition)
                    player.pause()
                }
            }
        }
        // The same listener each time; the player's listener set keeps it once.
        player.addVideoSizeListener(videoSizeListener)
        // Each call adds another 30 ms timer; pausePlayback disposes all of them together.
        startProgressTimer()
    }

    override fun onStateChanged(mp: MediaPlayer2, state: Int) {
        when (state) {
            -1 -> {
                progressHandler.sendEmptyMessage(6)
            }
            12 -> {
                // Runs once, and only in trimmer-only mode; in lyric mode the range comes from the
                // lyric view.
                if (!loadComplete && !lrcFollowing) {
                    loadComplete = true
                    // Uses the model's duration unless it is null or 0, then the player's.
                    trimmerView.onAudioPrepared(audioInfo?.duration.takeIf { it != 0L } ?: mp.getDuration())
                    // A saved range is reused when start is at least 0 and end is above 0;
                    // otherwise the selection defaults to 0 to 5000.
                    startPosition = if (audioInfo?.startTime ?: 0L >= 0 && audioInfo?.endTime ?: 0L > 0) audioInfo?.startTime
                            ?: 0L else 0L
                    endPosition = if (audioInfo?.startTime ?: 0L >= 0 && audioInfo?.endTime ?: 0L > 0) audioInfo?.endTime
                            ?: 0L else 5000L
                    selectedDuration = endPosition - startPosition
                    trimmerView.selectTimeRange(startPosition, endPosition, initialSync)
                    initialSync = false
                    refreshTimeLabels()
                }
            }
            31 -> {
                player.seekTo(startPosition)
                player.start()
            }
        }
    }

    /**
     * Does nothing before the file is opened; a position at or past endPosition, e.g. 30000 with
     * end 30000, seeks back to startPosition.
     */
    private fun refreshLrcPosition() {
        if (isPrepared) {
            val currTimeLong = player.getProgressPosition()
            if (currTimeLong >= endPosition) {
                player.seekTo(startPosition)
            }
        }
    }

    /**
     * The length label shows ">30s" above 30, "<5s" below 5, and the formatted value otherwise.
     */
    private fun refreshTimeLabels() {
        val startTime = TimeFormatter.toSeconds(startPosition)
        val endTime = TimeFormatter.toSeconds(endPosition)
        val selectTime = TimeFormatter.toSeconds(selectedDuration)
        tvStartTime.text = MediaUtils.formatDuration(startTime)
        tvEndTime.text = MediaUtils.formatDuration(endTime)
        if (selectTime > 30) {
            tvLimitTime.text = ">30s"
        } else if (selectTime < 5) {
            tvLimitTime.text = "<5s"
        } else {
            tvLimitTime.text = MediaUtils.formatDuration(selectTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.removeVideoSizeListener(videoSizeListener)
        lrcView.release()
    }

    interface TrimmerListener {
        fun onCloseClicked()
        fun onTrimConfirmed(audioModel: CaptureAudioModel?)
    }

    fun setTrimmerListener(trimmerListener: TrimmerListener) {
        this.trimmerListener = trimmerListener
    }

    private fun logPageView() {
        EventLogger.getInstance().recordPage("video_cut", "", pageName, ArrayMap<String, Any>())
    }

    fun logAction(action: String) {
        EventLogger.getInstance().recordClick("video_cut", action, pageName, LinkedHashMap<String, Any>())
    }

    companion object Factory {
        /**
         * Stores the model under "audio_info", the key that onActivityCreated reads back.
         */
        fun newInstance(audioModel: CaptureAudioModel): RecordingTrimmerFragment {
            val fragment = RecordingTrimmerFragment()
            val bundle = Bundle()
            bundle.putParcelable("audio_info", audioModel)
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun startProgressTimer() {
        // Emits at once and then every 30 ms on the main thread, pushing the player position into
        // the trimmer; errors are ignored and the onSubscribe callback stores each timer.
        Observable.interval(0, 30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe({
            trimmerView.setPlayTime(player.getProgressPosition())
        }, IgnoreErrorConsumer, NoopAction, ({
            if (timerDisposable == null) {
                timerDisposable = CompositeDisposable()
            }
            timerDisposable?.add(it)
        }))
    }

    private fun disposeTimer() {
        // Only a live container is disposed and dropped, so startProgressTimer creates a new one
        // next time.
        timerDisposable?.takeIf { !it.isDisposed }?.let {
            it.dispose()
            timerDisposable = null
        }
    }
}
