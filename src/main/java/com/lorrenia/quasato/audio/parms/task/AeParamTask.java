/*
 * Base for runnable jobs that apply an effect parameter to an effect type and report the outcome
 * through an optional callback. Subclasses supply execute. run wraps it, turning a normal return
 * into a success result and an SMAudioException into an error result, then calls the callback on
 * the thread running run.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.effect.AEParam;

/**
 * 带回调的音效参数操作任务
 */
public abstract class AeParamTask implements Runnable {

    public interface AeCompletionCallback {
        void onComplete(SMAudioResult<Void> result);
    }

    private EffectType engine;
    private AEParam param;
    private AeCompletionCallback listener;

    public AeParamTask(EffectType engine, AEParam param, AeCompletionCallback listener) {
        this.engine = engine;
        this.param = param;
        this.listener = listener;
    }

    @Override
    public void run() {
        SMAudioResult<Void> smAudioResult = new SMAudioResult<>();
        try {
            execute(engine, param);
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }
        // A null listener is allowed; the work still runs and the result is dropped.
        if (listener != null) {
            listener.onComplete(smAudioResult);
        }
    }

    /**
     * 执行 run() 中包含的任务
     */
    protected abstract void execute(EffectType engine, AEParam param) throws SMAudioException;
}
