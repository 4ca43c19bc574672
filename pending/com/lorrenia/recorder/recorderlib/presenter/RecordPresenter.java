package com.lorrenia.recorder.recorderlib.presenter;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.recorder.recorderlib.bean.CorrectVoiceModel;
import com.lorrenia.recorder.recorderlib.ui.adapter.RepairSentenceAdapter;
import com.lorrenia.quasato.audio.SMNoteInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter behind the sentence repair page. Written in Java so its getters read as properties
 * (recordPath, duration, recordMode, progress, accompanimentPosition, noteIndex) from Kotlin.
 */
public abstract class RecordPresenter extends BasePresenter<RecordView> {

    private int noteIndex;

    /**
     * The base presenter is bound to its view through this class, so it must stay RecordView.
     */
    @Override
    public Class getViewClass() {
        return RecordView.class;
    }

    public abstract long getAccompanimentPosition();

    public abstract void setStartOffset(int offset);

    public abstract void setRecordedNotes(long position, List<RepairSentenceAdapter.Model> notes);

    /**
     * correctVoiceModels is keyed by Int; the key's meaning is set by the implementation.
     */
    public abstract void startRecording(String sourceId, long duration, int recordMode, String lyricId,
                                        SMNoteInfo noteInfo, Map<Integer, CorrectVoiceModel> correctVoiceModels,
                                        long offset);

    public abstract void setMutedIndexes(ArrayList<Integer> mutedIndexes);

    public abstract void stopRecording();

    public abstract String getRecordPath();

    public abstract int getProgress();

    public abstract void pauseRecording();

    public abstract void resumeRecording();

    /**
     * Last index handed to setNoteIndex; 0 before any.
     */
    public int getNoteIndex() {
        return noteIndex;
    }

    /**
     * Subclasses overriding this call super so getNoteIndex stays current.
     */
    public void setNoteIndex(int startIndex) {
        noteIndex = startIndex;
    }

    public abstract long getNoteStartTime(int startIndex);

    public abstract long getDuration();

    public abstract int getRecordMode();
}
