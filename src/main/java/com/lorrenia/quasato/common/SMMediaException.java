/*
 * Checked exception carrying a numeric error code and a message. Both are kept in fields and also
 * built into the exception message; for example, code 5 and "x" give "ErrorCode: 5, ErrorMsg: x".
 * toString prints the two fields instead of that message.
 */
package com.lorrenia.quasato.common;

public class SMMediaException extends Exception {
    protected int    errCode;
    protected String errMsg;

    public SMMediaException(int errCode, String errMsg) {
        this(errCode, errMsg, null);
    }

    public SMMediaException(int errCode, String errMsg, Throwable cause) {
        super("ErrorCode: " + errCode + ", " + "ErrorMsg: " + errMsg, cause);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "SMMediaException{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
