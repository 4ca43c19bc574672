/*
 * Callable base that maps a list of source parameters to a list of audio info objects in one call.
 * execute runs process on the stored list and wraps the returned list as a successful result.
 */
package com.lorrenia.quasato.audio.parms.task;

import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 不带回调的 Source 列表参数操作任务
 */
public abstract class SourceListTask implements Callable<SMAudioResult<List<SMAudioInfo>>> {

    private List<SMSourceParam> sources;

    protected abstract List<SMAudioInfo> process(List<SMSourceParam> sourceParamListma) throws SMAudioException;

    public SourceListTask(List<SMSourceParam> sources) {
        this.sources = sources;
    }

    public SMAudioResult<List<SMAudioInfo>> execute() throws Exception {
        SMAudioResult<List<SMAudioInfo>> smAudioResult = new SMAudioResult<>();
        try {
            // The list is handed over unchanged, so handling of an empty or null list is left to
            // process.
            List<SMAudioInfo> infos = process(sources);
            smAudioResult.setResult(infos);
            smAudioResult.setSuccess(true);
        } catch (SMIllegalArgumentException e) {
            smAudioResult.setError(e);
        }
        return smAudioResult;
    }

    @Override
    public SMAudioResult<List<SMAudioInfo>> call() throws Exception {
        return execute();
    }
}
