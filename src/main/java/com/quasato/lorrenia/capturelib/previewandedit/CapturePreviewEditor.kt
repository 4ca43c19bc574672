/*
 * Pairs a video controller with an audio preview controller so a captured clip can be previewed
 * while its soundtrack is edited. Setting captureInfo builds the video controller and loads the
 * clip's output path. When the video reports onPrepared, the editor stores the duration, rebuilds
 * the audio server from the vocal, background and group entries of captureInfo, and starts audio.
 * Audio state callbacks then drive the video, and status results start or stop a 30 ms timer that
 * reports the video position and seeks audio back to 0 at the end. Edits to the background track,
 * range and volumes go to the audio player and, when updateInfo is true, back into
 * captureInfo.videoInfo.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.AudioPlayerController
import com.quasato.lorrenia.capturelib.VideoCaptureController
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.audio.exception.AudioErrorCodes
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.parms.SMAudioInfo
import com.lorrenia.quasato.audio.parms.SMAudioResult
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.utils.NativeLibLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 编辑和预览的控制者
 * <p>
 * 1.解析音频和视频
 * <p>
 * 2.渲染音频和视频
 */
internal class CapturePreviewEditor : AudioPlayerController.PlayStateListener, AudioPlayerController.PlaybackCallbacks, VideoCaptureController.PlaybackListener {

    /**
     * 播放的时长
     */
    private var duration: Long = 0
    /**
     * Set only by onPrepared, so onResume does nothing until the video is ready.
     */
    private var prepared: Boolean = false
    /**
     * Every assignment, even of the same object, replaces videoPlayer with a new controller.
     * Surface calls made earlier are either dropped, because videoPlayer was null, or stay on the
     * previous controller.
     */
    var captureInfo: CaptureInfo? = null
        set(value) {
            field = value
            initVideoPlayer()
        }

    /**
     * Recreated by each initAudioServer call after the previous one is released. It stays null
     * until the video is first prepared, so audio calls made before that do nothing.
     */
    private var audioHolder: AudioPreviewController? = null


    private var videoPlayer: VideoCaptureController? = null
    /**
     * Collects the interval subscriptions. It is set to null after disposal so the next start
     * creates a new one.
     */
    private var progressDisposable: CompositeDisposable? = null

    /**
     * Never reassigned in this class, so onPrepared always restarts audio.
     */
    private var playWhenReady = true

    interface PlaybackListener {

        fun onPlayPaused()
        fun onPlayStarted(duration: Long, width: Int, height: Int)
        fun onPlayFinished()
        fun onPlayProgress(progress: Long)
    }

    /**
     * Receives start, 30 ms progress, finish and audio-error pause events; every call to it is
     * null-safe.
     */
    var playbackListener: PlaybackListener? = null

    /**
     * 设置视频路径，扒视频进行解析
     */
    fun setVideoPath(videoPath: String) {
        if (videoPath.isEmpty()) throw SMMediaException(100007, "video path must not be null or empty!!!")
        videoPlayer?.setVideoPath(videoPath)
    }

    fun applyAudioModel(audioModel: CaptureAudioModel?) {
        // A null model removes the background track. The BGM entry is reset, the vocal is
        // re-enabled, and the whole audio server is rebuilt and restarted.
        if (audioModel == null) {
            //如果是空的话就代表要静音了
            captureInfo?.videoInfo?.audioBGM?.reset()//还原成空的
            captureInfo?.videoInfo?.audioVocal?.isSelected = true//录音的默认就是开启的
            initAudioServer()//还原了之后就要初始化server
            restartAudio()
        } else {
            if (audioModel.path.isNullOrEmpty() || audioModel.duration <= 0) throw SMAudioException(100007, "Accompany path could not be null or duration could not <= 0!")
            // The source length is the editor's duration field, taken from the prepared video.
            // audioModel.duration is only validated above and copied below.
            val sourceParam = SMSourceParam.build().setPath(audioModel.path).setNeedDecrypt(NativeLibLoader.needDecrypt(audioModel.path)).setDuration(duration)
            audioHolder?.getPlayer()?.prepareSource(sourceParam)//初始化音频数据
            captureInfo?.videoInfo?.audioBGM?.id = audioModel.id
            captureInfo?.videoInfo?.audioBGM?.path = audioModel.path
            captureInfo?.videoInfo?.audioBGM?.duration = audioModel.duration
            captureInfo?.videoInfo?.audioBGM?.name = audioModel.name
            captureInfo?.videoInfo?.audioBGM?.author = audioModel.author
            captureInfo?.videoInfo?.audioBGM?.coverUrl = audioModel.coverUrl
            // This fixed multiplier is read later by setAccompanyVolume as the BGM volume gain.
            captureInfo?.videoInfo?.audioBGM?.volumeGain = 2f
            // This check must run before lyricPath is overwritten below, because it compares the
            // old BGM lyric with the new one. For example, an old empty path and a new non-empty
            // path set needShowLyric to true.
            if (captureInfo?.videoInfo?.audioBGM?.lyricPath.isNullOrEmpty() && !audioModel.lyricPath.isNullOrEmpty()) {
                //如果歌词在BGM中不存在，那么就代表歌词需要重新去拉取一次
                captureInfo?.videoInfo?.needShowLyric = true
            }
            captureInfo?.videoInfo?.audioBGM?.lyricPath = audioModel.lyricPath
            captureInfo?.videoInfo?.audioBGM?.startTime = audioModel.startTime
            captureInfo?.videoInfo?.audioBGM?.endTime = audioModel.endTime
            captureInfo?.videoInfo?.audioBGM?.isVideoFile = audioModel.isVideoFile
            captureInfo?.videoInfo?.audioBGM?.trimStartTime = audioModel.trimStartTime
            captureInfo?.videoInfo?.audioBGM?.lyricEndTime = audioModel.lyricEndTime
            captureInfo?.videoInfo?.audioBGM?.subId = audioModel.subId
            captureInfo?.videoInfo?.audioBGM?.idBusinessType = audioModel.idBusinessType
            captureInfo?.videoInfo?.audioBGM?.isSelected = true
            // Runs after the model's duration has been copied, so setPlayRange clamps against the
            // new track length.
            setPlayRange(audioModel.startTime,audioModel.endTime,true)//设置播放的区间
        }
    }

    /**
     * materialInfo 素材文件和开始时间段
     */
    private fun queueMaterials(materialInfo: CaptureGroupModel) {
        // Each material keeps its own start, end and placement in record time. Duration -1 is
        // passed instead of a real length.
        val parms = materialInfo.materialList.map { audio ->
            SMSourceParam.build().setPath(audio.path).setDuration(-1).setStartTime(audio.startTime)
                    .setEndTime(audio.endTime)
                    .setStartInRecordTime(audio.startInRecordTime)
                    .setNeedDecrypt(audio.needDecrypt)
        }
        // An empty material list sends nothing to the player.
        if (parms.isNotEmpty()) {
            audioHolder?.getPlayer()?.prepareSources(parms);

        }
    }

    /**
     * 在音频拖动的时候进行预览
     */
    fun setPlayRange(start: Long,end: Long,updateInfo: Boolean){
        var endP = end
        //出现两个文件之间的截取超出边界的情况，就恢复起来
        if(end > (captureInfo?.videoInfo?.audioBGM?.duration?:0)){
            // For example, end 65000 with a BGM duration of 60000 trims to 0..60000. Without a BGM
            // entry the fallback is 0, so any positive end becomes 0. The start value is never
            // clamped.
            endP = captureInfo?.videoInfo?.audioBGM?.duration?:0
        }

        audioHolder?.getPlayer()?.trimRange(start,endP)
        // Passing false lets a drag preview the range without changing the saved start and end.
        if(updateInfo){
            captureInfo?.videoInfo?.audioBGM?.startTime = start
            captureInfo?.videoInfo?.audioBGM?.endTime = endP
        }
    }

    /**
     * 伴奏的音量
     */
    fun setAccompanyVolume(volume: Int,updateInfo: Boolean) {
        audioHolder?.getPlayer()?.let {
            it.setGain(NativeLibLoader.volumeToGain(volume, captureInfo?.videoInfo?.audioBGM?.volumeGain?:2f))
        }
        if(updateInfo){
            captureInfo?.videoInfo?.audioBGM?.volume = volume
        }
    }

    /**
     * 人声的音量
     */
    fun setVocalVolume(volume: Int,updateInfo:Boolean) {
        audioHolder?.getPlayer()?.let {
            // Uses the vocal gain, which defaults to 1f, and passes the result to setPitch.
            val pitch = NativeLibLoader.volumeToGain(volume, captureInfo?.videoInfo?.audioVocal?.volumeGain?:1f)
            it.setPitch(pitch)
        }
        if(updateInfo){
            captureInfo?.videoInfo?.audioVocal?.volume = volume
        }
    }

    /**
     * 加载人声的信息
     */
    @Throws(SMAudioException::class)
    fun loadVocalInfo(vocalAbsolutePath: String): SMAudioInfo? {
        if (vocalAbsolutePath.isEmpty()) throw SMAudioException(100007, "Vocal path could not be null!")
        var result: SMAudioInfo? = null
        val sourceParam = SMSourceParam.build().setPath(vocalAbsolutePath).setNeedDecrypt(NativeLibLoader.needDecrypt(vocalAbsolutePath))
        // Returns null when there is no audio holder or player.
        result = audioHolder?.getPlayer()?.probeSource(sourceParam)
        return result
    }

    fun resetVideo(){
        videoPlayer?.setRenderMode()
    }

    fun restartAudio() {
        audioHolder?.start()
    }

    fun stopAudio() {
        audioHolder?.stop()
    }

    fun pauseAudio() {
        audioHolder?.pause()
    }

    fun resumeAudio() {
        audioHolder?.resume()
    }

    override fun onStart() {
        sendStatus(Status2.START)
        AppLog.debug("realStart----》videoServer?.start()")
        // Audio starting also reports START and starts the video.
        videoPlayer?.start()//视频也点击了播放
    }

    override fun onResume() {
        //因为resume会预制的时候就去播放视频，该视频是没有准备之前就去播放了.
        if (prepared) {
            sendStatus(Status2.RESUME)
            videoPlayer?.pause()//视频也重新播放
            playbackListener?.onPlayStarted(duration, videoPlayer?.videoWidth?:0, videoPlayer?.videoHeight?:0)
        }
    }

    override fun onPause() {
        sendStatus(Status2.PAUSE)
        videoPlayer?.resume()
    }

    override fun onStop() {
        sendStatus(Status2.STOP)
        videoPlayer?.stop()//视频也一起停
    }

    override fun onServerResult(result: SMAudioResult<Status2>?) {
        // A null result, or any status not listed, is ignored.
        when (result?.result) {
            Status2.START, Status2.RESUME -> {
                // Each START or RESUME adds another interval subscription to progressDisposable.
                startProgressTimer()
            }
            Status2.PAUSE, Status2.STOP -> {
                stopProgressTimer()
            }
            else -> {
            }
        }
    }

    /**
     * True from seekAudioTo until onLongResult. This keeps the timer's end-of-clip check from
     * issuing a new seek on every 30 ms tick while one is pending.
     */
    private val seeking = AtomicBoolean(false)

    fun seekAudioTo(position: Long) {
        seeking.set(true)
        audioHolder?.seekTo(position)
    }

    override fun onProgress2(position: Long) {
        // Position 0 is accepted. Negative positions are ignored, and so is any position before
        // the video is prepared, because duration is still 0. The audio server and the video are
        // sought to the same position without setting seeking.
        if (position >= 0 && duration > 0) {
            audioHolder?.getPlayer()?.audioServer?.seek(position,0)
            seekVideo(position)
        }
    }

    override fun onLongResult(result: SMAudioResult<Long>?) {
        seeking.set(false)
    }

    fun setSurface(surface:Surface,width:Int,height:Int){
        videoPlayer?.setSurface(surface,width,height)
    }

    fun setSurfaceHolder(surfaceHolder:SurfaceHolder){
        videoPlayer?.setSurfaceHolder(surfaceHolder)
    }

    fun setVideoSize(width:Int,height:Int){
        videoPlayer?.onSurfaceChanged(width, height)
    }

    fun releaseVideoSurface(){
        videoPlayer?.flush()
    }

    /**
     * 初始化音频服务
     */
    @Throws(SMAudioException::class)
    private fun initAudioServer() {
        audioHolder?.release()
        // The controller is built for group playback only when groupInfo is present.
        val syncServer = AudioPreviewController(captureInfo?.videoInfo?.groupInfo != null)
        this.audioHolder = syncServer
        //设置音频混频的基本参数
        syncServer.getPlayer()?.let { server ->
            val r = RecordDataUtils.get()
            val byteLength = r.audioBufferSize.toInt()
            // The last argument is the audio buffer size from the shared record configuration.
            server.init(44100, 2, 512, byteLength)
        }
        // Error and play-end callbacks are registered before any source is loaded.
        attachCallbacks(syncServer)
        //如果是空的话，就不设置伴奏了，默认为原音
        captureInfo?.videoInfo?.audioVocal?.let {
            if(isAudioUsable(it)){
                // isAudioUsable has already required a non-empty path that exists on disk.
                loadVocalInfo(it.path!!)
                setVocalVolume(it.volume,true)
            }
        }
        captureInfo?.videoInfo?.audioBGM?.let {
            if(isAudioUsable(it)){
                // Passes the stored BGM model back in, which re-prepares its source and rewrites
                // the same fields and range.
                applyAudioModel(it)
                setAccompanyVolume(it.volume,true)
            }
        }
        captureInfo?.videoInfo?.groupInfo?.let {
            queueMaterials(it)
        }
        // The editor registers itself only after every source has been queued.
        syncServer.dispatchCommand(this)
        syncServer.setListener(this)
    }

    private fun isAudioUsable(model: CaptureAudioModel):Boolean{
        // All three conditions must hold. Entries that are unselected, have no path or point to a
        // missing file are skipped.
        return model.isSelected && !model.path.isNullOrEmpty() && File(model.path).exists()
    }

    @Throws(SMAudioException::class)
    private fun attachCallbacks(atom: AudioPreviewController) {
        // Registration runs as a sync task on the player. An SMAudioException is captured into the
        // result instead of escaping the Callable, and the result is then passed to
        // checkAndGetResult.
        val result = audioHolder?.getPlayer()?.executeSyncTask(Callable {
            val result = SMAudioResult<Void>()
            try {
                audioHolder?.getPlayer()?.audioServer?.setErrorCallback(atom)
                audioHolder?.getPlayer()?.audioServer?.setPlayEndCallback(atom)
                result.isSuccess = true
            } catch (e: SMAudioException) {
                result.error = e
            }
            result
        })
        audioHolder?.getPlayer()?.checkAndGetResult(result)
    }

    private fun initVideoPlayer(){
        videoPlayer = VideoCaptureController()
        videoPlayer?.setListener(this)
        // The path is set only when an output path exists. Otherwise setVideoPath must be called
        // separately.
        captureInfo?.videoInfo?.originVideoOutputFilePath?.let {
            setVideoPath(it)
        }
    }


    private fun sendStatus(status: Status2) {
        try {
            // A failure here is only printed; the caller continues.
            audioHolder?.getPlayer()?.setStatusListener(status)
        } catch (e: SMAudioException) {
            e.printStackTrace()
        }
    }

    fun getVideoPosition():Long{
        // Returns -1 when there is no video controller, and -1 is never treated as reaching the
        // end.
        return videoPlayer?.currentPosition?:-1
    }

    /**
     * 视频的拖动
     */
    private fun seekVideo(position: Long){
        videoPlayer?.seekTo(position)
    }

    private fun startProgressTimer() {
        // Ticks start immediately and repeat every 30 ms on the main thread. With duration 15000,
        // a tick reading 15010 calls seekAudioTo(0), and later ticks skip the seek until
        // onLongResult clears seeking. Errors are swallowed, and each subscription is stored
        // through the onSubscribe consumer.
        Observable.interval(0, 30, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            val position = getVideoPosition()
            playbackListener?.onPlayProgress(position)
            if (position >= duration && !seeking.get()) {
                //回到0点
                seekAudioTo(0)
            }
        }, IgnoreErrorConsumer, EmptyAction, Consumer<Disposable> {
            // The container is created lazily on the first subscription after a stop.
            if (progressDisposable == null) {
                progressDisposable = CompositeDisposable()
            }
            progressDisposable?.add(it)
        })
    }

    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    private object EmptyAction : Action {
        override fun run() {
        }
    }

    private fun stopProgressTimer() {
        // Disposes every running interval at once. The field is then set to null because a
        // disposed CompositeDisposable would immediately dispose anything added later.
        progressDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                progressDisposable = null
            }
        }
    }

    fun release() {
        resumeAudio()
        audioHolder?.release()
        videoPlayer?.release()
    }

    fun setCoverInfo(coverInfo: EditVideoCoverModel) {
        captureInfo?.videoInfo?.coverInfo = coverInfo
    }

    /**
     * Left empty; progress reaches the listener through the timer instead.
     */
    override fun onProgress(progress: Long) {
    }

    override fun onEnd() {
        playbackListener?.onPlayFinished()
    }

    override fun onError2(code: Int) {
        // Error codes that are not audio errors are ignored here.
        if (AudioErrorCodes.isAudioErrorCode(code)) {
            playbackListener?.onPlayPaused()
        }
    }

    /**
     * The duration is stored before initAudioServer runs because applyAudioModel builds the BGM
     * source from it. Audio is only created once the video is ready, so every prepare builds a new
     * audio server.
     */
    override fun onPrepared(duration: Long, width: Int, height: Int) {
        prepared = true
        this.duration = duration
        captureInfo?.videoInfo?.duration = duration
        playbackListener?.onPlayStarted(duration, width, height)
        //视频准备好之后再初始化音频
        initAudioServer()

        //因为初始化之后，是不播放的，选择好之后，就需要去重新播放下
        if (playWhenReady) {
            AppLog.debug("onPlayReady!!!");
            // The freshly built server does not play by itself, so it is started here.
            restartAudio()
        }
    }

}
