package com.lorrenia.stvideosdk.core.exception;

/**
 * A failure of the face engine setup.
 */
public class STFaceEngineException extends STVideoException {

    public STFaceEngineException(int errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
