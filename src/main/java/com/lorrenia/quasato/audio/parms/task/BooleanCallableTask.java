/*
 * Base for Callable jobs that switch something on or off and return the outcome instead of calling
 * back. call() delegates to execute(), which passes the stored flag to process and wraps the
 * outcome in a result.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

import java.util.concurrent.Callable;

/**
 * 不带回调的参数操作任务 (bool)
 */
public abstract class BooleanCallableTask implements Callable<SMAudioResult<Void>> {

    private boolean enabled;

    protected abstract void process(boolean enabled) throws SMAudioException;

    public BooleanCallableTask(boolean enabled) {
        this.enabled = enabled;
    }

    public SMAudioResult<Void> execute() throws Exception {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            process(enabled);
            // Reached only when process returns normally; an SMAudioException skips this line and
            // is stored as the error instead.
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }
        return smAudioResult;
    }

    @Override
    public SMAudioResult<Void> call() throws Exception {
        return execute();
    }
}
