package com.lorrenia.stvideosdk.core.exception;

/**
 * Exception carrying a numeric error code; constructors without a code use -1, so -1 means no
 * specific code was given.
 */
public class STVideoException extends Exception {
    protected int errCode;
    protected String errMsg;

    public STVideoException(String errMsg) {
        this(-1, errMsg, null);
    }

    public STVideoException(String errMsg, Throwable err) {
        this(-1, errMsg, err);
    }

    public STVideoException(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public STVideoException(int errCode, String errMsg, Throwable err) {
        // The message and cause both go to the superclass, so getMessage() returns errMsg;
        // errMsg is also kept in its own field.
        super(errMsg, err);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() { return errCode; }

    @Override
    public String toString() {
        return "STVideoException{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
