/*
 * Single-method callback that receives an integer media error code.
 */
package com.lorrenia.quasato.audio.parms;

public interface IErrorCallback {

    /**
     * 音频服务运行时的异常
     */
    void onError(int mediaError);
}
