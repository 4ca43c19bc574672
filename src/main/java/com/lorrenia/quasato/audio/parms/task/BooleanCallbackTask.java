/*
 * Base for runnable on/off jobs that report back through an optional callback. run passes the
 * stored flag to apply, builds a success or error result depending on whether apply throws
 * SMAudioException, then notifies the callback if one was given.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

/**
 * 带回调的参数操作任务 (bool)
 */
public abstract class BooleanCallbackTask implements Runnable {

    public interface BooleanCompletionCallback {
        void onComplete(SMAudioResult<Void> result);
    }

    private BooleanCompletionCallback callback;
    private boolean enabled;

    public BooleanCallbackTask(boolean enabled, BooleanCompletionCallback callback) {
        this.enabled = enabled;
        this.callback = callback;
    }

    protected abstract void apply(boolean enable) throws SMAudioException;

    @Override
    public void run() {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            apply(enabled);
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }

        // The callback runs on whatever thread ran run(), after the result is complete.
        if (callback != null) {
            callback.onComplete(smAudioResult);
        }
    }
}
