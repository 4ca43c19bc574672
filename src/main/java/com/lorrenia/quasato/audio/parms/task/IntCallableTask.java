/*
 * Base for Callable jobs that act on one int index and return the outcome directly. call()
 * forwards to execute(), which runs process with the stored index and packs either success or the
 * caught SMAudioException into a result.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

import java.util.concurrent.Callable;

/**
 * 不带回调的参数操作任务 (int)
 */
public abstract class IntCallableTask implements Callable<SMAudioResult<Void>> {

    private int index;

    protected abstract void process(int index) throws SMAudioException;

    public IntCallableTask(int index) {
        this.index = index;
    }

    /**
     * Being public, it can also be invoked directly on the current thread, giving the same result
     * as call().
     */
    public SMAudioResult<Void> execute() throws Exception {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            process(index);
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
