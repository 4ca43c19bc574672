/*
 * Builds a recorder around an audio service picked by the constructor mode and passes volume,
 * pitch and monitor settings through to it. The constructor picks the service and starts a worker
 * HandlerThread, and its Handler runs the service callbacks. startRecording fills the shared
 * RecordConfig and a new SMRecordParams before it calls prepareService. destroy calls stop, then
 * quits the thread, then releases the service. ControllerCallback holds the controller only weakly
 * and posts chat-end and log events onto the worker thread. Subclasses supply the listener binding
 * and the playback methods.
 */
package com.lorrenia.quasato.controller

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.audio.SMRecordParams
import com.lorrenia.quasato.audio.SystemAudioInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.media_service.SMAudioService
import com.lorrenia.quasato.audio.media_service.SMChatAudioServiceImpl
import com.lorrenia.quasato.audio.media_service.SMVocalChallengeServiceImpl
import com.lorrenia.quasato.audio.media_service.SMVoiceRoomServiceImpl
import java.lang.ref.WeakReference

/**
 * Mode 1 creates SMChatAudioServiceImpl and mode 2 creates SMVocalChallengeServiceImpl. Any other
 * value leaves service null, so every service call below is skipped and startRecording returns 0.
 */
abstract class AudioController2(private val mode: Int = 1) {

    /**
     * This is the one RecordConfig instance for the controller; subclasses reach it through
     * getState.
     */
    private val state: RecordConfig = RecordConfig()

    protected var chatEndListener: ChatEndListener? = null

    abstract fun bindChatEndListener(chatEndListener: ChatEndListener)

    protected fun getState(): RecordConfig {
        return state
    }

    /**
     * It is set only in init and cleared in destroy; the private setter stops subclasses from
     * replacing it.
     */
    protected var service: SMVoiceRoomServiceImpl? = null
        private set

    private val workerThread = HandlerThread("audio-push-thread")
    protected val handler: Handler

    private var useFixedSampleRate = false

    /**
     * It is created before handler is assigned, which works because it only keeps a weak reference
     * and reads handler when a callback arrives.
     */
    protected val callback: ControllerCallback = ControllerCallback(this)

    init {
        try {
            when (mode) {
                MODE_VOICE_POKE -> {
                    service = SMChatAudioServiceImpl()
                }
                MODE_VOCAL_CHALLENGE -> {
                    service = SMVocalChallengeServiceImpl()
                }
            }
        } catch (e: UnsatisfiedLinkError) {
            throw e
        }
        // The thread must be started first, because its looper is not ready until then and Handler
        // needs a non-null looper.
        workerThread.start()
        handler = Handler(workerThread.looper)
    }

    fun setUseFixedSampleRate(fixed: Boolean) {
        this.useFixedSampleRate = fixed
    }

    /**
     * If recordState is already RECORDING it returns 0 and keeps the old params. Otherwise it
     * returns prepareService's result, or 0 when there is no service.
     */
    open fun startRecording(context: Context, recordAudioInfo: SystemAudioInfo?, offset: Double, supportVideoCall: Boolean): Int {
        if (state.recordState == RECORDING ) {
            return 0
        }
        state.recordState = RECORDING
        state.recordVoiceState = RECORDING
        state.mRecordParams = SMRecordParams.create()
        state.mRecordParams?.let {
            it.isSupportVideoCall = supportVideoCall
        }
        state.mRecordParams?.let {
            it.latencyadjust = offset
            // When useFixedSampleRate is set the rate is 44100 whatever recordAudioInfo says. When
            // it is not set, a null recordAudioInfo leaves sampleRate and buffersize at the values
            // from SMRecordParams.create.
            if (useFixedSampleRate) {
                it.sampleRate = 44100
            } else {
                recordAudioInfo?.let { audioInfo ->
                    it.sampleRate = audioInfo.samplerate
                }
            }
            recordAudioInfo?.let { audioInfo ->
                it.buffersize = audioInfo.bufferSize
            }
            // Two channels are always used, and every file path and output name or directory is
            // set to an empty string.
            it.channelCount = 2

            it.fileApath = ""
            it.fileBpath = ""
            it.fileCpath = ""
            it.outputName = ""
            it.outputDir = ""
        }

        return service?.prepareService(state.mRecordParams) ?: 0
    }

    /**
     * It only acts while state.isRecording. It sets recordState to STOP but leaves
     * recordVoiceState unchanged.
     */
    open fun stop() {
        if (state.isRecording) {
            state.recordState = STOP
            service?.stopAudioService()
        }
    }

    /**
     * The volume is kept in state.volumeMap, which is skipped if that map is null, and is also
     * sent to the service.
     */
    fun setSoundVolume(type: Int, volume: Int) {
        state.volumeMap?.put(type, volume)
        service?.setVolume(type, volume)
    }

    fun setPitch(type: Int) {
        service?.muteVoice(type)
    }

    fun setMonitorMode(type: Int) {
        service?.setPushStreamType(type)
    }

    /**
     * stop runs first so a running service is stopped. Quitting the looper then drops callbacks
     * that were posted but have not run. Last, the service is destroyed and nulled, so later calls
     * do nothing and a second destroy is harmless.
     */
    fun destroy() {
        LogUtils.debug("SMChatController", "destroy")
        stop()
        workerThread.quit()
        service?.let {
            it.destroy()
            service = null
        }
    }

    /**
     * A weak reference keeps the registered callback from keeping the controller alive. Each
     * posted block reads the reference again, because the controller may have been collected
     * before the block runs.
     */
    protected class ControllerCallback(controller: AudioController2) : SMAudioService.AudioServiceCallback {
        private val controllerReference: WeakReference<AudioController2> = WeakReference(controller)
        override fun onValueChanged(workedType: Int, workedStatus: Int) {
            LogUtils.warn("SMChatController", " callback type:$workedType soundType:$workedStatus")
            // Status 2 unregisters this callback from the service. Then, on the worker thread,
            // onChatEnd is called only when workedType is 1 and a listener is bound.
            if (workedStatus == 2) {

                controllerReference.get()?.service?.removeCallback(this)
                controllerReference.get()?.handler?.post {
                    val controller = controllerReference.get() ?: return@post
                    if (workedType == 1 && controller.chatEndListener != null) {
                        controller.chatEndListener?.onChatEnd()
                    }
                }
            }
        }

        /**
         * Each error string is passed to the listener's onLog on the worker thread; if no listener
         * is bound it is dropped.
         */
        override fun onError(log: String) {
            controllerReference.get()?.handler?.post {
                val controller = controllerReference.get() ?: return@post
                controller.chatEndListener?.onLog(log)
            }
        }

    }

    interface ChatEndListener {
        fun onChatEnd()

        fun onLog(msg: String)
    }

    companion object {
        const val MODE_VOICE_POKE = 1

        const val MODE_VOCAL_CHALLENGE = 2

        /**
         * These are the values stored in recordState and recordVoiceState.
         */
        const val RECORDING = 1
        const val STOP = 4

    }

    abstract fun startWithFile(filePath: String)

    abstract fun applyPitch(pitch: Int)

    abstract fun seekTo(positionMs: Long)

    abstract fun setEffect(effect: EffectType)

    abstract fun setFilePath(path: String)

    abstract fun pause()

    abstract fun mute()

    abstract fun resume()

    abstract fun getStatus(): Int

    abstract fun getPosition(): Long

    abstract fun getDuration(): Long


}
