package com.lorrenia.stvideosdk.core.exception;

/**
 * A camera open, switch, preview or flashlight failure, with the error code of STVideoException.
 */
public class STCameraException extends STVideoException {

    public STCameraException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }

    public STCameraException(int errCode, String errMsg, Throwable err) {
        super(errCode, errMsg, err);
    }

    public int getErrorCode() {
        return errCode;
    }
}
