package com.lorrenia.quasato.audio.exception;

import com.lorrenia.quasato.common.SMMediaException;

/**
 * An error of the audio engine: the engine's return code and its
 * message. It is a media exception, so callers that catch SMMediaException see it too.
 */
public class SMAudioException extends SMMediaException {

    public SMAudioException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public SMAudioException(int errorCode, String errorMsg, Throwable cause) {
        super(errorCode, errorMsg, cause);
    }

    public int getErrorCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errMsg;
    }
}
