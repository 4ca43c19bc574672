/*
 * Ties an audio server to a duet video recorder and an optional input video player, so that one
 * object drives a recording session's audio and video together. The constructor builds the video
 * recorder, and configureAudioServer builds the audio server; until each exists, the calls that
 * need it do nothing and return 0, false or null. Audio settings are applied either directly or as
 * tasks handed to the server. Start, resume, pause and stop pass through dispatchActionFull, whose
 * task first sets the audio status (retrying on failure) and then drives the recorder's mix mode
 * and, in mode 1, the input player. The release methods null both engines, and only the
 * constructor creates the video recorder again.
 */
package com.lorrenia.quasato.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;

import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.VideoUtils;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.AudioConfigInfo;
import com.lorrenia.quasato.audio.parms.CompositeCallback;
import com.lorrenia.quasato.audio.parms.GlobParam;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.IndexedLoudness;
import com.lorrenia.quasato.audio.parms.NoteScoreCallback;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.VideoConfigInfo;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AESpeedShiftParam;
import com.lorrenia.quasato.audio.parms.task.AeParamTask;
import com.lorrenia.quasato.audio.parms.task.BooleanCallbackTask;
import com.lorrenia.quasato.audio.parms.task.BooleanFlagTask;
import com.lorrenia.quasato.audio.parms.task.IntCallbackTask;
import com.lorrenia.quasato.audio.parms.task.LongRangeTask;
import com.lorrenia.quasato.audio.parms.task.ResetIoTask;
import com.lorrenia.quasato.audio.parms.task.StatusTask;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.audio.server.BgmRecordAudioServer;
import com.lorrenia.quasato.audio.server.MultiRecordAudioServer;
import com.lorrenia.quasato.audio.server.RecorderAudioServer;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;
import com.lorrenia.quasato.utils.WatermarkBitmaps;
import com.lorrenia.quasato.video.player.InputVideoPlayer;
import com.lorrenia.quasato.video.player.ExoVideoPlayer;
import com.lorrenia.stvideosdk.core.DuetRecorder;
import com.lorrenia.stvideosdk.core.ResourceManager;
import com.lorrenia.stvideosdk.core.camera.CameraErrorListener;
import com.lorrenia.stvideosdk.core.effect.FlagListener;
import com.lorrenia.stvideosdk.core.encoder.TimestampProvider;
import com.lorrenia.stvideosdk.core.exception.STVideoException;
import com.lorrenia.stvideosdk.core.image.Logger;
import com.lorrenia.stvideosdk.core.model.ErrorCallback;
import com.lorrenia.stvideosdk.core.model.FrameCallback;
import com.lorrenia.stvideosdk.core.model.ResultCallback;
import com.lorrenia.stvideosdk.core.model.TemplateConfig;
import com.lorrenia.stvideosdk.core.model.TimestampSource;
import com.lorrenia.stvideosdk.core.model.ValueProvider;

import java.util.ArrayList;
import java.util.List;

public class AudioVideoController {
    /**
     * Retry budget for audio status changes: one failed setStatus in notifyAudioState followed by
     * two failed retries gives three attempts before the exception is thrown.
     */
    private static final int DEFAULT_RETRY_COUNT = 2;

    /**
     * Receives the resetIO outcome in onSyncResultReady and is also handed to every StatusTask and
     * LongRangeTask this class submits.
     */
    private CompositeCallback resetCallback;
    /**
     * Kept even when no audio server exists; it receives error codes from onSyncResultReady and
     * from notifyAudioState.
     */
    private NoteScoreCallback callback;
    private SyncAudioServer audioServer;
    private DuetRecorder videoSdk;
    private String videoOutputPath;

    /**
     * Starts true, is replaced by the config's front-camera default in applyRecordConfig, and is
     * flipped by togglePreview before being passed to setMirrored.
     */
    private boolean previewEnabled = true;
    /**
     * Decremented by retryAudioState on each failed attempt and reset to the default whenever a
     * status change succeeds or a new retry sequence begins.
     */
    private int retryCount = DEFAULT_RETRY_COUNT;
    /**
     * Null until applyRecordConfig runs; applyWatermark reads its output width without a null
     * check, so that call has to come first.
     */
    private VideoConfigInfo recordConfig;
    private boolean audioStarted = false;
    private boolean initialized = false;

    /**
     * Created lazily by loadVideoMaterial and bound to the recorder's duet surface; the playback
     * and seek paths touch it only when mode is 1.
     */
    private InputVideoPlayer videoRecorder;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this controller; it holds only the delayed saveRecording calls from start and
     * resume.
     */
    private Handler handler = new Handler();
    /**
     * Passed to DuetRecorder at construction and changed later only by setSurfaceMode; the value 1
     * makes playback and seek calls also drive the input video player.
     */
    private int mode;

    /**
     * Shared resources are initialised before the DuetRecorder is created, and their failure is
     * only logged, so construction still goes on to build the recorder.
     */
    public AudioVideoController(Context context, int mode) throws SMAudioException {
        this.mode = mode;
        prepareResource(context);
        Logger.setEnabled(false);
        videoSdk = new DuetRecorder(context, mode);
    }

    private void prepareResource(Context context) {
        // An STVideoException here is logged and swallowed rather than thrown to the caller.
        try {
            ResourceManager.getInstance().init(context);
        } catch (STVideoException e) {
            AppLog.error("prepareResource", e);
        }
    }

    /**
     * Picks one of three server implementations by type; any other type throws
     * SMIllegalArgumentException with code -1 before global parameters are touched or the
     * audioStarted flag is set.
     */
    public void configureAudioServer(AudioConfigInfo config) throws SMAudioException {
        if (config.getAudioServerType() == SMAudioServerParam.ServerType.BGM_RECORD) {
            audioServer = new BgmRecordAudioServer();
        } else if (config.getAudioServerType() == SMAudioServerParam.ServerType.RECORDER) {
            audioServer = new RecorderAudioServer();
        } else if (config.getAudioServerType() == SMAudioServerParam.ServerType.MULTI_RECORD) {
            audioServer = new MultiRecordAudioServer();
        } else {
            throw new SMIllegalArgumentException(-1, "The audio server type : " + config.getAudioServerType() + " is not support!");
        }
        if (audioServer != null) {
            // The global parameters must be filled in before SMAudioServer.globalInit reads them,
            // and the per-server init follows with the sample rate, channels, buffer size and
            // hardware latency.
            GlobParam.getInstance().setOSSdkVersion(Build.VERSION.SDK_INT);
            GlobParam.getInstance().setAudioStreamType(config.getStreamType());
            GlobParam.getInstance().setRecorderChannel(config.getRecorderChannelCount());
            GlobParam.getInstance().setAudioAdaptationType(config.getAdaptationType());
            SMAudioServer.globalInit(GlobParam.getInstance());
            audioServer.init(config.getSampleRate(), config.getPlayerChannelCount(), config.getBufferSize(), config.getHardwareLatency());
            // The user-adjusted latency is not set here; it is handed to the server as a start
            // task whose execute calls setLatency with that value.
            audioServer.submitStartTask(new IntCallbackTask(config.getUserAdjustLatency(), null) {
                @Override
                protected void execute(int value) throws SMAudioException {
                    audioServer.getAudioServer().setLatency(value);
                }
            });
            audioStarted = true;
        }
    }

    /**
     * Stores the config for applyWatermark, applies the size type and output layout, and ties
     * encoder timestamps to the audio clock; initialized becomes true only when the video recorder
     * exists.
     */
    public void applyRecordConfig(VideoConfigInfo config) {
        this.recordConfig = config;
        previewEnabled = config.isFrontCameraForDefault();
        if (videoSdk != null) {
            videoSdk.setSizeType(previewEnabled, config.getSizeRatio());
            videoSdk.setLayoutModes(config.getOutputWidth(), config.getOutputHeight(), config.getSizeRatio());
            bindPlaybackTime();
            initialized = true;
        }
    }

    /**
     * Calls the same setSizeType as applyRecordConfig, but passes the rotation where that method
     * passes the size ratio.
     */
    public void setVideoOrientation(boolean isPortrait, int rotation) {
        if (videoSdk != null) {
            videoSdk.setSizeType(isPortrait, rotation);
        }
    }

    public void setResetIOCallback(CompositeCallback callback) {
        this.resetCallback = callback;
    }

    /**
     * The four audio callbacks are registered through executeSyncTask, and the returned result
     * goes to checkAndGetResult.
     */
    public void setPlayCallback(NoteScoreCallback callback) throws SMAudioException {
        this.callback = callback;
        if (audioServer != null) {
            SMAudioResult result = audioServer.executeSyncTask(() -> registerAudioCallbacks(callback));
            audioServer.checkAndGetResult(result);
        }
    }

    /**
     * The one callback object is cast to four interfaces. Only SMAudioException is caught and
     * stored in the result, so a callback that lacks one of these interfaces fails with a
     * ClassCastException instead.
     */
    private SMAudioResult registerAudioCallbacks(NoteScoreCallback callback) throws Exception {
        SMAudioResult result = new SMAudioResult<>();
        try {
            audioServer.getAudioServer().setPlayEndCallback((IPlayEndCallback) callback);
            audioServer.getAudioServer().setErrorCallback((IErrorCallback) callback);
            audioServer.getAudioServer().setScoreCallback((IScoreCallback) callback);
            audioServer.getAudioServer().setNoteCallback((INoteCallback) callback);
            result.setSuccess(true);
        } catch (SMAudioException e) {
            result.setError(e);
        }
        return result;
    }

    public void setVideoCallback(ErrorCallback callback) {
        if (videoSdk != null) {
            videoSdk.setSource(callback);
        }
    }

    public void setFrameCallback(TimestampProvider callback) {
        if (videoSdk != null) {
            videoSdk.addEncoderData(callback);
        }
    }

    /**
     * Encoder timestamps come from the audio server's display time through getPlaybackTimeMs,
     * which yields 0 whenever no audio server exists.
     */
    public void bindPlaybackTime() {
        if (videoSdk != null) {
            videoSdk.addEncoderData((TimestampProvider) () -> getPlaybackTimeMs());
        }
    }

    private long getPlaybackTimeMs() {
        return getPlayPositionMs();
    }

    public void setCameraErrorListener(CameraErrorListener listener) {
        if (videoSdk != null) {
            videoSdk.setCameraErrorListener(listener);
        }
    }

    public void setSurfaceMode(int mode, ValueProvider provider) {
        if (videoSdk != null) {
            this.mode = mode;
            videoSdk.setIntensitySource(mode, provider);
        }
    }

    public void setVideoFormat(int format, int width, int height) {
        if (videoSdk != null) {
            videoSdk.startMixing(format, width, height);
        }
    }

    /**
     * Returns 0 without an audio server; otherwise returns the server's display time in
     * milliseconds.
     */
    public long getPlayPositionMs() {
        if (audioServer == null) return 0L;
        return audioServer.getAudioServer().getDisplayTimeMs();
    }

    /**
     * Returns null when configureAudioServer has not run or the server has been released;
     * prepareSource and probeSource follow the same rule.
     */
    public SMAudioInfo openSource(SMSourceParam param) throws SMAudioException {
        if (audioServer != null) {
            return audioServer.prepareSource(param);
        }
        return null;
    }

    public SMAudioInfo prepareSource(SMSourceParam param) throws SMAudioException {
        if (audioServer != null) {
            return audioServer.prepareStream(param);
        }
        return null;
    }

    public SMAudioInfo probeSource(SMSourceParam param) throws SMAudioException {
        if (audioServer != null) {
            return audioServer.probeSource(param);
        }
        return null;
    }

    /**
     * Both flags false is rejected with code -1 before the server is checked, so the rule holds
     * even when no audio server exists.
     */
    public void setRecorderPlayerEnabled(boolean recorderEnabled, boolean playerEnabled) throws SMAudioException {
        if (!recorderEnabled && !playerEnabled) {
            throw new SMIllegalArgumentException(-1, "enableRecorderPlayer could not be all false!");
        }
        if (audioServer != null) {
            audioServer.setInputOutputEnabled(recorderEnabled, playerEnabled);
        }
    }

    /**
     * Sets only the server's status listener; video is not touched here, unlike startPlayback,
     * which goes through dispatchActionFull.
     */
    public void start() throws SMAudioException {
        if (audioServer != null) {
            audioServer.setStatusListener(AudioServerApi.Status2.START);
        }
    }

    public void resume() throws SMAudioException {
        if (audioServer != null) {
            audioServer.setStatusListener(AudioServerApi.Status2.RESUME);
        }
    }

    public void pause() throws SMAudioException {
        if (audioServer != null) {
            audioServer.setStatusListener(AudioServerApi.Status2.PAUSE);
        }
    }

    /**
     * Trims the range first and sets monitoring afterwards, both on the server.
     */
    public void seekAudio(long timestamp, long duration, boolean monitoring) throws SMAudioException {
        if (audioServer != null) {
            audioServer.trimRange(timestamp, duration);
            audioServer.setMonitoring(monitoring);
        }
    }

    /**
     * Runs as a delayed task and returns at once without reporting errors; applyEffectSync applies
     * the same effect directly and throws any SMAudioException to the caller.
     */
    public void applyEffect(EffectType type, AEParam param) {
        if (audioServer != null) {
            audioServer.submitDelayTask(new AeParamTask(type, param, null) {
                @Override
                protected void execute(EffectType type1, AEParam param1) throws SMAudioException {
                    audioServer.getAudioServer().setAudioEffect(type1, param1);
                }
            });
        }
    }

    public void applyEffectSync(EffectType type, AEParam param) throws SMAudioException {
        if (audioServer != null) {
            audioServer.applyEffect(type, param);
        }
    }

    public void setAudioGain(int gain) throws SMAudioException {
        if (audioServer != null) {
            audioServer.setGain(gain);
        }
    }

    /**
     * The level goes to the server's setTempo.
     */
    public void setEchoLevel(int level) throws SMAudioException {
        if (audioServer != null) {
            audioServer.setTempo(level);
        }
    }

    /**
     * The level goes to the server's setPitch.
     */
    public void setReverbLevel(int level) throws SMAudioException {
        if (audioServer != null) {
            audioServer.setPitch(level);
        }
    }

    /**
     * One index drives both engines: audio gets the ratio from speedRatio (for example 11 gives
     * 2.0), and the video recorder gets the raw index through setMixFilterLevel. Each engine is
     * updated only if it exists.
     */
    public void setSpeedShift(int index) throws SMAudioException {
        if (audioServer != null) {
            AESpeedShiftParam param = new AESpeedShiftParam(speedRatio(index));
            audioServer.applyEffect(EffectType.SPEEDSHIFT, param);
        }
        if (videoSdk != null) {
            videoSdk.setMixFilterLevel(index);
        }
    }

    public void setKeyChanges(ArrayList<SMKeyChange> smKeyChanges) throws SMAudioException {
        if (audioServer != null) {
            audioServer.setKeyChanges(smKeyChanges);
        }
    }

    public SMNoteInfo analyzeNotes(ArrayList<LyricSentence> sentences, ArrayList<SMMidiNote> pitch) throws SMAudioException {
        if (audioServer != null) {
            return audioServer.scoreMidiNotes(sentences, pitch);
        }
        return null;
    }

    public void setMonitorEnabled(boolean enable) throws SMAudioException {
        if (audioServer != null) {
            audioServer.setRecordingEnabled(enable);
        }
    }

    /**
     * The mute flag is handed as a BooleanFlagTask to the server's setPlugHeadphone.
     */
    public void setVoiceMuted(boolean mute) {
        if (audioServer != null) {
            audioServer.submitBooleanFlagTask(new BooleanFlagTask(mute, null) {
                @Override
                protected void apply(boolean enabled) throws SMAudioException {
                    audioServer.getAudioServer().setPlugHeadphone(enabled);
                }
            });
        }
    }

    /**
     * The mute flag is handed as a BooleanCallbackTask to the server's setEarBack.
     */
    public void setAccompanimentMuted(boolean mute) {
        if (audioServer != null) {
            audioServer.submitBooleanCallbackTask(new BooleanCallbackTask(mute, null) {
                @Override
                protected void apply(boolean enabled) throws SMAudioException {
                    audioServer.getAudioServer().setEarBack(enabled);
                }
            });
        }
    }

    /**
     * Submits resetIO as a task; when it finishes, onSyncResultReady passes the result on to the
     * error and reset callbacks.
     */
    public void finishRecording() {
        if (audioServer != null) {
            audioServer.submitResetIoTask(new ResetIoTask(r ->
                    onSyncResultReady(r)) {
                @Override
                protected void execute() throws SMAudioException {
                    audioServer.getAudioServer().resetIO();
                }
            });
        }
    }

    /**
     * An error code is sent only when the result is non-null, failed and carries an error, and a
     * play callback is set. The reset callback is notified in every case, including a null result.
     */
    private void onSyncResultReady(SMAudioResult result) {
        if (result != null && !result.isSuccess() && result.getError() != null && callback != null) {
            callback.onError(result.getError().getErrorCode());
        }
        if (resetCallback != null) {
            resetCallback.onResetIOComplete(result);
        }
    }

    /**
     * Wraps the SNR level and correct rate in an IndexedLoudness; returns null when there is no
     * audio server or the finish call throws, and in the latter case the exception is printed.
     */
    public SMFinishResult finishWithParams(int snrLevel, double correctRate) {
        if (audioServer != null) {
            try {
                IndexedLoudness loudness = new IndexedLoudness(snrLevel, correctRate);
                return audioServer.finishRecording(loudness);
            } catch (SMAudioException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Flips the stored flag and sends the new value to setMirrored; nothing changes when the video
     * recorder is absent.
     */
    public void togglePreview() {
        if (videoSdk != null) {
            previewEnabled = previewEnabled ? false : true;
            videoSdk.setMirrored(previewEnabled);
        }
    }

    /**
     * The parameter is passed straight to setAudioMuted, and isVideoEnabled returns the matching
     * isAudioMuted value.
     */
    public void setVideoRecordEnabled(boolean muted) {
        if (videoSdk != null) {
            videoSdk.setAudioMuted(muted);
        }
    }

    public boolean isVideoEnabled() {
        if (videoSdk != null) {
            return videoSdk.isAudioMuted();
        }
        return false;
    }

    /**
     * Null or invalid surfaces are ignored, so the recorder only receives a surface that isValid
     * reports as usable.
     */
    public void setSurface(Surface surface, int width, int height) {
        if (videoSdk == null || surface == null || !surface.isValid()) return;
        videoSdk.onSurfaceUpdate2(surface, width, height);
    }

    public void setVideoCallback2(FrameCallback callback1) {
        if (videoSdk != null) {
            videoSdk.addDataSource(callback1);
        }
    }

    /**
     * Encodes to the path set by setVideoOutputPath or changeVideoOutputPath; if neither has run,
     * the field is still null.
     */
    public void startVideoEncode() {
        if (videoSdk != null) {
            videoSdk.saveRecording(videoOutputPath);
        }
    }

    /** The file that the next video segment is encoded to. */
    public void setVideoOutputPath(String path) {
        this.videoOutputPath = path;
    }

    /** Ends the segment being encoded; the next one is encoded to the given file. */
    public void changeVideoOutputPath(String path) {
        // The new path is only stored here, and startVideoEncode is the call that reads it.
        if (videoSdk != null) {
            videoSdk.resumeRecording();
        }
        this.videoOutputPath = path;
    }

    public void setRecording(boolean recording) throws SMAudioException {
        // Writes the same server flag as setMonitorEnabled.
        if (audioServer != null) {
            audioServer.setRecordingEnabled(recording);
        }
    }

    public void clearVideoSurface() {
        if (videoSdk != null) {
            videoSdk.onSurfaceCleared();
        }
    }

    public void releaseVideoRecord() {
        if (videoSdk != null) {
            videoSdk.applyPendingFilters();
        }
    }

    public void stopVideo() {
        if (videoSdk != null) {
            videoSdk.endRecording();
        }
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public boolean setFilterWithFlag(int index, FlagListener listener) {
        if (videoSdk != null) {
            return videoSdk.setFilter2(index, listener);
        }
        return false;
    }

    public boolean applyVideoEffectWithValue(int index, float intensity, FlagListener listener) {
        if (videoSdk != null) {
            return videoSdk.setFilterLevel(index, intensity, listener);
        }
        return false;
    }

    public boolean loadVideoAsset(int index, String assetPath) {
        if (videoSdk != null) {
            return videoSdk.setFilter3(index, assetPath);
        }
        return false;
    }

    public void setVideoDimensions(int width, int height, int layoutMode) {
        if (videoSdk != null) {
            videoSdk.setLayoutModes(width, height, layoutMode);
        }
    }

    public void resetVideoSdk() {
        if (videoSdk != null) {
            videoSdk.releaseRecorder();
        }
    }

    /**
     * Runs only in portrait. The watermark width is 230/480 of the output width, using integer
     * division: 1080 gives 1080*230/480 = 517. It is placed at the top-right corner, in Rect(563,
     * 0, 1080, bitmap height). The second parameter is not read.
     */
    public void applyWatermark(boolean isPortrait, boolean unusedFlag, String label) {
        if (videoSdk != null && isPortrait) {
            Bitmap bp = WatermarkBitmaps.INSTANCE.createWatermark(false, recordConfig.getOutputWidth() * 230 / 480, label);
            if (bp != null) {
                videoSdk.captureFrame(bp, new Rect(recordConfig.getOutputWidth() - bp.getWidth(), 0, recordConfig.getOutputWidth(), bp.getHeight()));
            }
        }
    }

    public void setVideoFrameListener(String key, ResultCallback resultListener) {
        if (videoSdk != null) {
            videoSdk.addEffectConfig(key, resultListener);
        }
    }

    /**
     * The ExoVideoPlayer is created once and bound to the duet surface. The clip's dimensions are
     * forwarded only when both are known, and the player then prepares the path.
     */
    public void loadVideoMaterial(String path) {
        if (videoSdk == null) return;
        if (videoRecorder == null) {
            videoRecorder = new ExoVideoPlayer();
            videoRecorder.setSurface(videoSdk.getDuetSurface());
        }
        androidx.core.util.Pair<Integer, Integer> size = VideoUtils.getVideoSize(path);
        if (size.first != null && size.second != null) {
            videoSdk.setVideoSize2(size.first, size.second);
        }
        videoRecorder.preparePlayer(path);
    }

    public TemplateConfig getVideoInfo(String effectPath) {
        if (videoSdk == null) return null;
        return videoSdk.getMixedFilter(effectPath);
    }

    public void setTimestampSource(TimestampSource source) {
        if (videoSdk == null) return;
        videoSdk.addFrameSink(source);
    }

    /**
     * The timestamp is narrowed to int for setMixLevel, so values above Integer.MAX_VALUE wrap.
     */
    public void seekVideo(long timestamp) {
        if (videoSdk == null) return;
        videoSdk.setMixLevel((int) timestamp);
    }

    /**
     * The public playback methods all end in dispatchActionFull, with a delay of 0 and a pause
     * flag of false unless a variant supplies one.
     */
    public void startPlayback(String videoPath) {
        startPlaybackWithDelay(videoPath, 0L);
    }

    public void startPlaybackWithDelay(String videoPath, long delay) {
        dispatchActionWithDelay(AudioServerApi.Status2.START, videoPath, delay);
    }

    public void pausePlayback() {
        pauseAndSetFlag(false);
    }

    public void pauseAndSetFlag(boolean flag) {
        // A true flag makes pauseInternal call resumeRecording on the recorder instead of
        // stopRecording.
        dispatchActionWithFlag(AudioServerApi.Status2.PAUSE, null, flag);
    }

    public void resumePlayback(String videoPath) {
        resumePlaybackWithDelay(videoPath, 0L);
    }

    public void resumePlaybackWithDelay(String videoPath, long delay) {
        dispatchActionWithDelay(AudioServerApi.Status2.RESUME, videoPath, delay);
    }

    public void stopPlayback() {
        dispatchAction(AudioServerApi.Status2.STOP, null);
    }

    private void dispatchAction(AudioServerApi.Status2 status, String videoPath) {
        dispatchActionWithFlag(status, videoPath, false);
    }

    private void dispatchActionWithDelay(AudioServerApi.Status2 status, String videoPath, long delay) {
        dispatchActionFull(status, videoPath, false, delay);
    }

    private void dispatchActionWithFlag(AudioServerApi.Status2 status, String videoPath, boolean pausePlayback) {
        dispatchActionFull(status, videoPath, pausePlayback, 0L);
    }

    /**
     * Does nothing without an audio server. The path, pause flag and delay are captured by the
     * StatusTask, so the work happens when the server runs the task, not when this method is
     * called.
     */
    private void dispatchActionFull(AudioServerApi.Status2 status, String videoPath, boolean pausePlayback, long delay) {
        if (audioServer != null) {
            audioServer.submitSetupTask(new StatusTask(status, resetCallback) {
                @Override
                protected void execute(AudioServerApi.Status2 status1) throws SMStatusException {
                    switch (status1) {
                        case START:
                            startPlaybackInternal(videoPath, delay);
                            break;
                        case RESUME:
                            resumeInternal(videoPath, delay);
                            break;
                        case PAUSE:
                            pauseInternal(pausePlayback);
                            break;
                        case STOP:
                            stopInternal();
                            break;
                    }
                }
            });
        }
    }

    /**
     * The audio status is set first, and it is set even when no video recorder exists. Pending
     * handler posts are cleared so that an earlier delayed start or resume cannot fire late. With
     * delay 300, saveRecording runs 300 ms later on the handler's thread; with delay 0 it runs at
     * once. Mix mode 1 marks the started state.
     */
    protected void startPlaybackInternal(String videoPath, long delay) throws SMStatusException {
        notifyAudioState(AudioServerApi.Status2.START);
        if (videoSdk != null) {
            handler.removeCallbacksAndMessages(null);
            if (delay > 0L) {
                handler.postDelayed(() -> playVideoPath(videoPath), delay);
            } else {
                videoSdk.saveRecording(videoPath);
            }
            // In mode 1 the input video player follows the recording state.
            if (mode == 1 && videoRecorder != null) {
                videoRecorder.start();
            }
            videoSdk.setMixMode(1);
        }
    }

    private void playVideoPath(String videoPath) {
        videoSdk.saveRecording(videoPath);
    }

    /**
     * Unlike start and resume, the video side is handled before the audio status is set, and
     * pending handler posts are left in place. The flag picks resumeRecording when true and
     * stopRecording when false; mix mode 2 marks the paused state.
     */
    protected void pauseInternal(boolean pausePlayback) throws SMStatusException {
        if (videoSdk != null) {
            if (pausePlayback) {
                videoSdk.resumeRecording();
            } else {
                videoSdk.stopRecording();
            }
            if (mode == 1 && videoRecorder != null) {
                videoRecorder.pause();
            }
            videoSdk.setMixMode(2);
        }
        notifyAudioState(AudioServerApi.Status2.PAUSE);
    }

    /**
     * An empty or null path calls pauseRecording and keeps any pending posts. A non-empty path
     * clears them and saves to that path, at once or after the delay, as in start. Mix mode 3
     * marks the resumed state.
     */
    protected void resumeInternal(String videoPath, long delay) throws SMStatusException {
        notifyAudioState(AudioServerApi.Status2.RESUME);
        if (videoSdk != null) {
            if (TextUtils.isEmpty(videoPath)) {
                videoSdk.pauseRecording();
            } else {
                handler.removeCallbacksAndMessages(null);
                if (delay > 0L) {
                    handler.postDelayed(() -> resumeVideoPath(videoPath), delay);
                } else {
                    videoSdk.saveRecording(videoPath);
                }
            }
            if (mode == 1 && videoRecorder != null) {
                videoRecorder.resume();
            }
            videoSdk.setMixMode(3);
        }
    }

    private void resumeVideoPath(String videoPath) {
        videoSdk.saveRecording(videoPath);
    }

    /**
     * Clears pending delayed saves before calling resumeRecording, stops the input player in mode
     * 1, and sets mix mode 4.
     */
    protected void stopInternal() throws SMStatusException {
        notifyAudioState(AudioServerApi.Status2.STOP);
        if (videoSdk != null) {
            handler.removeCallbacksAndMessages(null);
            videoSdk.resumeRecording();
            if (mode == 1 && videoRecorder != null) {
                videoRecorder.stop();
            }
            videoSdk.setMixMode(4);
        }
    }

    /**
     * Returning after error 20018 lets the calling internal method go on to its video steps. Every
     * other status error starts a new retry sequence with a full budget.
     */
    private void notifyAudioState(AudioServerApi.Status2 status) throws SMStatusException {
        if (audioServer != null) {
            try {
                audioServer.getAudioServer().setStatus(status);
            } catch (SMStatusException e) {
                // Error 20018 is reported to the callback instead of being retried.
                if (e.getErrorCode() == 20018) {
                    if (callback != null) {
                        callback.onError(e.getErrorCode());
                    }
                    return;
                }
                retryCount = DEFAULT_RETRY_COUNT;
                retryAudioState(status);
            }
        }
    }

    /**
     * Succeeding resets the budget. Each failure decrements it, and the method recurses while it
     * is above zero; with a budget of 2 there are two retries, after which the last exception is
     * thrown out of the StatusTask.
     */
    private void retryAudioState(AudioServerApi.Status2 status) throws SMStatusException {
        if (audioServer == null) return;
        try {
            audioServer.getAudioServer().setStatus(status);
            retryCount = DEFAULT_RETRY_COUNT;
        } catch (SMStatusException e) {
            retryCount--;
            if (retryCount > 0) {
                retryAudioState(status);
            } else {
                throw e;
            }
        }
    }

    /**
     * Runs as a task. The audio server seeks to the position and duration, and in mode 1 the input
     * player seeks to the same position.
     */
    public void seekAndSync(long position, long duration) {
        if (audioServer != null) {
            audioServer.submitCallbackTask(new LongRangeTask(position, duration, resetCallback) {
                @Override
                protected void execute(long value1, long value2) throws SMAudioException {
                    audioServer.getAudioServer().seek(value1, value2);
                    if (mode == 1 && videoRecorder != null) {
                        videoRecorder.seekTo(value1);
                    }
                }
            });
        }
    }

    /**
     * Unlike seekAndSync, this seeks synchronously with a duration of 0, and it also checks that
     * the inner server exists.
     */
    public void seekPosition(long position) throws SMAudioException {
        if (audioServer != null && audioServer.getAudioServer() != null) {
            audioServer.getAudioServer().seek(position, 0L);
            if (mode == 1 && videoRecorder != null) {
                videoRecorder.seekTo(position);
            }
        }
    }

    /**
     * The audio server is released before the video recorder.
     */
    public void releaseVideoSdk() {
        releaseAudioServer();
        releaseVideoSdkInternal();
    }

    public void releaseAudioServer() {
        if (audioServer != null) {
            audioServer.releaseServer();
            audioServer = null;
        }
        // The flag is cleared even when there was no server to release.
        audioStarted = false;
    }

    public void releaseVideoSdkInternal() {
        // Pending posts are cleared first so that no delayed saveRecording reaches a released
        // recorder. The recorder is released, ended through stopVideo while the field is still
        // set, has its effects released and is then nulled. Only the constructor sets the field
        // again, so video calls do nothing from then on.
        handler.removeCallbacksAndMessages(null);
        if (videoSdk != null) {
            videoSdk.releaseRecorder();
            stopVideo();
            videoSdk.releaseEffects();
            videoSdk = null;
        }
        if (videoRecorder != null) {
            videoRecorder.release();
            videoRecorder = null;
        }
        initialized = false;
    }

    public int getMode() {
        return mode;
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns null without an audio server; otherwise returns the server's results for the whole
     * list.
     */
    public List<SMAudioInfo> openSources(List<SMSourceParam> sources) throws SMAudioException {
        if (audioServer != null) {
            return audioServer.prepareSources(sources);
        }
        return null;
    }

    /**
     * Maps speed indices to playback ratios: 11 and 12 speed up to 2x and 3x, 21 and 22 slow down
     * to 0.5x and 0.33x, and every other index keeps normal speed at 1.0.
     */
    private float speedRatio(int index) {
        switch (index) {
            case 11:
                return 2.0f;
            case 12:
                return 3.0f;
            case 21:
                return 0.5f;
            case 22:
                return 0.33f;
            default:
                return 1.0f;
        }
    }
}
