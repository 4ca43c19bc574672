/*
 * Mixes sources through a MixerAudioServer and reports progress for a fixed duration taken from
 * SMParams, with support for cancelling. prepare configures the engine and creates the timer and
 * progress task; start then schedules progress ticks, installs the engine callbacks and starts
 * playback, so prepare must come first. Progress, completion and errors all go to one
 * SMErrorCallback: onErrorCode carries a percentage, completion sends 100 and then the output path
 * through onErrorMessage, and errors arrive through onError. All shared fields are guarded by
 * lock. reset destroys and nulls the engine, so an instance cannot be prepared or started again
 * after cancel or completion.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.Cancelable;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMErrorCallback;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2;
import com.lorrenia.quasato.audio.server.MixerAudioServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimedAudioPlayer implements Cancelable {
    private final Object lock = new Object();
    private MixerAudioServer audioEngine;
    private SMErrorCallback progressListener;
    private Timer timer;
    private TimerTask progressTask;
    private long durationMs = 0;
    private String outputPath;
    /**
     * Both handlers run the teardown and the notification on a new thread instead of the engine's
     * callback thread.
     */
    private ErrorAndPlayEndCallback callback = new ErrorAndPlayEndCallback() {
        @Override
        public void onError(final int errorCode) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // false keeps progressListener, so the notification just below still reaches
                    // it after teardown.
                    reset(false);
                    synchronized (TimedAudioPlayer.this.lock) {
                        if (progressListener != null) progressListener.onError(errorCode);
                    }
                }
            }).start();
        }

        @Override
        public void onPlayEnd() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    reset(false);
                    synchronized (TimedAudioPlayer.this.lock) {
                        if (progressListener != null) {
                            // Completion shares the onErrorCode channel with progress ticks,
                            // sending 100, followed by the output file path.
                            progressListener.onErrorCode(100);
                            progressListener.onErrorMessage(outputPath);//实际上是文件地址
                        }
                    }
                }
            }).start();
        }
    };

    public TimedAudioPlayer() throws SMAudioException {
        audioEngine = new MixerAudioServer();
    }

    public void prepare(SMParams params) throws SMAudioException {
        durationMs = params.getRecordDurationMs();
        // A zero or negative duration is rejected with -1000001 before the timer exists, because
        // each progress tick divides by durationMs.
        if (durationMs <= 0) {
            throw new SMIllegalArgumentException(-1000001, "Play duration time could not be zero!");
        }
        timer = new Timer();
        progressTask = new ProgressTask(this);

        // 初始化底层音频接口
        audioEngine.init(44100, 2, 512, params.getHardwareLatency());
        audioEngine.setMixControl(params.getVocalLoudness(), params.getLoudness());

        // 初始化底层源接口
        audioEngine.setAccompanyParam(params.getAacSourceParam());
        audioEngine.setAccompanyVolume(params.getAacVolume());

        audioEngine.setVocalParam(params.getVocalParam());
        audioEngine.setVocalVolume(params.getVocalVolume());

        // The mix is written to audio_mixer_on.wav in the record directory, and that same path is
        // reported on play end.
        outputPath = new File(params.getCurRecordDir(), "audio_mixer_on.wav").getAbsolutePath();
        SMSourceParam mixerSource = SMSourceParam.build()
                .setPath(outputPath);
        audioEngine.setGuideParam(mixerSource);

        // Applied in order: the chosen custom effect, tone shift, key changes, then the EQ effect,
        // with the type variable reused for the EQ.
        EffectType type = params.getAudioEffect();
        audioEngine.setAudioEffect(type, params.getCustomEffectParam(type));
        audioEngine.setAudioEffect(EffectType.TONESHIFT, params.getToneShiftParam());

        audioEngine.setSongKeyChanges(params.getKeyChangeList());

        type = params.getEqType();
        audioEngine.setAudioEffect(type, params.getEqEffectParam(type));
        audioEngine.setLatency(params.getAdjustLatency());
        // 混音关闭3A noisesuppression
        audioEngine.setNoiseReductionEnable(false);
    }

    public void start(SMErrorCallback listener) throws SMAudioException {
        // The first tick runs after 50 ms and then every 50 ms. A TimerTask can be scheduled only
        // once, so start may run once per prepare. Without prepare, no progress is reported.
        if (progressTask != null && timer != null)
            timer.schedule(progressTask, 50, 50);

        // The listener is set after scheduling, and the task checks it for null, so an early tick
        // simply skips reporting.
        this.progressListener = listener;

        audioEngine.setErrorCallback(callback);
        audioEngine.setPlayEndCallback(callback);

        audioEngine.setStatus(Status2.START);

    }

    @Override
    public void cancel() {
        reset(true);
    }

    /**
     * Idempotent: the engine, task and timer are nulled after the first call. The Timer thread is
     * cancelled here.
     */
    private void reset(boolean clearListener) {
        synchronized (lock) {
            try {
                if (audioEngine != null) {
                    try {
                        // The inner finally destroys and nulls the engine even when STOP throws.
                        // The outer finally then always cancels the task and timer, which ends the
                        // Timer thread, and zeroes the duration.
                        audioEngine.setStatus(Status2.STOP);
                    } finally {
                        audioEngine.destroyServer();
                        audioEngine = null;
                    }
                }
            } catch (SMStatusException e) {
                e.printStackTrace();
            } finally {
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (clearListener) {
                    progressListener = null;
                }
                durationMs = 0;
            }
        }
    }

    private static class ProgressTask extends TimerTask {
        /**
         * The Timer's queue holds this task strongly, so holding the player only weakly keeps a
         * scheduled task from keeping the player reachable.
         */
        private WeakReference<TimedAudioPlayer> owner;

        public ProgressTask(TimedAudioPlayer owner) {
            this.owner = new WeakReference<TimedAudioPlayer>(owner);
        }

        @Override
        public void run() {
            TimedAudioPlayer owner = this.owner.get();
            // the player may already have been garbage collected
            if (owner == null) return;
            // Holding lock keeps reset from nulling the engine or zeroing durationMs partway
            // through a tick.
            synchronized (owner.lock) {
                if (owner.audioEngine != null) {
                    // Multiplying before dividing avoids integer truncation: 15000 ms played of
                    // 60000 gives 1500000 / 60000 = 25.
                    int progress = (int) (owner.audioEngine
                            .getDisplayTimeMs() * 100 / owner.durationMs);
                    if (owner.audioEngine != null && owner.progressListener != null) {
                        owner.progressListener.onErrorCode(progress);
                    }
                }
            }
        }
    }
}
