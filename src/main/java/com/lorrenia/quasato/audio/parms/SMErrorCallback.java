package com.lorrenia.quasato.audio.parms;

/**
 * 错误回调
 */
public interface SMErrorCallback extends IErrorCallback {


    /**
     * 错误回调
     * @param errorCode 错误码
     */
    void onErrorCode(int errorCode);

    /**
     * 错误回调
     * @param errorMsg 错误信息
     */
    void onErrorMessage(String errorMsg);

}
