/*
 * Drives a karaoke recording session on an SMKTVAudioServiceImpl, choosing the solo or duet
 * implementation from mode in the constructor. The expected order is: prepareData builds
 * SMRecordParams on the shared RecordConfig, startRange stores the range and registers the service
 * listener, startSinging or startScoring starts recording, stopSinging ends it, and release
 * destroys the service on a background thread. The RecordConfig record state gates these steps: a
 * start runs only from state 0 or 3, and a stop only while recording or in state 3. As an
 * IScoreCallback it receives per-line scores, scales and caps them, and forwards a running total.
 */
package com.lorrenia.quasato.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.SystemAudioInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.engine.IAudioEngine;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.media_service.SMAudioService;
import com.lorrenia.quasato.audio.media_service.SMKTVAudioServiceImpl;
import com.lorrenia.quasato.audio.media_service.SMKTVDuetAudioServiceImpl;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.effect.AEParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KtvAudioController implements IScoreCallback {

    private static final String TAG = KtvAudioController.class.getSimpleName();

    /**
     * Events sent to the UI: the accompaniment has started, and the path of the produced recording
     * is known.
     */
    public interface KtvEventListener {
        void onAccompanyStarted();

        void onRecordFile(String wavPath);
    }

    /**
     * Adapter for service callbacks: type 1 from onValueChanged counts as accompaniment start, and
     * onError carries the result path that is passed on as the record file.
     */
    private class ServiceListener implements SMAudioService.AudioServiceCallback {

        @Override
        public void onValueChanged(int type, int value) {
            if (type == 1) {
                if (listener != null) listener.onAccompanyStarted();
            }
        }

        @Override
        public void onError(String path) {
            // The path is stored even before singing starts, so startSinging or startScoring can
            // deliver it later; it is forwarded at once only when singingStarted is already true.
            lastResultPath = path;

            if (listener != null && singingStarted) {
                listener.onRecordFile(path);
            }
        }
    }

    private KtvEventListener listener;
    private ServiceListener serviceListener = new ServiceListener();
    
    private IScoreCallback scoreCallback = null;
    private SMKTVAudioServiceImpl ktvService;
    private RecordConfig state;
    /**
     * 1 selects the solo service and 2 the duet service; any other value leaves ktvService null,
     * and then every method skips its service calls.
     */
    private int mode = 1;
    /**
     * Passed to the record params as the push SDK type.
     */
    private int sourceType = 2;

    private String lastResultPath = null;
    private boolean singingStarted = false;
    /**
     * Set only after score params are accepted; nothing in this class sets it back to false.
     */
    private boolean scoringDone = false;
    private int maxScore = 0;
    private int totalScore = 0;

    /**
     * Has an effect only with the duet service, which gets the offset through setPlayerInstance.
     */
    public void setDuetOffset(long offset) {
        if(ktvService !=null &&  ktvService instanceof SMKTVDuetAudioServiceImpl){
            ((SMKTVDuetAudioServiceImpl) ktvService).setPlayerInstance(offset);
        }


    }

    public KtvAudioController(RecordConfig state, int mode, int sourceType) throws SMAudioException {
        this.state = state;
        this.mode = mode;
        this.sourceType = sourceType;
        try {
            if(mode == 1){
                ktvService = new SMKTVAudioServiceImpl();
            }else if(mode == 2){
                ktvService = new SMKTVDuetAudioServiceImpl();
            }
        } catch (UnsatisfiedLinkError error) {
            throw error;
        }
    }

    private boolean isDuet() {
        return mode == 2;
    }

    public void setEventListener(KtvEventListener listener) {
        this.listener = listener;
    }

    /**
     * Validates its arguments, stores all paths on the RecordConfig and builds mRecordParams; it
     * must run before startRange, which dereferences mRecordParams. In duet mode no instrumental
     * file is opened, so the decoded instrumental path may be empty and the length stays 0.
     */
    public void prepareData(
            Context context,
            String recordDir,
            boolean needDecrypt,
            String fileBPath,
            String decodedInstrumentalPath,
            String resampledInstrumentalPath,
            String fileCPath,
            String decodedFileCPath,
            String resampledFileCPath,
            double latencyAdjust,
            double hardwareLatency,
            SystemAudioInfo systemInfo,
            String fileAPath) {

        if (context == null) {
            throw new IllegalArgumentException("the context could not be null!");
        }
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("the context must instanceof activity!");
        }
        if (TextUtils.isEmpty(recordDir)) {
            throw new IllegalArgumentException("the record dirpath could not be null!");
        }

        if (!isDuet() && TextUtils.isEmpty(decodedInstrumentalPath)) {
            throw new IllegalArgumentException("the decodedInstrumentalPath could not be null!");
        }

        state.setAudioPaths(recordDir, needDecrypt, fileBPath, decodedInstrumentalPath, resampledInstrumentalPath, fileCPath, decodedFileCPath, resampledFileCPath);

        Log.d(TAG, "prepareData: resampledInstrumentalPath=" + resampledInstrumentalPath + " isAccompanyFromPlayer=" + isDuet());
        Log.d(TAG, "prepareData: decodedInstrumentalPath=" + decodedInstrumentalPath + " isInstrumentalNeedDecrypt=" + needDecrypt);

        File fileDInfo = null;
        File fileCInfo = null;

        if (!isDuet()) {
            // Picks the resampled copy when the device needs resampling and the decoded one
            // otherwise; for file C an empty path gives null, which later leaves fileCpath unset.
            fileDInfo = systemInfo.isNeedResample() ? new File(resampledInstrumentalPath) : new File(decodedInstrumentalPath);
            fileCInfo = systemInfo.isNeedResample() ?
                    (TextUtils.isEmpty(resampledFileCPath) ? null : new File(resampledFileCPath)) : (TextUtils.isEmpty(decodedFileCPath) ? null : new File(decodedFileCPath));
        }

        // The offset is always 0 and the length is the byte size of the chosen instrumental file;
        // the same pair is applied to file A and file B below, e.g. a 4000000-byte file gives both
        // lengths 4000000.
        int fileAOffset = 0, fileALength = (int) (isDuet() ? 0 : fileDInfo.length());
        String fileAPathRet = isDuet() ? "" : fileDInfo.getAbsolutePath();
        Log.d(TAG, "prepareData: fileBPath=" + fileAPathRet);

        state.mRecordParams = SMRecordParams.create()
                .setSampleRate(systemInfo.getSamplerate())
                .setChannelCount(2)
                .setRecordChannelCount(systemInfo.getRecordChannelCount())
                .setBuffersize(systemInfo.getBufferSize())
                .setFileApath(fileAPath)
                .setFileAoffset(fileAOffset)
                .setFileAlength(fileALength)
                .setFileBpath(fileBPath)
                .setFileBoffset(fileAOffset)
                .setFileBlength(fileALength)
                .setInputEnable(true)
                .setOutputEnable(true)
                .setOutputDir(state.recordDir.getAbsolutePath())
                .setOutputName("audio")
                .setLatencyAdjust(latencyAdjust)
                .setPushSdkType(sourceType)
                .setHardwareLatency(hardwareLatency);

        // The unprocessed fileCPath is stored, but only when the chosen decoded or resampled C
        // copy has a non-empty path; hasRecordFile depends on this field.
        if(fileCInfo != null) {
            state.mRecordParams.setFileCpath(fileCPath);
        }
    }


    /**
     * Resets the record state to 0 so that a start call is allowed, stores the latency on the
     * params, and registers serviceListener for this run; stopSinging removes it again.
     */
    public void startRange(long start, long end, double latencyAdjust) {
        state.setRecordState(0);
        state.setRange(start, end);
        state.mRecordParams.setLatencyAdjust(latencyAdjust);
        // Uses the start and end as stored by setRange, not the raw arguments.
        state.mRecordParams.setRange(state.start, state.end);
        if (ktvService != null) {
            ktvService.addCallback(serviceListener);
        }
    }


    /**
     * Does nothing unless the record state is 0 (after startRange) or 3. The state moves to 1 even
     * when there is no service.
     */
    public void startSinging(long serverStartTime, int micvolume, int bgvolume, int pitchVolume, EffectType effectType) {
        if ((state.getRecordState() != 0) && (state.getRecordState() != 3)) {
            return;
        }

        state.setRecordState(1);
        state.setRecordVoiceState(1);
        state.setStarTime(serverStartTime);

        if (ktvService == null) {
            return;
        }

        // The service is prepared with the params before anything else. Then it gets the volumes
        // for track 1 (bgvolume), 2 (micvolume) and 3 (pitchVolume), the effect with no param, and
        // finally both recording calls.
        ktvService.prepareService(state.mRecordParams);
        ktvService.setVolume(1, bgvolume);
        ktvService.setVolume(2, micvolume);
        ktvService.setVolume(3, pitchVolume);
        ktvService.selectEffectWithParam(effectType, null);
        ktvService.startRecord(state);
        ktvService.recordVoice(state);

        singingStarted = true;

        // Delivers a result path that arrived through onError before singing began.
        if (lastResultPath != null && listener != null) {
            listener.onRecordFile(lastResultPath);
        }
    }

    /**
     * Runs the same start sequence as startSinging and then sets up scoring. Returns the note info
     * from setScoreParams, or null if the state check fails, if there is no service, or if the
     * score params are rejected.
     */
    public SMNoteInfo startScoring(long serverStartTime, int micvolume, int bgvolume, int pitchVolume, EffectType effectType,
                                   List<LyricSentence> sentenceList, List<SMMidiNote> notes) {
        if ((state.getRecordState() != 0) && (state.getRecordState() != 3)) {
            return null;
        }
        state.setRecordState(1);
        state.setRecordVoiceState(1);
        state.setStarTime(serverStartTime);

        if (ktvService == null) {
            return null;
        }
        ktvService.prepareService(state.mRecordParams);
        ktvService.setVolume(1, bgvolume);
        ktvService.setVolume(2, micvolume);
        ktvService.setVolume(3, pitchVolume);
        ktvService.selectEffectWithParam(effectType, null);
        ktvService.startRecord(state);
        ktvService.recordVoice(state);

        SMNoteInfo ret = null;
        try {
            // If setScoreParams throws, the score callback is not registered and maxScore and
            // scoringDone keep their earlier values, but recording goes on; e.g. 12 sentences give
            // maxScore 1200.
            ret = ktvService.setScoreParams(sentenceList, notes);
            ktvService.setScoreCallback(KtvAudioController.this);
            // every sentence scores at most 100
            maxScore = sentenceList.size() * 100;
            scoringDone = true;
        } catch (SMIllegalArgumentException se) {
            se.printStackTrace();
        }

        singingStarted = true;

        if (lastResultPath != null && listener != null) {
            listener.onRecordFile(lastResultPath);
        }

        return ret;
    }

    /**
     * True only when params exist and prepareData stored a non-empty fileCpath.
     */
    public boolean hasRecordFile() {
        return state.mRecordParams != null && !TextUtils.isEmpty(state.mRecordParams.fileCpath);
    }

    public void setScoreCallback(IScoreCallback scoreCallback) {
        this.scoreCallback = scoreCallback;
    }

    public void setNoteCallback(INoteCallback noteCallback) {
        if (ktvService != null) {
            ktvService.setNoteCallback(noteCallback);
        }
    }

    public void setVoiceMuted(boolean muted) {
        if (ktvService != null) {
            ktvService.setOrigSingOpen(muted);
        }
    }

    public boolean isScoreDone() {
        return scoringDone;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    /**
     * Runs only while recording or in state 3. It sets state 4 and then calls startRecord, and
     * recordVoice when a voice recording is active, again with that state.
     */
    public void stopSinging() {
        if(!(state.isRecording() || state.getRecordState() == 3)){
            return;
        }
        state.setRecordState(4);
        if (ktvService == null) {
            return;
        }

        ktvService.startRecord(state);
        ktvService.removeCallback(serviceListener);
        if (state.isVoiceRecording() || state.getRecordVoiceState() == 3) {
            state.setRecordVoiceState(4);
            ktvService.recordVoice(state);
            if (state.mRecordParams != null) {
                // When a voice recording ends, the stored range is replaced by the fragment bounds
                // kept in the params.
                state.setRange(state.mRecordParams.getFragmentStart(), state.mRecordParams.getFragmentEnd());
            }
        }
    }

    public long getPosition() {
        // Returns 0 when there is no service.
        return ktvService != null ? (long) ktvService.currentDisplayPosition() : 0;
    }

    public void setEchoEnabled(boolean muted) {
        if (ktvService != null) {
            ktvService.setEarsBackEnabled(muted);
        }
    }

    public void setVoiceEnabled(boolean muted) {
        if (ktvService != null) {
            ktvService.setHeadphonePlugged(muted);
        }
    }

    public void setEffect(EffectType effect, AEParam param) {
        state.effectType = effect;
        if (ktvService != null) {
            ktvService.selectEffectWithParam(effect, param);
        }
    }

    public void setTrackVolume(int voicetype, int volume) {
        state.volumeMap.put(voicetype, volume);
        if (ktvService != null) {
            ktvService.setVolume(voicetype, volume);
        }
    }

    public void setKeyChanges(ArrayList<SMKeyChange> keyChanges) {
        if (ktvService != null) {
            ktvService.applyKeyChanges(keyChanges);
        }
        state.keyChanges = keyChanges;
    }

    public void setAudioDataCallback(IAudioEngine.AudioDataCallback cb) {
        if(ktvService != null){
            ktvService.setAudioDataCallback(cb);
        }
    }

    /**
     * The call returns at once. A new thread waits up to 500 ms for the calling thread to end,
     * sleeps 100 ms more, then destroys the service and clears the field.
     */
    public void release() {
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
                if (ktvService != null) {
                    ktvService.destroy();
                    ktvService = null;
                }
            }
        }).start();
    }

    @Override
    public void onScoreChanged(int time, int lineTotal, int lineIndex) {
        // A ratio of zero or below falls back to 1, so the raw line score is used.
        float ratio = AppPreferences2.INSTANCE.getScoreRatio();
        if (ratio <= 0) ratio = 1f;
        // e.g. lineTotal 80 with ratio 1.5 gives 120, which is capped to 100, while ratio 0.9
        // gives 72 after int truncation; totalScore only grows in this class.
        int score = Math.min((int) (lineTotal * ratio), 100);
        totalScore += score;
        if (scoreCallback != null) {
            // The scaled line score goes in the slot where the service passed lineTotal, and the
            // running total goes in place of lineIndex.
            scoreCallback.onScoreChanged(time, score, totalScore);
        }
    }

}
