/*
 * Runnable wrapper for an on/off operation. The flag given at construction goes to the subclass's
 * apply, and the outcome, either success or the caught SMAudioException, is packed into a result
 * for the optional callback.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

/**
 * 带回调的参数操作任务 (bool)
 */
public abstract class BooleanFlagTask implements Runnable {

    public interface FlagCompletionCallback {
        void onComplete(SMAudioResult<Void> result);
    }

    private FlagCompletionCallback callback;
    private boolean enabled;

    public BooleanFlagTask(boolean enabled, FlagCompletionCallback callback) {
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

        // With a null callback the task still applies the flag, but nothing receives the result.
        if (callback != null) {
            callback.onComplete(smAudioResult);
        }
    }
}
