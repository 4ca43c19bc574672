/*
 * Controls a live-streaming audio session on an SMLiveAudioServiceImpl created in the constructor,
 * with a HandlerThread whose Handler receives service callbacks. LiveCallbackRelay holds the
 * controller only weakly and posts each callback onto that worker thread, where it goes to the
 * LiveEventListener or the accompaniment callback. startRecording builds minimal record params,
 * registers the relay and prepares the service. finishRecording unregisters the relay and stops
 * the live session, and destroy quits the worker thread and destroys the service in the
 * background. The remaining methods forward settings to the service when it exists; volumes and
 * the effect are also stored on the RecordConfig.
 */
package com.lorrenia.quasato.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.engine.IAudioEngine;
import com.lorrenia.quasato.audio.media_service.SMAudioService;
import com.lorrenia.quasato.audio.media_service.SMLiveAudioServiceImpl;
import com.lorrenia.quasato.audio.parms.effect.AEParam;

import java.lang.ref.WeakReference;

public class LiveAudioController {
    public interface LiveEventListener {
        void onAccompanyReady();

        void onRecordPathReady(String resultPath);
    }

    /**
     * Static nested class holding the controller through a WeakReference, so registering it with
     * the service keeps no strong reference to the controller.
     */
    private static class LiveCallbackRelay implements IAudioEngine.LiveAccompanyCallback, SMAudioService.AudioServiceCallback {

        private WeakReference<LiveAudioController> owner;

        LiveCallbackRelay(LiveAudioController ref) {
            owner = new WeakReference<>(ref);
        }

        @Override
        public void playCallback(final int duration) {
            // Hands the duration to the worker thread; the runnable reads the controller again and
            // drops the call if the controller or accompanyCallback is gone.
            owner.get().workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    LiveAudioController ref = owner.get();
                    if (ref == null || ref.accompanyCallback == null) {
                        return;
                    }
                    ref.accompanyCallback.playCallback(duration);
                }
            });
        }

        @Override
        public void onValueChanged(final int type, int value) {

            LogUtils.warn("SMLiveController", " callback type:" + type);

            owner.get().workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    LiveAudioController ref = owner.get();
                    if (ref == null) {
                        return;
                    }
                    // Only type 1 is handled, and it signals that the accompaniment is ready; the
                    // value argument is not used.
                    if (type == 1) {
                        if (ref.listener != null) ref.listener.onAccompanyReady();
                    }
                }
            });
        }

        @Override
        public void onError(final String path) {
            owner.get().workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    LiveAudioController ref = owner.get();
                    if (ref == null) {
                        return;
                    }
                    if (ref.listener != null) ref.listener.onRecordPathReady(path);
                }
            });
        }
    }

    private SMLiveAudioServiceImpl audioService;
    private RecordConfig recordState = new RecordConfig();
    private HandlerThread workerThread;
    private Handler workerHandler;
    private LiveCallbackRelay callbackRelay;
    private LiveEventListener listener;
    private IAudioEngine.LiveAccompanyCallback accompanyCallback;

    public LiveAudioController() {
        try {
            audioService = new SMLiveAudioServiceImpl();
        } catch (UnsatisfiedLinkError error) {
            throw error;
        }
        // The thread must be started before its Looper exists for the Handler built on the next
        // lines.
        workerThread = new HandlerThread("sm-audio-push-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        callbackRelay = new LiveCallbackRelay(this);
    }

    /**
     * Sets both record states to 1 and builds params with empty file paths and names plus the
     * device's sample rate and buffer size. It then registers the relay for both callback kinds
     * and sets the volumes before preparing. Returns prepareService's code, or 0 when there is no
     * service.
     */
    public int startRecording(double latencyadjust, int micvolume, int bgvolume, int pitchVolume, boolean supportVideoCall, SystemAudioInfo systeminfo) {
        recordState.setRecordState(1);
        recordState.setRecordVoiceState(1);

        recordState.mRecordParams = SMRecordParams.create()
                .setLatencyAdjust(latencyadjust)
                .setSampleRate(systeminfo.getSamplerate())
                .setBuffersize(systeminfo.getBufferSize())
                .setChannelCount(2)
                .setFileApath("")
                .setFileBpath("")
                .setFileCpath("")
                .setOutputName("")
                .setOutputDir("")
                .setSupportVideoCall(supportVideoCall);

        int error_code = 0;
        if (audioService != null) {
            audioService.addCallback(callbackRelay);
            audioService.setLiveAccompanyCallback(callbackRelay);
            // -1 means "not set": fall back to the default volume of 50
            audioService.setVolume(1, bgvolume == -1 ? 50 : bgvolume);
            audioService.setVolume(2, micvolume == -1 ? 50 : micvolume);
            audioService.setVolume(3, pitchVolume == -1 ? 50 : pitchVolume);
            error_code = audioService.prepareService(recordState.mRecordParams);
        }
        return error_code;
    }

    /**
     * An empty pitch path starts the accompaniment alone, without checking accompanyPath. With a
     * pitch path, the accompaniment path is required and both start together.
     */
    public void setAccompanyPaths(String accompanyPath, String pitchPath) {
        if (audioService == null) return;
        if (TextUtils.isEmpty(pitchPath)) {
            audioService.startAccompanyFile(accompanyPath);
        } else if (TextUtils.isEmpty(accompanyPath)) {
            throw new IllegalArgumentException("the instrumentalPath could not be null!");
        } else {
            audioService.startDualAccompany(accompanyPath, pitchPath);
        }
    }

    public void startPlayback() {
        if (audioService != null) {
            audioService.pauseLiveAccompany();
        }
    }

    public void stopPlayback() {
        if (audioService != null) {
            audioService.resumeLiveAccompany();
        }
    }

    public void setOutputPath(String path) {
        if (audioService != null) {
            audioService.startBackgroundEffect(path);
        }
    }

    public void setMuted(boolean muted) {
        if (audioService != null) {
            audioService.setBlockedByPhone(muted);
        }
    }

    public void resetPlayback() {
        if (audioService != null) {
            audioService.stopLiveAccompany();
        }
    }

    /**
     * Returns early unless recording; state 4 is set before the relay is removed and the live
     * session stops.
     */
    public void finishRecording() {
        if (!recordState.isRecording()) {
            return;
        }
        recordState.setRecordState(4);

        if (audioService != null) {
            audioService.removeCallback(callbackRelay);

            audioService.stopLive();
        }
    }

    public void setAccompanyCallback(IAudioEngine.LiveAccompanyCallback callback) {
        this.accompanyCallback = callback;
    }

    public long getPosition() {
        return audioService != null ? (long) audioService.currentDisplayPosition() : 0;
    }

    public void seekTo(long position) {
        if (audioService != null) {
            audioService.seekDisplayPosition(position);
        }
    }

    public void setReverbEnabled(boolean enabled) {
        if (audioService != null) {
            audioService.setEarsBackEnabled(enabled);
        }
    }

    /**
     * Enabling restores the last track-2 volume stored through setTrackVolume, or 50 if none was
     * stored; disabling sends 0 and leaves the stored value as it was.
     */
    public void setMicEnabled(boolean enabled) {
        if (audioService != null) {
            Integer volume = recordState.volumeMap.get(2);
            audioService.setVolume(2, enabled ? (volume == null ? 50 : volume) : 0);
        }
    }

    public void setPitchShift(int pitchShift) {
        if (audioService != null) {
            audioService.setScenario(pitchShift);
        }
    }

    public void setEffect(EffectType type, AEParam param) {
        recordState.effectType = type;
        if (audioService != null) {
            audioService.selectEffectWithParam(type, param);
        }
    }

    public void setTrackVolume(int voicetype, int volume) {
        recordState.volumeMap.put(voicetype, volume);
        if (audioService != null) {
            audioService.setVolume(voicetype, volume);
        }
    }

    public void setAudioDataCallback(IAudioEngine.AudioDataCallback cb) {
        if (audioService != null) {
            audioService.setAudioDataCallback(cb);
        }
    }

    public void setKeyShift(int shift) {
        if (audioService != null) {
            audioService.applyKeyChanges(new java.util.ArrayList<>(java.util.Collections.singletonList(new com.lorrenia.quasato.audio.SMKeyChange(shift, 2, 0f))));
        }
    }

    /**
     * The worker thread quits first, so relay callbacks are not run on it after this. Service
     * destruction runs on a new thread after waiting up to 500 ms for the calling thread to end
     * plus 100 ms; the method returns at once.
     */
    public void destroy() {
        LogUtils.debug("SMLiveController", "destroy");

        workerThread.quit();

        final Thread thread = Thread.currentThread();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    thread.join(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (audioService != null) {
                    audioService.destroy();
                    audioService = null;
                }
            }
        }).start();

    }

}
