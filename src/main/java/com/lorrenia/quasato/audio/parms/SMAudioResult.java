/*
 * Generic holder for an operation's outcome: a success flag, a result of type T, and an
 * SMAudioException. The flag starts false. A non-null error forces it back to false, so a result
 * reads as successful only if setSuccess(true) is called after any non-null error has been set.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.exception.SMAudioException;

/***
 * 通用结果定义
 */
public class SMAudioResult<T> {
    private boolean isSuccess = false;
    private T result;
    private SMAudioException error;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public SMAudioException getError() {
        return error;
    }

    /**
     * For example, setSuccess(true) followed by setError(e) leaves isSuccess false. setError(null)
     * clears the error but leaves the flag as it was.
     */
    public void setError(SMAudioException error) {
        if (error != null) {
            isSuccess = false;
        }
        this.error = error;
    }


    @Override
    public String toString() {

        return "SMAudioResult{" +
                "isSuccess=" + isSuccess +
                ", result=" + result +
                ", error=" + error +
                '}';
    }
}
