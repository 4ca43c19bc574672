/*
 * Merges the note, score, and error/play-end callbacks into one type; the score and note methods
 * default to doing nothing.
 */
package com.lorrenia.quasato.audio.parms;

/**
 * 音符回调 分数回调 错误与 播放结束回调
 */
public interface NoteScoreCallback extends INoteCallback, IScoreCallback, ErrorAndPlayEndCallback {

    @Override
    default void onScoreChanged(int position, int score, int partScore) {

    }

    @Override
    default void onNoteChanged(int position, boolean isOn) {

    }


}
