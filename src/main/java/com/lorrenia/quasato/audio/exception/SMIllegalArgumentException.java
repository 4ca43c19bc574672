package com.lorrenia.quasato.audio.exception;

/**
 * Parameters handed to the engine are illegal.
 */
public class SMIllegalArgumentException extends SMAudioException {

    public SMIllegalArgumentException(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    public String getErrorMessage() {
        return errMsg;
    }
}
