/*
 * Callable base that turns one source parameter into audio info. execute passes the stored
 * SMSourceParam to process, places the returned info in the result and marks it successful.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;

import java.util.concurrent.Callable;

/**
 * 不带回调的 Source 参数操作任务
 */
public abstract class SourceInfoTask implements Callable<SMAudioResult<SMAudioInfo>> {

    private SMSourceParam source;

    protected abstract SMAudioInfo process(SMSourceParam sourceParam) throws SMAudioException;

    public SourceInfoTask(SMSourceParam sourceParam) {
        this.source = sourceParam;
    }

    public SMAudioResult<SMAudioInfo> execute() throws Exception {
        SMAudioResult<SMAudioInfo> smAudioResult = new SMAudioResult<>();
        try {
            SMAudioInfo info = process(source);
            // A null info from process is stored as is and still counts as success.
            smAudioResult.setResult(info);
            smAudioResult.setSuccess(true);
        } catch (SMIllegalArgumentException e) {
            smAudioResult.setError(e);
        }
        return smAudioResult;
    }

    @Override
    public SMAudioResult<SMAudioInfo> call() throws Exception {
        return execute();
    }
}
