/*
 * Mutable result holder with a success flag, an output file path, an error message and a
 * Cancelable handle for the task that produced it.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.Cancelable;

public class CompressResponse {
    private boolean success;
    private String filePath;
    private String errMsg;
    private Cancelable task;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Marking failure clears filePath, so set the flag before the path; calling setSuccess(false)
     * after setFilePath discards the path.
     */
    public void setSuccess(boolean success) {
        this.success = success;
        if (!success) {
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public Cancelable getTask() {
        return task;
    }

    public void setTask(Cancelable task) {
        this.task = task;
    }

    /**
     * The Cancelable task is left out of the string form.
     */
    @Override
    public String toString() {
        return "SMCompressResponse{" +
                "isSuccess=" + success +
                ", filePath='" + filePath + '\'' +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
