/*
 * Runnable base for operations over a start and end long value that report through a
 * LongResultCallback. run calls execute with both bounds and records either success or the caught
 * SMAudioException. Then, if a listener exists, it puts startTime into the result before passing
 * it on.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.parms.LongResultCallback;
import com.lorrenia.quasato.audio.parms.SMAudioResult;

/**
 * 带回调的 long 参数操作任务,回调结果为起始值
 */
public abstract class LongRangeTask implements Runnable {

    private long startTime;
    private long endTime;
    private LongResultCallback listener;

    public LongRangeTask(long startTime, long endTime, LongResultCallback listener) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.listener = listener;
    }

    @Override
    public void run() {
        SMAudioResult<Long> smAudioResult = new SMAudioResult<>();
        try {
            execute(startTime, endTime);
            smAudioResult.setSuccess(true);
        } catch (SMAudioException e) {
            smAudioResult.setError(e);
        }

        if (listener != null) {
            // startTime is attached whether execute succeeded or not, and only when a listener is
            // present.
            smAudioResult.setResult(startTime);
            listener.onLongResult(smAudioResult);
        }
    }

    /**
     * 执行 run() 中包含的任务
     */
    protected abstract void execute(long startTime, long endTime) throws SMAudioException;
}
