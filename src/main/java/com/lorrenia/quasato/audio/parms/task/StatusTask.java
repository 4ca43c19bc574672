/*
 * Runnable base that carries a Status2 value through a subclass's execute and reports it to a
 * ServerResultCallback. The result holds the status from the start, so the listener receives it on
 * both success and failure.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.ServerResultCallback;
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2;

/**
 * 带返回的任务
 */
public abstract class StatusTask implements Runnable {

    private Status2 status;
    private ServerResultCallback listener;

    public StatusTask(Status2 status, ServerResultCallback listener) {
        this.status = status;
        this.listener = listener;
    }

    @Override
    public void run() {
        SMAudioResult<Status2> smAudioResult = new SMAudioResult<>();
        smAudioResult.setResult(status);
        try {
            execute(status);
            smAudioResult.setSuccess(true);
        } catch (SMStatusException e) {
            smAudioResult.setError(e);
        }

        if (listener != null) {
            listener.onServerResult(smAudioResult);
        }
    }

    /**
     * 执行 run() 中包含的任务
     */
    protected abstract void execute(Status2 status) throws SMStatusException;
}
