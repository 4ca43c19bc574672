/*
 * Video-specific media exception carrying an error code and message, with an optional cause.
 */
package com.lorrenia.quasato.video.exception;

import com.lorrenia.quasato.common.SMMediaException;

public class SMVideoException extends SMMediaException {

    public SMVideoException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public SMVideoException(int errCode, String errMsg, Throwable throwable) {
        super(errCode, errMsg, throwable);
    }

    /**
     * Prints only the code and message held in superclass fields, not the cause.
     */
    @Override
    public String toString() {
        return "SMVideoException{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
