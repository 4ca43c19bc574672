/*
 * Preview presenter that forwards nearly every call to one CapturePreviewEditor it creates, and
 * turns that engine's playback callbacks into PreviewView updates. It registers itself as the
 * engine's playback listener at construction, so callbacks can arrive as soon as the engine plays.
 * Every trim-range change also seeks audio to 0. Applying an audio model runs on an IO thread, and
 * volumes are clamped to 0..100 before they reach the engine.
 */
package com.quasato.lorrenia.capturelib.previewandedit.impl

import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.previewandedit.CapturePreviewEditor
import com.quasato.lorrenia.capturelib.previewandedit.PreviewPresenter
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.common.SMMediaException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable

class PreviewPresenterImpl : PreviewPresenter(), CapturePreviewEditor.PlaybackListener {

    private val engine = CapturePreviewEditor()

    init {
        engine.playbackListener = this
    }

    override fun setCaptureInfo(captureInfo: CaptureInfo) {
        // Assigning engine.captureInfo may throw SMMediaException. Error code 100001 goes to
        // onFatalError and any other code goes to onError; the exception is not rethrown.
        try {
            engine.captureInfo = captureInfo
        } catch (e: SMMediaException) {
            if (e.errCode == 100001){
                view?.onFatalError(e)
            }else{
                view?.onError(e)
            }
        }
    }

    override fun applyAudioModel(audioModel: CaptureAudioModel?) {
        // The engine call and the seek both run on an IO thread; the Callable's Unit result only
        // signals completion to the consumers.
        val task = Observable.fromCallable(Callable {
            engine.applyAudioModel(audioModel)
            seekAudioTo(0)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view?.setLoading(true)
            }, Consumer {
                // Failures are logged under this tag and the view's loading state is set to false;
                // nothing is rethrown.
                AppLog.e("setBackgroundMusicPathError", it)
                view?.setLoading(false)
            })
        addDisposable(task)
    }

    override fun setTrimRangeAndPlay(start: Long, end: Long) {
        engine.setPlayRange(start, end, true)
        // Audio is sought to 0 after every range change, whether or not playback is asked to
        // start.
        seekAudioTo(0)
    }

    override fun setTrimRange(start: Long, end: Long) {
        engine.setPlayRange(start, end, false)
        seekAudioTo(0)
    }

    override fun getEngineCaptureInfo(): CaptureInfo? {
       return engine.captureInfo
    }

    override fun setSurface(surface: Surface, width: Int, height: Int) {
        engine.setSurface(surface, width, height)
    }

    override fun setSurfaceHolder(holder: SurfaceHolder) {
        engine.setSurfaceHolder(holder)
    }

    override fun setVideoSize(width: Int, height: Int) {
        engine.setVideoSize(width, height)
    }

    override fun release() {
        engine.releaseVideoSurface()
    }

    override fun pause() {
        engine.pauseAudio()
    }

    override fun stopAudio() {
        engine.stopAudio()
    }

    /**
     * Public, but not declared in PreviewPresenter, so callers holding the abstract type cannot
     * reach it; the trim and audio-model paths above use it.
     */
    fun seekAudioTo(timeMs: Long) {
        engine.seekAudioTo(timeMs)
    }

    override fun resetVideo() {
        engine.resetVideo()
    }

    override fun releaseEditor() {
        engine.release()
    }

    override fun setVocalVolume(volume: Int, playOfMove: Boolean) {
        // Clamps to 0..100: for example, -5 gives 0, 150 gives 100 and 40 stays 40.
        val temp = when {
            volume < 0 -> {
                0
            }
            volume > 100 -> {
                100
            }
            else -> {
                volume
            }
        }
        engine.setAccompanyVolume(temp, playOfMove)
    }

    override fun setBgmVolume(volume: Int, playOfMove: Boolean) {
        // Applies the same 0..100 clamp as setVocalVolume before the value is passed on.
        val temp = when {
            volume < 0 -> {
                0
            }
            volume > 100 -> {
                100
            }
            else -> {
                volume
            }
        }
        engine.setVocalVolume(temp, playOfMove)
    }

    override fun setCoverInfo(info: EditVideoCoverModel) {
        engine.setCoverInfo(info)
    }

    /**
     * 开始播放 markTime回调当时视频时间
     */
    override fun onPlayStarted(markTime: Long, width: Int, height: Int) {
        // A new Handler is made for each call and posts to the main looper, so the view is updated
        // on the main thread whatever thread the engine calls from.
        Handler(Looper.getMainLooper()).post {
            view?.onPlaybackPosition(markTime, width, height)
        }
    }

    /**
     * 播放结束
     */
    override fun onPlayFinished() {
    }

    /**
     * 暂停播放
     */
    override fun onPlayPaused() {
    }

    /**
     * 播放进度
     */
    override fun onPlayProgress(timeMS: Long) {
        // Forwarded at once on the calling thread, unlike onPlayStarted, which posts to the main
        // looper.
        view?.onProgress(timeMS)
    }
}
