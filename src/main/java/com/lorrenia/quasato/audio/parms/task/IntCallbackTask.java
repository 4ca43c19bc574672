/*
 * Runnable base for operations taking a single int index. run hands the stored index to the
 * subclass's execute and delivers a success or error result to the optional callback.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

/**
 * 带回调的参数操作任务 (int)
 */
public abstract class IntCallbackTask implements Runnable {

    public interface IntCompletionCallback {
        void onComplete(SMAudioResult<Void> result);
    }

    private int index;
    private IntCompletionCallback callback;

    public IntCallbackTask(int index, IntCompletionCallback callback) {
        this.index = index;
        this.callback = callback;
    }

    protected abstract void execute(int index) throws SMAudioException;

    @Override
    public void run() {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            execute(index);
            // Only an SMAudioException becomes an error result; any unchecked exception escapes
            // run, and the callback is then not called.
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }

        if (callback != null) {
            callback.onComplete(smAudioResult);
        }
    }
}
