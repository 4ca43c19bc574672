/*
 * Runnable base for a reset job that takes no parameters. run calls the subclass's execute, marks
 * the result successful or stores the thrown SMAudioException, and passes the result to the
 * ResetIOCallback when one was supplied.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.ResetIOCallback;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

/**
 * 带回调的参数操作任务
 */
public abstract class ResetIoTask implements Runnable {

    private ResetIOCallback listener;

    public ResetIoTask(ResetIOCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            execute();
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }

        // A null listener means the reset still runs, with no notification.
        if (listener != null) {
            listener.onResetIOComplete(smAudioResult);
        }
    }

    /**
     * 执行 run() 中包含的任务
     */
    protected abstract void execute() throws SMAudioException;

}
