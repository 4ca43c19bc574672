/*
 * Controls preview playback of a vocal track over an accompaniment through a BgmEditAudioServer
 * created in the constructor. Callers load the vocal and the accompaniment into a shared
 * BgmParams, set levels and latency, and register callbacks. They then drive playback with start,
 * pause, resume, stop and seek, and free the server with release. Playback commands, muting and
 * the volume setters catch SMAudioException and only print it, so callers get no failure signal
 * from them. Loading, effect setup and callback registration throw instead.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.BgmParams;
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.audio.server.BgmEditAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;
import com.lorrenia.quasato.utils.NativeLibLoader;

/**
 * 试听直接控制播放的接口
 */
public class AudioPlayController {

    /**
     * Created once in the constructor; getAudioServer() on it exposes the underlying server that
     * receives the error and play-end callbacks.
     */
    private SyncAudioServer audioServer;
    /**
     * Holds the current vocal and accompaniment source params, both volumes and the hardware
     * latency; each loader replaces its own param rather than merging into it.
     */
    private BgmParams sourceParams;

    public AudioPlayController() throws SMAudioException {
        audioServer = new BgmEditAudioServer();
        sourceParams = new BgmParams();
    }

    /**
     * 设置试听时的 伴奏/人声/人声缓存 的音量比例及硬件延时
     *
     * @param vocalLevel       人声音量比例
     * @param accompanyLevel   伴奏音量比例
     * @param vocalCacheLevel  人声缓存音量比例
     * @param hardwareLantency 硬件延迟
     */
    public void setEffectParams(int vocalLevel, int accompanyLevel, int vocalCacheLevel, int hardwareLantency) throws SMAudioException {
        // The latency is recorded in sourceParams before init runs, so it stays stored even if
        // init throws.
        sourceParams.setHardwareLatency(hardwareLantency);
        audioServer.init(vocalLevel, accompanyLevel, vocalCacheLevel, hardwareLantency);
    }

    /**
     * 注册播放的回调
     *
     * @param callback ErrorAndPlayEndCallback回调
     */
    public void registerCallbacks(ErrorAndPlayEndCallback callback) throws SMAudioException {
        // The binding is wrapped as a task for executeSyncTask, and the returned result, carrying
        // either success or the caught exception, is handed to checkAndGetResult.
        SMAudioResult result = audioServer.executeSyncTask(() -> AudioPlayController.this.bindCallbacks(callback));
        audioServer.checkAndGetResult(result);
    }

    /**
     * One callback object serves both roles, so it is cast to each interface; only an
     * SMAudioException from the setters becomes a failed result, and any other exception leaves
     * the task.
     */
    private SMAudioResult bindCallbacks(ErrorAndPlayEndCallback callback) throws Exception {
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.getAudioServer().setErrorCallback((IErrorCallback) callback);
            audioServer.getAudioServer().setPlayEndCallback((IPlayEndCallback) callback);
            result.setSuccess(true);
        } catch (SMAudioException e) {
            result.setError(e);
        }
        return result;
    }

    /**
     * 加载人声
     *
     * @param path 人声的路径
     * @return 音频信息
     */
    public SMAudioInfo loadVocal(String path) throws SMAudioException {
        // Null and empty paths are both rejected with code 100007 before sourceParams is touched.
        if (TextUtils.isEmpty(path)) {
            throw new SMAudioException(100007, "Vocal path could not be null!");
        }
        // Whether the file needs decrypting is decided per path by NativeLibLoader.isEncrypted.
        sourceParams.setVocalParam(SMSourceParam.build()
                .setPath(path)
                .setNeedDecrypt(NativeLibLoader.isEncrypted(path)));
        // Unlike the accompaniment, the vocal goes to probeSource with no start time or duration
        // set.
        return audioServer.probeSource(sourceParams.getVocalParam());
    }

    /**
     * 加载伴奏
     *
     * @param path      伴奏的播放的路径
     * @param startTime 从第几毫秒处开始播放
     * @param endTime   要播放到第几毫秒处
     * @return 音频信息
     */
    public SMAudioInfo loadAccompaniment(String path, long startTime, long endTime) throws SMAudioException {
        if (TextUtils.isEmpty(path)) {
            throw new SMAudioException(100007, "Accompany path could not be null!");
        }
        // The range is stored as a start plus a duration: startTime 2000 and endTime 32000 give a
        // duration of 30000, and startTime is also used as the prelude time.
        sourceParams.setAccSourceParam(SMSourceParam.build()
                .setPath(path)
                .setNeedDecrypt(NativeLibLoader.isEncrypted(path))
                .setStartTime(startTime)
                .setDuration(endTime - startTime)
                .setPreludeTime(startTime));
        return audioServer.prepareSource(sourceParams.getAccSourceParam());
    }

    /**
     * The flag is passed straight to setMonitoring; a failure is only printed.
     */
    public void setMuted(boolean mute) {
        try {
            audioServer.setMonitoring(mute);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置人声音量
     *
     * @param volume 音量比例，小于0时忽略
     */
    public void setVocalVolume(int volume) {
        // Negative values return before anything is stored; 0 is accepted.
        if (volume < 0) {
            return;
        }
        // setPitch is the server call that sets the vocal volume.
        sourceParams.setVocalVolume(volume);
        // The volume is stored in sourceParams before the server call, so the stored value changes
        // even if that call throws.
        try {
            audioServer.setPitch(volume);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置伴奏音量
     *
     * @param volume 音量比例，小于0时忽略
     */
    public void setAccompanimentVolume(int volume) {
        // Same rule as the vocal volume: negatives are ignored before any state changes, and 0 is
        // accepted.
        if (volume < 0) {
            return;
        }
        // setGain is the server call that sets the accompaniment volume.
        sourceParams.setAccVolume(volume);
        try {
            audioServer.setGain(volume);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     */
    public void start() {
        changeState(AudioServerApi.Status2.START);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        changeState(AudioServerApi.Status2.PAUSE);
    }

    /**
     * 恢复播放
     */
    public void resume() {
        changeState(AudioServerApi.Status2.RESUME);
    }

    /**
     * 完全停止
     */
    public void stop() {
        changeState(AudioServerApi.Status2.STOP);
    }

    /**
     * Shared by start, pause, resume and stop: each passes one Status2 value to setStatusListener,
     * and a failure is only printed.
     */
    private void changeState(AudioServerApi.Status2 status) {
        try {
            audioServer.setStatusListener(status);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放到指定位置
     *
     * @param ms 播放到指定位置，毫秒
     */
    public void seekTo(long ms) {
        // The position goes in as the first argument of setLoopRange, with 0 as the second.
        try {
            audioServer.setLoopRange(ms, 0);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前播放的进度
     *
     * @return 当前播放的进度
     */
    public long getCurrentPosition() {
        // Reads getDisplayTimeMs directly, with no exception handling here.
        return audioServer.getDisplayTimeMs();
    }

    /**
     * 释放数据
     */
    public void release() {
        // The audioServer field keeps its reference after releaseServer, and no method here
        // creates a new server.
        audioServer.releaseServer();
    }
}
