/*
 * Drives preview playback of a recorded song through a PreviewAudioServer. setupPlayback runs one
 * task on the server's synchronous queue. That task initialises the engine and loads the
 * accompaniment and vocal sources from the record info. It then applies vocal effect,
 * accompaniment tone shift, EQ, latency, loudness mix and volumes, in that order. The inherited
 * lifecycle hooks toggle a playing flag and forward to an optional PlayStateListener set through
 * dispatch. The runtime setters push volume, effect and status changes to the server and copy them
 * onto the record info.
 */
package com.lorrenia.recorder.recorderlib.preview.playback

import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.recorderinterfacelib.model.AudioEffectModel
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.SMKeyChange
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.exception.SMStatusException
import com.lorrenia.quasato.audio.parms.GlobParam
import com.lorrenia.quasato.audio.parms.IPlayEndCallback
import com.lorrenia.quasato.audio.parms.SMAudioResult
import com.lorrenia.quasato.audio.parms.SMSourceParam
import com.lorrenia.quasato.audio.parms.effect.AECustomParam
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam
import com.lorrenia.quasato.audio.parms.effect.EqCustomParam
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2
import com.lorrenia.quasato.audio.server.PreviewAudioServer
import com.lorrenia.quasato.audio.server.SMAudioServer
import com.lorrenia.quasato.audio.server.SyncAudioServer
import com.lorrenia.quasato.general.recorder.config.EqPresetManager
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.utils.NativeLibLoader
import java.util.concurrent.Callable

class SongRecordPreviewAudioController(info: SongRecordInfo) : AudioRecordController() {
    /**
     * Callbacks come from the lifecycle hooks below and from the play-end callback registered in
     * setupPlayback; onProgress receives the range passed to applyRange.
     */
    interface PlayStateListener {
        fun onPause()
        fun onResume()
        fun onStart()
        fun onStop()
        fun onFinish()
        fun onProgress(sliderStartTime: Long, sliderEndTime: Long, isPrelude: Boolean)
    }

    /**
     * Runs before the property initialisers below, so recordInfo is already set when audioEngine
     * captures server.
     */
    init {
        recordInfo = info
    }

    /**
     * Snapshot of the inherited server taken at construction and returned unchanged by
     * getAudioEngine.
     */
    private val audioEngine: SyncAudioServer = server

    /**
     * Replaces any earlier listener; passing null silences all callbacks.
     */
    fun dispatch(listener: PlayStateListener?) {
        this.listener = listener
    }

    fun getListener(): PlayStateListener? = listener

    private var status: Status2? = null
    fun getAudioEngine(): SyncAudioServer = audioEngine

    private var listener: PlayStateListener? = null

    override fun createServer(): SyncAudioServer {
        return PreviewAudioServer()
    }


    override fun onStart() {
        listener?.onPause()
        playing=true
    }


    override fun onPause() {
        // Returns early when already paused, so a repeated pause does not notify the listener
        // twice.
        if (!playing) return
        listener?.onResume()
        playing=false
    }

    override fun onResume() {
        // Returns early when already playing, so a repeated resume does not notify the listener
        // twice.
        if (playing) return
        listener?.onStart()
        playing=true
    }

    override fun onStop() {
        listener?.onStop()
        playing=false
    }

    override fun applyRange(startTime: Long, endTime: Long) {
        listener?.onProgress(startTime, endTime,this.playing)
    }

    fun setupPlayback() {
        // The whole setup runs as a single queued task; checkAndGetResult then inspects the
        // returned result, which carries any SMAudioException raised while opening the engine or
        // loading a source.
        server.executeSyncTask(object : Callable<SMAudioResult<Void?>> {
            override fun call(): SMAudioResult<Void?>? {
                val result = SMAudioResult<Void?>()
                try {
                    // The adaptation type is set on the shared GlobParam before globalInit reads
                    // it.
                    GlobParam.getInstance().setAudioAdaptationType(0)
                    SMAudioServer.globalInit(GlobParam.getInstance())
                    // Opens the engine at 44100 Hz with 2 channels and a buffer size of 512,
                    // passing the hardware latency stored on the record.
                    server.getAudioServer().init(44100, 2, 512, recordInfo.audioInfo.hardwareLatency)
                    // Duration is endTime minus startTime, e.g. 1000 and 61000 give 60000; a
                    // missing endTime gives -1 minus startTime. The prelude time equals the
                    // accompaniment start time.
                    val aacAudioInfo = server?.getAudioServer()?.setAccompanyParam(SMSourceParam.build().setPath(recordInfo?.audioInfo?.audioBGM?.path).setNeedDecrypt(NativeLibLoader.needDecrypt(recordInfo?.audioInfo?.audioBGM?.path)).setStartTime(recordInfo?.audioInfo?.audioBGM?.startTime ?: 0).setDuration((recordInfo?.audioInfo?.audioBGM?.endTime ?: -1L) - (recordInfo?.audioInfo?.audioBGM?.startTime ?: 0)).setPreludeTime(recordInfo?.audioInfo?.audioBGM?.startTime ?: 0))
                    LogUtils.warn("SongRecordPreviewAudioController","aacAudioInfo = $aacAudioInfo")

                    // 设置人声时间片段
                    val vocalInfo = server.getAudioServer().setVocalParam(SMSourceParam.build().setPath(recordInfo?.audioInfo?.audioVocal?.path).setNeedDecrypt(NativeLibLoader.needDecrypt(recordInfo?.audioInfo?.audioVocal?.path)).setStartTime(recordInfo?.audioInfo?.audioVocal?.startTime ?: 0).setDuration((recordInfo?.audioInfo?.audioVocal?.endTime
                            ?: -1L) - (recordInfo?.audioInfo?.audioVocal?.startTime
                            ?: 0)))

                    LogUtils.warn("SongRecordPreviewAudioController","vocalInfo = $vocalInfo")

                    // Effect failures are only printed, so the task still reports success once
                    // both sources have loaded.
                    try {
                        applyVocalEffect()
                        applyBgmEffect()
                        applyEq()
                        applyLatency()
                        applyVolumes()
                        // Key changes are copied into a new list; null key changes send an empty
                        // list.
                        server.getAudioServer().setSongKeyChanges(ArrayList<SMKeyChange>(recordInfo.audioInfo.keyChanges?.let { it.toList() }
                                ?: arrayListOf()))

                    } catch (e: SMAudioException) {
                        e.printStackTrace()
                    }
                    result.setSuccess(true)
                } catch (error: SMAudioException) {
                    result.setError(error)
                }
                return result
            }
        }).also { server.checkAndGetResult(it) }

        // Registered after the setup result has been checked; it reads the listener through
        // getListener at play end, so a listener dispatched later still gets onFinish.
        server.getAudioServer().setPlayEndCallback(object : IPlayEndCallback {
            override fun onPlayEnd() {
                getListener()?.onFinish()
            }

        })
    }


    private fun applyLatency() {
        val latency = recordInfo?.audioInfo?.adjustLatency ?: 0
        server.getAudioServer().setLatency(latency)
    }

    private fun applyVolumes() {
        // Missing loudness values fall back to -14.57 for both vocal and accompaniment before the
        // mix is set.
        val vol = recordInfo.audioInfo.audioVocal?.loudness ?: -14.57f.toDouble()
        val bgmLoudness = recordInfo.audioInfo.audioLoudnessParams?.loudness ?: -14.57f.toDouble()
        server.getAudioServer().setMixControl(vol, bgmLoudness)

        // 重新读取音量设置（1 为伴奏音量，2 为人声音量）
        var bgmVolume = SMRecordDataUtils.get().getVolume(1)
        // A negative saved volume means none is stored: the track's volume, or 50, is used and
        // saved. Otherwise the saved value overwrites the track.
        if (bgmVolume < 0) {
            bgmVolume = recordInfo.audioInfo.audioBGM?.volume ?: 50
            SMRecordDataUtils.get().setVolume(1, bgmVolume)
        } else {
            recordInfo.audioInfo.audioBGM?.volume = bgmVolume
        }
        server.getAudioServer().setAccompanyVolume(bgmVolume)

        var vocalVolume = SMRecordDataUtils.get().getVolume(2)
        // With no saved vocal volume the result is 50 whether or not a vocal track exists, and 50
        // is saved.
        if (vocalVolume < 0) {
            recordInfo.audioInfo.audioVocal?.volume = 50
            vocalVolume = recordInfo.audioInfo.audioVocal?.volume ?: 50
            SMRecordDataUtils.get().setVolume(2, vocalVolume)
        } else {
            recordInfo.audioInfo.audioVocal?.volume = vocalVolume
        }
        server.getAudioServer().setVocalVolume(vocalVolume)

    }

    private fun applyBgmEffect() {
        val type = recordInfo.audioInfo.audioBGM?.effect?.effectType
        // Only an AEToneShiftParam is applied, and always as TONESHIFT; any other parameter type
        // leaves the accompaniment untouched.
        val param = recordInfo.audioInfo.audioBGM?.effect?.effectParams as? AEToneShiftParam
        if (param != null) {
            server.getAudioServer().setAudioEffect(EffectType.TONESHIFT, param)
        }
    }

    private fun applyVocalEffect() {
        val type = recordInfo.audioInfo.audioVocal?.effect?.effectType
        val param = recordInfo.audioInfo.audioVocal?.effect?.effectParams
        // A custom vocal effect is rebuilt from the saved reverb wet and room size, scaled by
        // 1/100 (a saved 35 becomes 0.35). It then replaces whatever parameters the track held.
        if (type == EffectType.CUSTOM) {
            val arams = AECustomParam()
            arams.setReverbWet(SMRecordDataUtils.get().getReverbWet() / 100f)
            arams.setRoomSize(SMRecordDataUtils.get().getRoomSize() / 100f)
            recordInfo.audioInfo.audioVocal?.effect?.effectParams = arams
            if (type != null) {
                server.getAudioServer().setAudioEffect(type, arams)
            }
        } else {
            // Other effect types are applied only when both the type and its parameters are
            // present.
            if (type != null) {
                param?.let {
                    server.getAudioServer().setAudioEffect(type, it)
                }
            }
        }
    }

    /**! 应用均衡器 */
    private fun applyEq() {
        val type = SMRecordDataUtils.get().getEqName()
        // Any saved name other than "EQ_NONE" is treated as a custom EQ, and the preset parameters
        // are looked up by that name.
        val effectType = if ("EQ_NONE" == type)
            EffectType.EQ_NONE
        else EffectType.EQ_CUSTOM

        val eq = EqPresetManager.get().getEqParams(type)
        val param = when (effectType) {
            EffectType.EQ_CUSTOM -> {
                EqCustomParam()
            }
            else -> {
                AEParam()
            }
        }
        (param as? EqCustomParam)?.setParams(eq)
        // The EQ is stored on the audio info as a whole rather than on either track.
        recordInfo.audioInfo.effect = AudioEffectModel(effectType, param)
        server.getAudioServer()?.setAudioEffect(effectType, param)
    }


    /**
     * Vocal volume 0..100, sent through the server queue (its setPitch sets the vocal volume) and
     * kept on the record's vocal track.
     */
    fun setVocalVolume(volume: Int) {
        try {
            server.setPitch(volume)
            recordInfo.audioInfo.audioVocal?.volume = volume
        } catch (e: SMAudioException) {
            e.printStackTrace()
        }
    }

    /**
     * Accompaniment volume 0..100, sent through the server queue (its setGain sets the
     * accompaniment volume) and kept on the record's BGM track.
     */
    fun setBgmVolume(volume: Int) {
        try {
            server.setGain(volume)
            recordInfo.audioInfo.audioBGM?.volume = volume
        } catch (e: SMAudioException) {
            e.printStackTrace()
        }
    }

    /**
     * EQ effects are stored on the audio info as a whole, like applyEq; every other effect on the
     * vocal track.
     */
    fun setEffectParam(effect: EffectType, param: AEParam) {
        if (effect == EffectType.EQ_CUSTOM || effect == EffectType.EQ_NONE) {
            setEffect2(effect, param)
        } else {
            setVocalEffect(effect, param)
        }
    }

    /**
     * Set only by the lifecycle hooks; read by isPlaying and forwarded by applyRange.
     */
    private var playing: Boolean = false

    /**
     * The status is kept locally even when the server rejects it with SMStatusException, which is
     * only printed.
     */
    fun setStatus(status: Status2) {
        this.status = status
        try {
            server.getAudioServer().setStatus(status)
        } catch (e: SMStatusException) {
            e.printStackTrace()
        }
    }
    fun isPlaying(): Boolean {
        return playing
    }

}
