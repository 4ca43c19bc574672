/*
 * Drives the song edit screen. Microphone config, microphone lists, lyrics and the cover are built
 * on the io scheduler and handed to the view on the main thread, and every subscription except
 * reset's is registered with addDisposable. songRecordInfo comes from load() and feeds the cover,
 * the engine setup and the latency report. microphoneModel arrives with the config and is required
 * by loadLyricFile. stop() records the volume, sets the volume ratio to 1, prepares the engine and
 * runs a latency test. onLatencyResult or release restores that volume and frees the controller.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import android.graphics.Bitmap
import android.media.AudioManager
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.VideoUtils
import com.lorrenia.framework.utils.VolumeHelper
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel
import com.lorrenia.recorder.recorderlib.bean.ReportLatencyRequest
import com.lorrenia.recorder.recorderlib.log.RecordEventReporter
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.preview.contract.BaseLyricPresenter
import com.lorrenia.recorder.recorderlib.preview.contract.LyricView
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.recorderinterfacelib.model.SongRecordLyricInfo
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.GlobParam
import com.lorrenia.quasato.audio.server.SMAudioServer
import com.lorrenia.quasato.controller.LatencyController
import com.lorrenia.quasato.general.latency.AudioConfigManager
import com.lorrenia.quasato.general.latency.LatencyDbManager
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.utils.StorageUtils
import io.reactivex.Observable
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.ceil

class SongEditPresenter : BaseLyricPresenter(), LatencyController.LatencyListener {

    /**
     * Volume level captured by start() and stop(). While it is null, restoreSystemVolume changes
     * nothing.
     */
    private var lastAudioVolume: Int? = null
    /**
     * Non-null only after startAudioEngine succeeds. onLatencyResult, release and the engine's
     * catch block all release it and set it back to null.
     */
    private var latencyController: LatencyController? = null
    private var songRecordInfo: SongRecordInfo? = null
    /**
     * Stays null until the config request maps a result, and loadLyricFile returns at once until
     * then.
     */
    private var microphoneModel: MicrophoneAdaptiveModel? = null
    /**
     * Volatile because buildMicListModel writes it on the io thread while main-thread code reads
     * it.
     */
    @Volatile
    private var selectedMicrophone: String? = null
    private val mSMAppDataUtils: SMRecordDataUtils by lazy() { SMRecordDataUtils.get() }
    /**
     * True from the moment stop() starts a test until a result arrives or release runs.
     */
    private var latencyTestRunning = false

    override fun load(songData: SongRecordInfo) {
        songRecordInfo = songData
    }

    override fun attachView(lyricView: LyricView) {
        super.attachView(lyricView)
        // Starts from the persisted choice. buildMicListModel may replace it when the list is
        // built.
        selectedMicrophone = SMRecordDataUtils.get().selectedMicrophone
        if (AppPreferences2.isSupportSTMicrophone) {
            loadMicrophoneConfig()
        }
    }

    /**
     * Deletes the record's working directory. When draftId is positive it also deletes that
     * draft's recording and compress entries. Null data or a null or empty filesDir does nothing,
     * and a missing or non-positive draftId removes only the files.
     */
    override fun setRecordInfo(data: SongRecordInfo?) {
        //清理缓存
        data?.filesDir?.let { filesDir ->
            if (filesDir.isNotEmpty()) {
                StorageUtils.deleteFile(File(filesDir))
                val draftId = data.draftId ?: 0L
                if (draftId > 0) {
                    RecordingRepository.getInstance().deleteRecordingById(draftId)
                    RecordingRepository.getInstance().deleteCompressEntryById(draftId)
                }
            }
        }
    }

    /**
     * Fetches microphone config network-first under the cache key "record_mic_config". The map
     * step runs on io, stores the model and builds the item list. A non-empty list is then saved
     * as JSON, and the system volume is raised by the selected entry's systemVolumeIncreased when
     * that value is positive.
     */
    private fun loadMicrophoneConfig() {
        val apiObserver = object : ApiObserver<List<MicrophoneAdapter.ItemModel>>() {
            override fun onSuccess(list: List<MicrophoneAdapter.ItemModel>?) {
                if (!list.isNullOrEmpty()) {
                    SMRecordDataUtils.get().saveMicrophoneList(JsonUtils.toJson(list))
                    // selectedMicrophone here is the value buildMicListModel may have just set, so
                    // a default first entry also gets its volume boost.
                    val increased = microphoneModel?.microphoneConfigList?.firstOrNull { it.model == selectedMicrophone }?.systemVolumeIncreased ?: 0
                    if (increased > 0) {
                        setSystemVolume(increased)
                    }
                }
            }

            override fun onFinish() {

            }

            override fun onDestroy2() {
                LogUtils.verbose("songEditPresenter", "loadMicrophoneData onNetError")
            }

            override fun showError(code: Int, message: String?) {
                LogUtils.verbose("songEditPresenter", "loadMicrophoneData error code = $code, message = $message")
            }

        }
        RecorderHttpClient.getApi().microphoneConfig
                .compose(RxCache.networkFirstTransformer("record_mic_config", MicrophoneConfigType().type))
                .map {
                    microphoneModel = it
                    buildMicListModel(it, selectedMicrophone)
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        apiObserver
                )
        addDisposable(apiObserver.disposable)
    }

    /**
     * Drops entries with a null or empty model. An entry is marked selected if it matches
     * selectedMicrophone, or if it is the first kept entry when no microphone is selected, and
     * that model is written back to this.selectedMicrophone. For kept entries [A, B]: a null
     * selection selects A and stores A, while "B" selects B. A name that matches no entry selects
     * nothing and leaves the field unchanged.
     */
    private fun buildMicListModel(microphoneModel: MicrophoneAdaptiveModel?, selectedMicrophone: String?): List<MicrophoneAdapter.ItemModel> {
        if (microphoneModel == null) {
            return emptyList()
        } else {
            return microphoneModel.microphoneConfigList
                    .filter { !it.model.isNullOrEmpty() }
                    .mapIndexed { index, it ->
                        val isSelected = (selectedMicrophone.isNullOrEmpty() && index == 0) || it.model == selectedMicrophone
                        if (isSelected) {
                            this.selectedMicrophone = it.model
                        }
                        MicrophoneAdapter.ItemModel(it.model
                                ?: "", it.iconUrl, it.name, isSelected)
                    }
        }
    }

    /**
     * 设置系统音量
     */
    fun setSystemVolume(volumeUp: Int) {
        // Scales the music stream's volume percent by (100 + volumeUp)%, rounding up. For example,
        // 40% with volumeUp 25 gives ceil(40 * 125 * 0.01) = 50%. At 0% scaling cannot raise
        // anything, so a tip is shown instead.
        val helper = VolumeHelper(App.INSTANCE)
        helper.streamType = AudioManager.STREAM_MUSIC
        if (helper.volumePercent == 0) {
            ToastUtils.show(R.string.recorderlib_system_volume_zero_tip)
        } else {
            val finalVolume = ceil((helper.volumePercent * (volumeUp + 100)).toDouble() * 0.01f).toInt()
            helper.adjustToVolumePercent(finalVolume)
        }
    }

    /**
     * Rebuilds the list with the given microphone as the selection on io. A non-empty result is
     * shown and then applied, and any error is ignored.
     */
    override fun loadLyricFile(microphone: String) {
        if (microphoneModel == null) return
        addDisposable(Observable.fromCallable(Callable { buildMicListModel(microphoneModel, microphone) })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isNotEmpty()) {
                        view?.showLyricLines(it)
                        applySelectedMicrophone()
                    }
                }, ErrorIgnorer))
    }

    /**
     * Persists the selection only when it differs from the stored one. It then sets the ST flag
     * from the matching config entry, which is false when no entry matches, and passes that
     * entry's music and voice volumes to the view as codes 1 and 2.
     */
    private fun applySelectedMicrophone() {
        val newMic = selectedMicrophone ?: return
        if (newMic == SMRecordDataUtils.get().selectedMicrophone) return
        SMRecordDataUtils.get().selectedMicrophone = selectedMicrophone

        val selected = microphoneModel?.microphoneConfigList?.firstOrNull { it.model == selectedMicrophone }
        SMRecordDataUtils.get().setSTMicrophone(selected?.isSTMicrophone == true)
        view?.onTimeUpdate(1, selected?.musicVolume)
        view?.onTimeUpdate(2, selected?.voiceVolume)

    }

    /**
     * A null lyric or a failed load both end in onComplete. A loaded lyric is shown from position
     * 0.
     */
    override fun loadLyric(lyric: SongRecordLyricInfo?) {
        if (lyric == null) {
            view?.onComplete()
        } else {
            addDisposable(Observable.fromCallable(LyricLoader(lyric))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        this.view?.showLyric(it, 0)
                    }, {
                        view?.onComplete()
                    })
            )

        }
    }

    override fun start() {
        lastAudioVolume = com.lorrenia.framework.utils.DeviceUtils3.getVolumeLevel(App.INSTANCE.applicationContext)
    }

    /**
     * The ratio is set to 1 before the engine is prepared. The test starts only if
     * startAudioEngine left a controller, meaning no SMAudioException was thrown.
     */
    override fun stop() {
        //开始之前记录音量，结束之后恢复上次音量
        lastAudioVolume = com.lorrenia.framework.utils.DeviceUtils3.getVolumeLevel(App.INSTANCE.applicationContext)
        com.lorrenia.framework.utils.DeviceUtils3.setVolumeRatio(App.INSTANCE.applicationContext, 1f)
        view?.onStart()
        startAudioEngine()

        latencyController?.let {
            latencyTestRunning = true
            it.start()
        }

    }

    /**
     * Any previous controller is released before a new one is built. Adaptation type 2 forces
     * 44100 Hz mono, the same override reportLatency applies, so saved latency keys match the
     * engine's parameters.
     */
    fun startAudioEngine() {
        latencyController?.release()
        val audioConfig = AudioConfigManager.getAudioConfig()
        try {
            val audioAdaptationType = songRecordInfo?.audioInfo?.audioAdaptationType ?: 0
            var sampleRate = audioConfig.samplerate
            var channelCfg = audioConfig.recordChannelCount
            if (audioAdaptationType == 2) {
                sampleRate = 44100
                channelCfg = 1
            }
            GlobParam.getInstance().audioAdaptationType = audioAdaptationType
            GlobParam.getInstance().recorderChannel = channelCfg
            SMAudioServer.globalInit(GlobParam.getInstance())

            // The controller is stored before setAudioParams so that a throw from that call still
            // lets the catch block release it.
            val controller = LatencyController()
            controller.setLatencyListener(this)
            this.latencyController = controller
            controller.setAudioParams(sampleRate
                    , 2, audioConfig.bufferSize, songRecordInfo?.audioInfo?.hardwareLatency ?: 0)
        } catch (e: SMAudioException) {
            e.printStackTrace()
            // Clearing the controller keeps stop() from starting a test on a failed engine.
            latencyController?.release()
            latencyController = null
            ToastUtils.show(ResourceUtils.getString(R.string.recording_auto_latency_failed))
        }
    }

    /**
     * Restores the recorded volume, then stops and frees any controller. With no controller, only
     * the volume and flag change.
     */
    override fun release() {
        AppLog.debug("mLastAudioVolume:$lastAudioVolume")
        restoreSystemVolume(lastAudioVolume)
        latencyTestRunning = false
        latencyController?.stop()
        latencyController?.release()
        latencyController = null

    }

    override fun onProgress3(current: Long, max: Long) {
        // Converts progress to a percent: 30 of 120 gives 25. A max of 0 throws
        // ArithmeticException from the Long division.
        view?.onErrorCode((current * 100 / max).toInt())
    }

    override fun onLatencyResult(latency: Int) {
        AppLog.debug("mLastAudioVolume:$lastAudioVolume")
        restoreSystemVolume(lastAudioVolume)
        latencyTestRunning = false
        // A latency of 0 is neither saved nor reported, but the view still receives it.
        if (latency != 0) {
            reportLatency(latency)
        }
        view?.onProgress(latency)
        latencyController?.release()
        latencyController = null
    }

    private fun restoreSystemVolume(lastAudioVolume: Int?) {
        lastAudioVolume?.let {
            com.lorrenia.framework.utils.DeviceUtils3.setVolumeLevel(App.INSTANCE.applicationContext, it)
        }
    }

    /**
     * Runs only once songRecordInfo is set. A non-blank vocal cover URL wins. Otherwise video
     * records use the local cover file and other records use the type-based URL. This work runs on
     * io because it may do file I/O or a blocking Glide download, and its errors go to
     * onLoadError.
     */
    override fun loadCover() {
        songRecordInfo?.let { recordInfo ->
            addDisposable(Observable.fromCallable(Callable {
                val coverUrl = songRecordInfo?.audioInfo?.audioVocal?.coverUrl
                if (coverUrl.isNullOrBlank()) {
                    if (recordInfo.isVideoRecordType()) {
                        resolveCoverPath()
                    } else {
                        resolveCoverUrl()
                    }
                } else {
                    songRecordInfo?.audioInfo?.audioVocal?.coverUrl
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({
                        // A missing cover shows as empty text.
                        this.view?.showText(it ?: "")
                    }, {
                        this.view?.onLoadError(it)
                    }))
        }
    }


    /**
     * Reuses cover.jpg in filesDir when it exists. Otherwise it extracts the frame at time 0 from
     * the original video output and saves it there as a JPEG at quality 90. It returns the path
     * only if that save succeeds, and null otherwise.
     */
    private fun resolveCoverPath(): String? {
        val songEditCoverFile = File(songRecordInfo?.filesDir, "cover.jpg")
        if (songEditCoverFile.exists()) {
            return songEditCoverFile.absolutePath
        } else {
            AppLog.error("cover file is not exists : ${songEditCoverFile.absolutePath}")
            val videoFramePath = songRecordInfo?.videoInfo?.originVideoOutputPath
            val videoFrameBitmap = VideoUtils.extractFrame(videoFramePath, 0)
            val saved = BitmapUtils2.saveToFile(videoFrameBitmap, Bitmap.CompressFormat.JPEG, 90, songEditCoverFile)
            // The bitmap is recycled whether or not the save succeeds.
            BitmapUtils2.recycle(videoFrameBitmap)
            if (saved) {
                return songEditCoverFile.absolutePath
            }
            return null
        }
    }

    private fun resolveCoverUrl(): String? {
        return when (songRecordInfo?.type) {
            3,
            5 ->
                //如果是用户，则判断是否有注册用户，有注册用户取注册用户图像，没有则取临时用户图像
                if (UserManager.instance.isRegisteredUser() && !UserManager.instance.currentUser?.avatar.isNullOrBlank()) {
                    // submit().get() blocks until Glide has the file and throws if the download
                    // fails. That exception reaches loadCover's error handler.
                    GlideSdk.with(App.INSTANCE).asFile()
                            .load(UserManager.instance.currentUser?.avatar)
                            .submit().get().absolutePath
                } else {
                    (UserManager.instance.currentUser?.avatar ?: this.songRecordInfo?.mediaInfo?.song?.cover_image)
                }
            else -> this.songRecordInfo?.mediaInfo?.song?.cover_image
        }
    }


    /**
     * 延迟结果回报
     */
    private fun reportLatency(latency: Int) {
        // Saves the result locally first and uploads it only when online, so offline results are
        // stored but never sent. Type 0 also stores the latency through setVoiceVolume. Type 2
        // reports 44100 Hz mono to match startAudioEngine, and other types use the audio config's
        // values.
        val userId = UserManager.instance.currentUserId
        val audioConfig = AudioConfigManager.getAudioConfig()
        var curSamplerate = audioConfig.samplerate
        var curChannelCount = audioConfig.recordChannelCount
        val specialAdaptationType = this.songRecordInfo?.audioInfo?.audioAdaptationType ?: 0

        when (specialAdaptationType) {
            0 -> {
                SMRecordDataUtils.get().setVoiceVolume(latency)
            }
            2 -> {
                curSamplerate = 44100
                curChannelCount = 1
            }
        }
        SMRecordDataUtils.get().setAdaptationLatency(specialAdaptationType, latency)
        LatencyDbManager.getInstance().saveDefaultLatency(specialAdaptationType, curSamplerate, curChannelCount, audioConfig.streamType, latency)
        RecordEventReporter.logBufferLatency(audioConfig.bufferSize, latency)

        if (!NetworkMonitor.isOnline()) {
            //网络不可用
            return
        }

        val reportLatencyRequest = ReportLatencyRequest(
                DeviceIdUtils.getDeviceId(), userId, curSamplerate, curChannelCount,
                audioConfig.streamType, latency, audioConfig.bufferSize, specialAdaptationType, false
        )
        AppLog.debug("saveAndReportLatencyResult()--->>>reportLatencyRequest = $reportLatencyRequest")

        // On a successful upload this observer clears the local override saved under the same
        // keys.
        val observer = LatencyReportObserver(reportLatencyRequest)
        RecorderHttpClient.reportLatency2(reportLatencyRequest)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(observer
                )
        addDisposable(observer.disposable)
    }

    /**
     * Requests the post reward on io. PostRewardHandler caches a placeholder when the reward
     * succeeds, and the subscription is made with subscribeQuietly.
     */
    override fun reset() {
        RecorderHttpClient.getApi().postReward
                .doOnNext(PostRewardHandler)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeQuietly()
    }


}
