/*
 * Implements the preview presenter by forwarding each call to a RecordPreviewPlayer it owns and
 * registering itself as that player's listener, so player events come back here and are relayed to
 * the PreviewCallback view. Setup failures in prepare and later player errors both end in view
 * error callbacks. Only the prepared-state event is moved onto the main thread.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.lorrenia.recorder.recorderlib.preview.contract.BasePreviewPresenter
import com.lorrenia.recorder.recorderlib.preview.playback.RecordPreviewPlayer
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.common.SMMediaException

class PreviewPresenter : BasePreviewPresenter(), RecordPreviewPlayer.PreviewListener {


    private val recorder = RecordPreviewPlayer()

    init {
        // Without this the player's prepared, progress and error events would not reach this
        // presenter.
        recorder.listener = this
    }

    override fun prepare(info: SongRecordInfo) {
        try {
            recorder.setRecordInfo(info)
        } catch (e: SMMediaException) {
            // Exception code 100001 goes to onAudioError; any other SMMediaException goes to
            // showInitAVServerError, and other exception types are not caught here.
            if (e.errCode == 100001) {
                view?.onAudioError(e)
            } else {
                view?.showInitAVServerError(e)
            }
        }
    }


    override fun getRecordInfo(): SongRecordInfo {
        // Throws NullPointerException if the player holds no record info yet, for example before
        // prepare has been called.
        return recorder.songRecordInfo!!
    }

    override fun setSurface(surface: Surface, width: Int, height: Int) {
        recorder.setSurface(surface, width, height)
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        recorder.setSurfaceHolder(surfaceHolder)
    }

    override fun setPreviewSize(width: Int, height: Int) {
        recorder.setVideoSize(width, height)
    }

    override fun startPreview() {
        recorder.prepareVideo()
    }

    override fun pause() {
        recorder.pauseAudio()
    }

    override fun stopRecording() {
        recorder.stopAudio()
    }

    override fun seekTo(position: Long) {
        recorder.seekTo(position)
    }

    override fun stopPlayback() {
        recorder.resetVideoPlayer()
    }

    override fun resumePlayback() {
        recorder.release()
    }

    override fun isPlaying(): Boolean {
        return recorder.isPlaying
    }

    /**
     * Music volume goes to the player's audio player volume, while setVoiceVolume below uses the
     * player's plain setVolume.
     */
    override fun setVolume(volume: Int) {
        recorder.setAudioPlayerVolume(volume)
    }

    override fun setVoiceVolume(volume: Int) {
        recorder.setVolume(volume)
    }

    override fun applyEffect(effectType: EffectType, params: FloatArray) {
        recorder.setEffectParams(effectType, params)
    }

    override fun setEffectParams(effectType: EffectType, param1: Float?, param2: Float?) {
        recorder.setReverbParams(effectType, param1, param2)
    }

    override fun setAudioEffect(effectType: EffectType) {
        recorder.applyEffect(effectType)
    }

    override fun setEffectLevel(index: Int, level: Int) {
        recorder.setTrackVolume(index, level)
    }


    override fun onError(e: SMAudioException) {
        // The SMAudioException is not passed on; the view gets the default null exception.
        view?.showInitAVServerError()
    }

    override fun onPreparedState(duration: Long, videoWidth: Int, videoHeight: Int) {
        // Posted to the main looper so the view is updated on the UI thread; onProgress below
        // calls the view directly on the calling thread.
        Handler(Looper.getMainLooper()).post {
            view?.onProgressChanged(duration, videoWidth, videoHeight)
        }
    }

    override fun onProgress(position: Long) {
        view?.onPlayPosition(position)
    }

    override fun onPlaybackFinished() {
    }

}
