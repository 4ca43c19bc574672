/*
 * Preview controller that pairs a PreviewAudioServer with an ExoVideoPlayer, the video half
 * existing only when params reports a record type. prepare sets up the audio engine synchronously:
 * init, accompaniment and vocal sources sized to the recording duration, then effects and volumes.
 * Base-class transport and seek tasks call the hooks here, which drive the audio server directly
 * and keep the video player in step, using playing to avoid repeated pause or resume. A seek
 * pauses, moves the video and waits for its first rendered frame, then seeks the audio and
 * resumes. initVideo must run before setSurface or any transport call when video is enabled.
 */
package com.lorrenia.quasato.controller;

import android.view.SurfaceHolder;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.ErrorAndPlayEndCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2;
import com.lorrenia.quasato.audio.server.PreviewAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;
import com.lorrenia.quasato.utils.AudioConfig;
import com.lorrenia.quasato.video.player.InputVideoPlayer;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

public class VideoRecordController extends BaseAudioController {
    private static final String TAG = VideoRecordController.class.getSimpleName();
    private InputVideoPlayer videoRecorder;
    /**
     * True between a start or resume and the next pause or stop. onPause and onResume return early
     * based on it.
     */
    private boolean playing = false;
    private boolean previewStarted = false;
    /**
     * Replaced on each seek that involves video; it is null until the first one.
     */
    private Semaphore frameSemaphore;
    private boolean videoEnabled;
    private Status2 lastCommand;

    public VideoRecordController(SMParams param) throws SMAudioException {
        super();
        this.params = param;
        // Fixed at construction, and every video call below is gated on it.
        videoEnabled = param.hasRecordType();
    }

    @Override
    protected SyncAudioServer createEngine() throws SMAudioException {
        return new PreviewAudioServer();
    }

    public void prepare() throws SMAudioException {
        // Errors from init or source setup fail the whole prepare through the result. Failures in
        // the inner effect and volume block are only printed, and prepare still reports success.
        SMAudioResult<Void> result = audioEngine.executeSyncTask(new Callable<SMAudioResult<Void>>() {
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult();
                try {
                    // 初始化底层音频接口
                    audioEngine.getAudioServer().init(44100, 2, 512, params.getHardwareLatency());
                    // 初始化底层源接口
                    params.getAacSourceParam().setDuration(params.getRecordDurationMs());
                    SMAudioInfo aacAudioInfo = audioEngine.getAudioServer().setAccompanyParam(params.getAacSourceParam());
                    LogUtils.warn(TAG, "aacAudioInfo = " + aacAudioInfo);

                    params.getVocalParam().setDuration(params.getRecordDurationMs());
                    SMAudioInfo vocalInfo = audioEngine.getAudioServer().setVocalParam(params.getVocalParam());
                    LogUtils.warn(TAG, "vocalInfo = " + vocalInfo);
                    // 变声等底层接口
                    try {

                        EffectType type = params.getAudioEffect();
                        audioEngine.getAudioServer().setAudioEffect(type, params.getCustomEffectParam(type));
                        audioEngine.getAudioServer().setAudioEffect(EffectType.TONESHIFT, params.getToneShiftParam());
                        audioEngine.getAudioServer().setAccompanyVolume(params.getAacVolume());
                        // The adjusted value replaces the one stored in params, so params
                        // afterwards holds exactly what the engine received.
                        params.setVocalVolume(adjustToneValue(params.getVocalVolume()));
                        audioEngine.getAudioServer().setVocalVolume(params.getVocalVolume());
                        audioEngine.getAudioServer().setSongKeyChanges(params.getKeyChangeList());

                    } catch (SMAudioException e) {
                        e.printStackTrace();
                    }
                    result.setSuccess(true);
                } catch (SMAudioException e) {
                    result.setError(e);
                }
                return result;
            }
        });
        audioEngine.checkAndGetResult(result);
    }

    public void initVideo(InputVideoPlayer.PlayReadyListener callback) {
        if (videoEnabled) {
            // videoRecorder is created only here, so onStart, onPause, onResume, onStop and onSeek
            // dereference null when video is enabled but initVideo was never called.
            videoRecorder = new ExoVideoPlayer();
            videoRecorder.setPlayReadyListener(callback);
            videoRecorder.setOnFirstFrameRenderedListener(new InputVideoPlayer.OnFirstFrameRenderedListener() {
                @Override
                public void onFirstFrameRendered(InputVideoPlayer player) {
                    // Releases a permit only when a seek has created a semaphore; frames rendered
                    // before the first seek release nothing.
                    if (frameSemaphore != null) {
                        frameSemaphore.release();
                    }
                }
            });
        }
    }

    public void registerCallbacks(ErrorAndPlayEndCallback callback) {
        try {
            audioEngine.setPlayEndCallback(callback);
            audioEngine.setErrorCallback(callback);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void setSurface(SurfaceHolder holder) {
        if (videoEnabled) {
            if (videoRecorder != null) {
                videoRecorder.setDisplay(holder);
                // The player is prepared only on the first surface; later surfaces only change the
                // display target.
                if (!previewStarted) {
                    videoRecorder.preparePlayer(params.getVideoPath());
                    previewStarted = true;
                }
            }
        }
    }

    public void setAudioParam(int type, int value) {
        try {
            // Type 1 sets gain and stores it as accompaniment volume, type 2 sets an adjusted
            // pitch stored as vocal volume, and type 3 sets tempo stored as guide volume. Other
            // types do nothing.
            if (type == 1) {
                audioEngine.setGain(value);
                params.setAacVolume((value));
            } else if (type == 2) {
                value = adjustToneValue(value);
                audioEngine.setPitch(value);
                params.setVocalVolume(value);
            } else if (type == 3) {
                audioEngine.setTempo(value);
                params.setGuideVolume(value);
            }
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置延迟
     *
     * @param latency
     */
    public void setPlayer(int latency) {
        try {
            // params is updated before the engine call, so it keeps the new latency even if
            // setLatency throws.
            params.setAdjustLatency(latency);
            audioEngine.getAudioServer().setLatency(latency);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }



    public long getPosition() {
        return audioEngine.getDisplayTimeMs();
    }

    public void seek(long position) {
        // Goes through the base seekTo, which submits a task that ends in onSeek with an end time
        // of 0.
        seekTo(position, 0);
    }

    @Override
    public void release() {
        if (videoEnabled) {
            // Video is released before the audio engine is released in the base class.
            if (videoRecorder != null) {
                videoRecorder.release();
            }
        }
        super.release();
    }

    @Override
    protected void onStart() {
        dispatchCommand(Status2.START);
        if (videoEnabled) videoRecorder.start();
        playing = true;
    }

    @Override
    protected void onPause() {
        if (!playing) return;
        if (videoEnabled) videoRecorder.pause();
        dispatchCommand(Status2.PAUSE);
        playing = false;
    }

    @Override
    protected void onResume() {
        if (playing) return;
        if (videoEnabled) {
            // The audio is moved to the video's current position before both resume, so the two
            // continue from where the video stopped.
            long position=videoRecorder.getCurrentPosition();
            try {
               audioEngine.getAudioServer().seek(position, 0);
            } catch (SMAudioException e) {
               e.printStackTrace();
            }
        }
        dispatchCommand(Status2.RESUME);
        if (videoEnabled) videoRecorder.resume();
        playing = true;
    }


    @Override
    protected void onStop() {
        dispatchCommand(Status2.STOP);
        if (videoEnabled) videoRecorder.stop();
        playing = false;
    }



    @Override
    protected void onSeek(long startTime, long endTime) {
        // Seeking while playing runs pause, video seek, frame wait, audio seek, then resume;
        // seeking while paused leaves playback paused.
        boolean wasPlaying = playing;
        if (wasPlaying) onPause();
        if (videoEnabled) {
            // A fresh semaphore with no permits, so the acquire below blocks until the first
            // frame listener releases.
            frameSemaphore = new Semaphore(0);
            videoRecorder.seekTo(startTime);
            try {
                // acquire has no timeout, so the seek task finishes only after the first-frame
                // listener fires or the thread is interrupted.
                frameSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        try {
            audioEngine.getAudioServer().seek(startTime, 0);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
        if (wasPlaying) onResume();
    }

    /**
     * Private methods are not overridden, so the base transport methods still use the base version
     * that submits tasks, while these hooks call this version, which sets the status directly on
     * the underlying server.
     */
    private void dispatchCommand(Status2 status) {
        try {
            lastCommand = status;
            audioEngine.getAudioServer().setStatus(status);
        } catch (SMStatusException e) {
            e.printStackTrace();
        }
    }

    private int adjustToneValue(int toneValue) {
        // Values are passed through unchanged when the vocal file is already gained; otherwise
        // they are scaled by AudioConfig.adjustTone with the voice pre-gain.
        if(params.isVocalFileGained()) return toneValue;
        return AudioConfig.adjustTone(toneValue, params.getVoicePreGain());
    }



    public void setEnabled(boolean enabled) throws SMAudioException {
        audioEngine.setPlaybackActive(enabled);
    }

    public void setPath(String path) throws SMAudioException {
        SMSourceParam param = new SMSourceParam();
        param.setPath(path);
        audioEngine.loadSource(param);

    }

    public void setEqBands(List<Integer> bandList) throws SMAudioException {
        int bands[];
        // A null or empty list becomes an empty array, passed with length 0.
        if (bandList != null && !bandList.isEmpty()) {
            bands = new int[bandList.size()];
            for (int i = 0; i < bandList.size(); i++) {
                bands[i] = bandList.get(i);
            }
        } else {
            bands = new int[0];
        }
        audioEngine.setEqualizer(bands, bands.length);


    }

    public void setEffects(ArrayList<LyricSentence> sentences) throws SMAudioException {
        audioEngine.scoreMidiNotes(sentences, null);

    }


}
