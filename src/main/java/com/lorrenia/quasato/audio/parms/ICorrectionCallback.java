package com.lorrenia.quasato.audio.parms;

/**
 * Callback for audio correction progress and for its end.
 */
public interface ICorrectionCallback {

    /**
     * 音频矫正进度回调
     * @param progress 矫正进度
     * */
    void onProgress(int progress);

    /**
     * 音频矫正结束回调
     * @param result 结束的结果，如果错误则返回相应的错误码
     * */
    void onFinish(int  result);
}
