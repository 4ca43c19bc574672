/*
 * Wraps a BgmRecordAudioServer engine in a small facade for loading a vocal and an accompaniment
 * source, registering one callback object, setting input/output and speed, and driving playback.
 * Callback registration runs as a synchronous task on the engine, and its result is then checked,
 * so registration failures reach the caller as SMAudioException. Loading rejects an empty path
 * before the engine is touched and derives the decryption flag from the path itself. Speed,
 * transport commands and seeking catch engine exceptions and only print them, so callers of those
 * methods get no error signal.
 */
package com.lorrenia.quasato.controller;

import android.text.TextUtils;

import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AESpeedShiftParam;
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2;
import com.lorrenia.quasato.audio.server.BgmRecordAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;
import com.lorrenia.quasato.utils.NativeLibLoader;

public class AudioController {
    private SyncAudioServer audioEngine = new BgmRecordAudioServer();

    public AudioController() throws SMAudioException {
    }

    public void initAudio(int level1,int level2,int level3,int level4) throws SMAudioException {
        audioEngine.init(level1, level2, level3, level4);
    }

    public void registerCallbacks(ErrorAndPlayEndCallback callback) throws SMAudioException {
        // An SMAudioException raised inside doRegisterCallbacks is stored in the returned result
        // rather than thrown, so it only reaches the caller through checkAndGetResult.
        SMAudioResult re = audioEngine.executeSyncTask(() -> doRegisterCallbacks(callback));
        audioEngine.checkAndGetResult(re);
    }

    /**
     * The same object is installed as both the error callback and the play-end callback. If the
     * first setter throws, the second is skipped and the result carries the error.
     */
    private SMAudioResult doRegisterCallbacks(ErrorAndPlayEndCallback callback) throws Exception {
        SMAudioResult re = new SMAudioResult();
        try {
            audioEngine.getAudioServer().setErrorCallback(callback);
            audioEngine.getAudioServer().setPlayEndCallback(callback);
            re.setSuccess(true);
        } catch (SMAudioException e) {
            re.setError(e);
        }
        return re;
    }

    public SMAudioInfo loadVocal(String path, long startTime) throws SMAudioException {
        // TextUtils.isEmpty treats null and "" alike, so both fail with code 100007 before any
        // source parameter is built.
        if (TextUtils.isEmpty(path)) {
            throw new SMAudioException(
                    100007,
                    "Vocal path could not be null!"
            );
        }
        // Unlike the accompaniment, the vocal source carries a start time and goes through
        // probeSource rather than prepareSource.
        SMSourceParam param = SMSourceParam.build()
                .setPath(path)
                .setStartTime(startTime)
                .setNeedDecrypt(NativeLibLoader.needsDecrypt(path));
        return audioEngine.probeSource(param);
    }

    public SMAudioInfo loadAccompany(String path) throws SMAudioException {
        if (TextUtils.isEmpty(path)) {
            throw new SMAudioException(
                    100007,
                    "Accompany path could not be null!"
            );
        }
        SMSourceParam param = SMSourceParam.build()
                .setPath(path)
                .setNeedDecrypt(NativeLibLoader.needsDecrypt(path));
        return audioEngine.prepareSource(param);
    }

    public void setMixFlags(boolean inputEnabled, boolean outputEnabled) throws SMAudioException {
        audioEngine.setInputOutputEnabled(inputEnabled, outputEnabled);
    }

    public void setSpeed(float speed) {
        AESpeedShiftParam speedShiftParam = new AESpeedShiftParam(speed);
        try {
            audioEngine.applyEffect(EffectType.SPEEDSHIFT, speedShiftParam);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        sendCommand(Status2.START);
    }

    public void pause() {
        sendCommand(Status2.PAUSE);
    }

    public void resume() {
        sendCommand(Status2.RESUME);
    }

    public void stop() {
        sendCommand(Status2.STOP);
    }

    /**
     * Engine failures are printed and swallowed, so start, pause, resume and stop all return
     * normally even when the status change fails.
     */
    private void sendCommand(Status2 status) {
        try {
            audioEngine.setStatusListener(status);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }


    public void seekTo(long position) {
        try {
            // The position goes in as the first value, with 0 as the second.
            audioEngine.setLoopRange(position, 0);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public long getPosition() {
        return audioEngine.getDisplayTimeMs();
    }

    public void release() {
        audioEngine.releaseServer();
    }

}
