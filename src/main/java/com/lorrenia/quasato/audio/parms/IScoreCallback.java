package com.lorrenia.quasato.audio.parms;

/**
 * Callback for per-line and total singing scores.
 */
public interface IScoreCallback {

    /**
     * 演唱分数变化
     *
     * @param lineIndex  演唱行索引号
     * @param curScore   演唱当前分数
     * @param totalScore 演唱总分
     */
    void onScoreChanged(int lineIndex, int curScore, int totalScore);
}
