/*
 * Drives a native recording service: every native call below takes the inherited serviceHandle,
 * and the constructor calls createService before any other method here runs. startRecord stores
 * the record state in the shared recordParams and, only for states 3 and 4, caches the native real
 * start time. recordVoice then updates the segment in recordParams with the current display
 * position and that cached start time before handing it to native code. setScoreParams flattens
 * lyric sentence, word and MIDI note timings into interleaved int arrays for native scoring, and
 * returns the SMNoteInfo it passed along. The callback, original-sing and ear-return setters
 * forward their values straight to native calls.
 */
package com.lorrenia.quasato.audio.media_service;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.SMRecordParams;
import com.lorrenia.quasato.audio.engine.IAudioEngine;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.parms.INoteCallback;
import com.lorrenia.quasato.audio.parms.IScoreCallback;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.controller.RecordConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Recorder实现
 */
public class SMRecorderAudioServiceImpl extends SMAudioService {

    private final static String TAG = SMRecorderAudioServiceImpl.class.getSimpleName();

    /**
     * Real start time cached by startRecord; it stays 0 until a state of 3 or 4 is seen, and each
     * recordVoice call passes it into the segment update, so later segments share the same start
     * reference.
     */
    private double recordStartTimeMs = 0;

    /**
     * Calls createService at construction, so it runs before any other method of this class.
     */
    public SMRecorderAudioServiceImpl() {
        this.createService();
    }

    public void startRecord(RecordConfig config) {
        // The status is written into recordParams before onRecord, so the native call receives the
        // new state in the same params object.
        recordParams.setStatus(config.getRecordState());
        // 录制状态为3或4时记录真实的录制起始时间
        if (config.getRecordState() == 3
                || config.getRecordState() == 4) {
            // Only states 3 and 4 refresh the cached time; for example, a later start with state 1
            // leaves the value from an earlier state-3 start in place for recordVoice.
            recordStartTimeMs = getRecordRealStartTimeMs();
        }
        onRecord(serviceHandle, recordParams);
    }

    /**
     * 录制
     */
    public void recordVoice(RecordConfig config) {
        // The display position is truncated to long by the cast, so 1234.9 becomes 1234.
        recordParams.updateSegment(config, (long) getDisplayPosition(serviceHandle), recordStartTimeMs);
        onRecordVoice(serviceHandle, recordParams);
    }

    /**
     * Queries native code on every call, unlike recordStartTimeMs, which holds the value read at
     * the last state-3 or state-4 start.
     */
    public double getRecordRealStartTimeMs(){
        return nativeGetRecordRealStartTimeMs(serviceHandle);
    }

    /**
     * 设置演唱分数监听
     */
    public void setScoreCallback(IScoreCallback scoreCallback) {
        nativeSetScoreCallback(serviceHandle, scoreCallback);
    }

    /**
     * 设置midi note监听
     *
     * @param callback
     */
    public void setNoteCallback(INoteCallback callback) {
        nativeSetNoteCallback(serviceHandle, callback);
    }

    /**
     * 设置打分参数
     *
     * @param sents     歌词数据
     * @param midiNotes midi乐谱数据
     */
    public SMNoteInfo setScoreParams(List<LyricSentence> sents, List<SMMidiNote> midiNotes) throws SMIllegalArgumentException {
        // Stays null with midiNoteCount 0 when midiNotes is null, so MIDI notes are optional while
        // lyric sentences are required.
        int[] nMidiNote = null;
        int midiNoteCount = 0;
        int wordSize = 0;
        // A null or empty sentence list skips all native work and goes to the else branch, which
        // throws with code -1.
        if (sents != null && sents.size() > 0) {
            // Sentence times are stored as [start0, end0, start1, end1, ...]; for example,
            // sentences 0–2000 and 2500–4000 give {0, 2000, 2500, 4000}.
            int[] nSentences = new int[sents.size() * 2];
            List<LyricSentence.LyricWord> list = new ArrayList();
            for (int i = 0; i < sents.size(); i++) {
                LyricSentence sen = sents.get(i);
                nSentences[2 * i] = sen.getStartTime();
                nSentences[2 * i + 1] = sen.getEndTime();
                // Words from all sentences are joined in sentence order, so word indices run on
                // continuously across sentence boundaries.
                list.addAll(sen.getLine());
            }

            wordSize = list.size();
            // Uses the same start/end pair layout as the sentences; wordSize counts the words in
            // every sentence combined.
            int[] nChars = new int[wordSize * 2];
            for (int i = 0; i < wordSize; i++) {
                LyricSentence.LyricWord word = list.get(i);
                nChars[2 * i] = word.getStartTime();
                nChars[2 * i + 1] = word.getEndTime();
            }

            if (midiNotes != null) {
                midiNoteCount = midiNotes.size();
                // Each note takes three slots: start, duration and cents. A note at 1000 lasting
                // 500 with 6000 cents gives {1000, 500, 6000}, so a duration is stored here, not
                // an end time as for lyrics.
                nMidiNote = new int[midiNotes.size() * 3];
                for (int i = 0; i < midiNotes.size(); i++) {
                    SMMidiNote midiNote = midiNotes.get(i);
                    nMidiNote[3 * i] = midiNote.getStartTime();
                    nMidiNote[3 * i + 1] = midiNote.getDuration();
                    nMidiNote[3 * i + 2] = midiNote.getCents();
                }
            }
            // A fresh object is passed to the native call and returned as-is when that call
            // reports 0.
            SMNoteInfo noteInfo = new SMNoteInfo();
            int ret = nativeSetScoreParams(serviceHandle, nMidiNote, midiNoteCount, nSentences, sents.size(), nChars, wordSize, noteInfo);
            // Any nonzero native result is carried unchanged as the exception code.
            if (ret != 0) {
                throw new SMIllegalArgumentException(ret, "nativeSetScoreParams error!");
            }
            return noteInfo;
        } else {
            throw new SMIllegalArgumentException(-1, "sents list can't be null");
        }
    }

    public void setOrigSingOpen(boolean isOrigSing) {
        nativeOpenOrigSing(serviceHandle, isOrigSing);
    }

    /**
     * 设置耳返功能
     *
     * @param enabled
     */
    public void setEarsBackEnabled(boolean enabled) {
        // Stores the flag in the inherited headphonePlugged field first, then forwards it to
        // native code as 1 for true or 0 for false.
        this.headphonePlugged = enabled;
        setEarsBack(serviceHandle, headphonePlugged ? 1 : 0);
    }

    @Override
    protected native long nativeCreateService();

    @Override
    protected native int initService(long handle, SMRecordParams params);

    @Override
    protected native void setGuideVolume(long handle, float value);

    private native void onRecord(long handle, SMRecordParams params);

    private native void onRecordVoice(long handle, SMRecordParams params);

    protected native void setEarsBack(long handle, int onOff);

    private native int nativeSetScoreCallback(long handle, IScoreCallback callback);

    private native int nativeSetNoteCallback(long handle, INoteCallback callback);

    private native SMNoteInfo nativeGetNoteInfo(long id);

    /**
     * Each count is a number of entries, not an array length: midiNoteCount is a third of the
     * notes array length, and the line and word counts are half of their arrays.
     */
    private native int nativeSetScoreParams(
            long hand,
            int[] midiNotes,
            int midiNoteCount,
            int[] lyricLineTime,
            int lyricLineCount,
            int[] lyricWordTime,
            int lyricWordCount,
            SMNoteInfo noteInfo
    );

    private native void nativeOpenOrigSing(long handle, boolean on);

    private native void nativeSetDelayTimeCallback(long id, IAudioEngine.DelayTestCallback callback);

    private native void nativeSetDelayTestEnable(long id, boolean on);

    private native float getCurrentPitch(long id);

    private native void nativeSetScoreChangedCallback(long id, IAudioEngine.ScoreChangedCallback callback);

    private native int nativeGetSentScore(long id, int index);

    private native int nativeGetAllScore(long id);

    private native int nativeGetFinishResult(long id, SMFinishResult result);

    private native double nativeGetRecordRealStartTimeMs(long handle);
}
