/*
 * Feeds accompaniment, vocal and optional group audio sources into a native audio server and
 * reports percent progress and completion through an SMErrorCallback. prepare must run before
 * start: it checks duration and sources, picks a BgmSynthesisAudioServer or
 * MultiSynthesisAudioServer, and sets source, volume and output parameters. start schedules a 50
 * ms timer task that reports progress via onErrorCode, then starts the server. When the server
 * reports an error or play end, the work moves to TaskExecutor, playback is stopped under the
 * shared lock, and the callback receives either the error code or 100 followed by the
 * bgm_mixer.wav path.
 */
package com.quasato.lorrenia.capturelib.synthesis;

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel;
import com.lorrenia.framework.utils.executors.TaskExecutor;
import com.lorrenia.quasato.audio.Cancelable;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMErrorCallback;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.audio.server.BgmSynthesisAudioServer;
import com.lorrenia.quasato.audio.server.MultiSynthesisAudioServer;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BgmPlayer implements Cancelable {

    private SMAudioServer audioServer;
    private SMErrorCallback callback;
    private String bgmPath;
    /**
     * Shared by the progress task, stopPlayback and the server callbacks so audioServer, callback
     * and durationMs are not changed while another thread is using them.
     */
    private final Object lock = new Object();

    private Timer progressTimer;//进度条用的timer
    private TimerTask progressTask;
    /**
     * Reset to 0 by stopPlayback; prepare rejects values of zero or less.
     */
    private long durationMs = 0;

    /**
     * Holds the player weakly so a pending timer does not keep a dropped player alive; run returns
     * silently once the player is collected.
     */
    private static class ProgressTimerTask extends TimerTask {

        private WeakReference<BgmPlayer> owner;
        public ProgressTimerTask(BgmPlayer audioPlayer) {
            owner = new WeakReference<>(audioPlayer);
        }

        @Override
        public void run() {
            BgmPlayer player = owner.get();
            if (player == null) return;
            synchronized (player.lock) {
                if (player.audioServer != null) {
                    // Percent of shown time over total, e.g. 15000 ms shown of 60000 gives 25,
                    // computed in long before the int cast. The division is reached only while
                    // audioServer is set, and stopPlayback clears it together with durationMs
                    // under the same lock.
                    int progress = (int) (player.audioServer.getDisplayTimeMs() * 100L / player.durationMs);
                    if (player.audioServer != null && player.callback != null) {
                        // Progress goes through onErrorCode, the same channel that carries 100 on
                        // play end.
                        player.callback.onErrorCode(progress);
                    }
                }
            }
        }
    }

    public void prepare(final SynthesisParams params) throws SMAudioException {
        // The task is created before any check, so it exists even when prepare throws; start
        // schedules it only while it is still set.
        progressTask = new BgmPlayer.ProgressTimerTask(this);

        durationMs = params.getDuration();
        if (durationMs <= 0) {
            throw new SMIllegalArgumentException(-1000001, "Play duration time could not be zero!");
        }

        CaptureAudioModel accompanimentModel = params.getAccompanimentModel();
        CaptureAudioModel vocalModel = params.getVocalModel();
        CaptureGroupModel captureGroup = params.getCaptureGroup();

        // At least one of accompaniment or vocal must be selected and exist on disk.
        if (!isValidAudio(accompanimentModel) && !isValidAudio(vocalModel)) {
            throw new SMIllegalArgumentException(-1000001, "accompany and vocal could not be both null!");
        }
        // A capture group selects the multi-source server; without one the two-source server is
        // used.
        if (captureGroup == null) {
            this.audioServer = new BgmSynthesisAudioServer();
        } else {
            audioServer = new MultiSynthesisAudioServer();
        }
        audioServer.init(44100, 2, 441, (int) RecordDataUtils.getInstance().getAudioLatency());

        if (isValidAudio(accompanimentModel)) {
            SMSourceParam accompanyParam = SMSourceParam
                    .build()
                    .setPath(accompanimentModel.getPath())
                    .setNeedDecrypt(NativeLibLoader.isEncrypted(accompanimentModel.getPath()))
                    .setStartTime(accompanimentModel.getStartTime())
                    .setEndTime(accompanimentModel.getEndTime())
                    .setDuration(durationMs);
            audioServer.setAccompanyParam(accompanyParam);
            // Volume and gain are combined natively, then rounded to the nearest int, e.g. 49.6
            // becomes 50.
            float volume = NativeLibLoader.calculateVolume(accompanimentModel.getVolume(), accompanimentModel.getVolumeGain());
            audioServer.setAccompanyVolume(Math.round(volume));
        }

        if (isValidAudio(vocalModel)) {
            SMSourceParam vocalParam = SMSourceParam
                    .build()
                    .setPath(vocalModel.getPath())
                    .setNeedDecrypt(NativeLibLoader.isEncrypted(vocalModel.getPath()))
                    .setStartTime(vocalModel.getStartTime())
                    .setEndTime(vocalModel.getEndTime())
                    .setDuration(durationMs);
            audioServer.setVocalParam(vocalParam);
            float volume = NativeLibLoader.calculateVolume(vocalModel.getVolume(), vocalModel.getVolumeGain());
            audioServer.setVocalVolume(Math.round(volume));
            // Noise reduction is set only when a vocal source is valid.
            audioServer.setNoiseReductionEnable(params.isVocalEnabled());
        }

        if (captureGroup != null) {
            List<SMSourceParam> multiParams = new ArrayList<>();
            for (CaptureAudioModel audioModel : captureGroup.getMaterialList()) {
                // Group materials keep their own trims and record offset, take duration -1 instead
                // of durationMs, and are not passed through isValidAudio.
                multiParams.add(SMSourceParam.build()
                        .setPath(audioModel.getPath())
                        .setDuration(-1)
                        .setStartTime(audioModel.getStartTime())
                        .setEndTime(audioModel.getEndTime())
                        .setStartInRecordTime(audioModel.getStartInRecordTime())
                        .setNeedDecrypt(audioModel.getNeedDecrypt())
                );
            }
            // 多伴奏
            if (!multiParams.isEmpty()) {
                // An empty material list leaves the multi-accompany params unset.
                audioServer.setMultiAccompanyParams(multiParams);
            }
        }
        File guideFile = new File(params.getWorkDir(), "bgm_mixer.wav");
        // This absolute path is the value later delivered through onErrorMessage on play end.
        bgmPath = guideFile.getAbsolutePath();

        SMSourceParam guideParam = SMSourceParam
                .build()
                .setPath(bgmPath);
        audioServer.setGuideParam(guideParam);
    }

    /**
     * Relies on prepare having created audioServer and progressTask.
     */
    public void start(final SMErrorCallback callback) throws SMAudioException {
        if (progressTask != null) {
            // First tick after 50 ms, then every 50 ms on the Timer's own thread; after a stop
            // progressTask is null, so no timer is created.
            progressTimer = new Timer();
            progressTimer.schedule(progressTask, 50, 50);
        }

        this.callback = callback;
        // One serverCallback object handles both errors and play end.
        audioServer.setErrorCallback(serverCallback);
        audioServer.setPlayEndCallback(serverCallback);
        audioServer.setStatus(AudioServerApi.Status2.START);
    }

    @Override
    public void cancel() {
        // Also clears the client callback, so no further progress or result reaches it.
        stopPlayback(true);
    }

    /**
     * Swaps audioServer to null before stopping so other lock holders see it gone, and
     * destroyServer runs even if STOP throws. Timer, task and duration are cleared in every case;
     * clearCallback is false on internal stops so the result can still be delivered after them.
     */
    private void stopPlayback(boolean clearCallback) {
        synchronized (lock) {
            try {
                if (audioServer != null) {
                    SMAudioServer server = audioServer;
                    audioServer = null;
                    try {
                        server.setStatus(AudioServerApi.Status2.STOP);
                    } finally {
                        server.destroyServer();
                    }
                }
            } catch (SMStatusException e) {
                e.printStackTrace();
            } finally {
                if (progressTask != null) {
                    progressTask.cancel();
                    progressTask = null;
                }
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
                if (clearCallback) {
                    callback = null;
                }
                durationMs = 0;
            }
        }
    }

    /**
     * Valid means non-null, selected, and with a path to a file that exists.
     */
    private boolean isValidAudio(CaptureAudioModel model) {
        return model != null &&
                model.isSelected() &&
                model.getPath() != null &&
                new File(model.getPath()).exists();
    }

    private ErrorAndPlayEndCallback serverCallback = new ErrorAndPlayEndCallback() {

        @Override
        public void onError(final int code) {
            // Handled on TaskExecutor instead of the thread the server calls from.
            TaskExecutor.execute(() -> reportError(code));
        }

        private void reportError(int code) {
            // Stops without clearing the callback, then reports under the lock; if cancel already
            // cleared it, nothing is reported.
            stopPlayback(false);
            synchronized (lock) {
                if (callback != null) {
                    //异常也就不上报bgm路径了
                    callback.onError(code);
                }
            }
        }

        @Override
        public void onPlayEnd() {
            TaskExecutor.execute(() -> reportPlayEnd());
        }

        private void reportPlayEnd() {
            stopPlayback(false);
            synchronized (lock) {
                if (callback != null) {
                    // 100 marks full progress before the output path follows through
                    // onErrorMessage.
                    callback.onErrorCode(100);
                    callback.onErrorMessage(bgmPath);
                }
            }
        }
    };
}
