/*
 * Holds the outcome of an operation: a finished flag, a value and an SMMediaException. Marking the
 * holder unfinished clears the value, and setting a non-null exception does the same, so recording
 * a failure drops any earlier value.
 */
package com.lorrenia.quasato.common;

public class ResultHolder<T> {
    protected boolean finished;
    protected T       value;
    protected SMMediaException   exception;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
        if (!finished) {
            this.value = null;
        }
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public SMMediaException getException() {
        return exception;
    }

    public void setException(SMMediaException exception) {
        if (null != exception) {
            setFinished(false);
        }
        this.exception = exception;
    }
}
