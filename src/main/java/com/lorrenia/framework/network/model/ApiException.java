package com.lorrenia.framework.network.model;

/**
 * A failure the server reported in its answer: its error code and message. ApiObserver hands it
 * to the registered checkers and then to showError.
 */
public class ApiException extends RuntimeException {
    private final int resultCode;
    private final String resultMsg;

    public ApiException(int resultCode, String resultMsg) {
        super(resultMsg);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
