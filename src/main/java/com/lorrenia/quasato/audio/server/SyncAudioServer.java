/*
 * Wraps one SMAudioServer and routes operations on it through the inherited TaskExecutor. Most
 * public methods put the delegated engine call inside a Callable or a task helper that fills an
 * SMAudioResult. They run it with executeSyncTask and pass the outcome to checkAndGetResult, so
 * the caller waits for the engine call to finish. The submit methods instead hand prebuilt task
 * objects to executeAsyncTask and return without waiting. The engine is created once in the
 * constructor and shared by all tasks. releaseServer destroys it and then stops the executor.
 */
package com.lorrenia.quasato.audio.server;

import com.lorrenia.quasato.audio.LyricSentence;
import com.lorrenia.quasato.audio.SMKeyChange;
import com.lorrenia.quasato.audio.SMMidiNote;
import com.lorrenia.quasato.audio.SMNoteInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMIllegalArgumentException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.IErrorCallback;
import com.lorrenia.quasato.audio.parms.IPlayEndCallback;
import com.lorrenia.quasato.audio.parms.IndexedLoudness;
import com.lorrenia.quasato.audio.parms.SMAudioInfo;
import com.lorrenia.quasato.audio.parms.SMAudioResult;
import com.lorrenia.quasato.audio.parms.SMAudioServerParam;
import com.lorrenia.quasato.audio.parms.SMFinishResult;
import com.lorrenia.quasato.audio.parms.SMSourceParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.task.AeParamTask;
import com.lorrenia.quasato.audio.parms.task.BooleanCallableTask;
import com.lorrenia.quasato.audio.parms.task.BooleanCallbackTask;
import com.lorrenia.quasato.audio.parms.task.BooleanFlagTask;
import com.lorrenia.quasato.audio.parms.task.IntCallableTask;
import com.lorrenia.quasato.audio.parms.task.IntCallbackTask;
import com.lorrenia.quasato.audio.parms.task.LongRangeTask;
import com.lorrenia.quasato.audio.parms.task.ResetIoTask;
import com.lorrenia.quasato.audio.parms.task.SourceInfoTask;
import com.lorrenia.quasato.audio.parms.task.SourceListTask;
import com.lorrenia.quasato.audio.parms.task.StatusTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AudioServerApi by forwarding to the wrapped engine. Extending TaskExecutor supplies
 * executeSyncTask, executeAsyncTask, checkAndGetResult and shutdownNow.
 */
public class SyncAudioServer extends TaskExecutor implements AudioServerApi{
    /**
     * Assigned only in the constructor, so every task built in this class acts on the same engine
     * instance.
     */
    private SMAudioServer audioServer;

    /**
     * Any SMAudioException from the SMAudioServer constructor propagates, so no SyncAudioServer
     * exists without its engine.
     */
    public SyncAudioServer(SMAudioServerParam.ServerType serverType) throws SMAudioException{
        audioServer = new SMAudioServer(serverType);
    }

    /**
     * Passes the four values unchanged to audioServer.init. Only SMIllegalArgumentException is
     * stored in the result; any other exception escapes call() and is left to executeSyncTask.
     */
    public void init(final int first, final int second, final int third, final int fourth) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.init(first, second, third, fourth);
                    result.setSuccess(true);
                }catch (SMIllegalArgumentException e){
                    // Storing the error instead of rethrowing sends it back inside the
                    // SMAudioResult to checkAndGetResult, and in this branch the success flag is
                    // never set to true.
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Runs a SourceInfoTask whose process override delegates to audioServer.setAccompanyParam, and
     * returns what checkAndGetResult yields for that task's result.
     */
    public SMAudioInfo prepareSource(final SMSourceParam smSourceParam) throws SMAudioException {
        return checkAndGetResult(executeSyncTask(new SourceInfoTask(smSourceParam) {
            @Override
            protected SMAudioInfo process(SMSourceParam smSourceParam) throws SMAudioException {
                return audioServer.setAccompanyParam(smSourceParam);
            }
        }));
    }

    /**
     * Same SourceInfoTask pattern as prepareSource, but the delegate is audioServer.setGuideParam.
     */
    public SMAudioInfo prepareStream(final SMSourceParam smSourceParam) throws SMAudioException {
        return checkAndGetResult(executeSyncTask(new SourceInfoTask(smSourceParam) {
            @Override
            protected SMAudioInfo process(SMSourceParam smSourceParam) throws SMAudioException {
                return audioServer.setGuideParam(smSourceParam);
            }
        }));
    }

    /**
     * Same SourceInfoTask pattern again, delegating to audioServer.setVocalParam.
     */
    public SMAudioInfo probeSource(final SMSourceParam smSourceParam) throws SMAudioException {
        return checkAndGetResult(executeSyncTask(new SourceInfoTask(smSourceParam) {
            @Override
            protected SMAudioInfo process(SMSourceParam smSourceParam) throws SMAudioException {
                return audioServer.setVocalParam(smSourceParam);
            }
        }));
    }

    /**
     * Forwards the list to audioServer.setSongKeyChanges and, like init, captures only
     * SMIllegalArgumentException in the result.
     */
    public void setKeyChanges(final ArrayList<SMKeyChange> smKeyChanges) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.setSongKeyChanges(smKeyChanges);
                    result.setSuccess(true);
                }catch (SMIllegalArgumentException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Returns the SMNoteInfo that audioServer.setScoreParams computes from the sentences and
     * notes. On SMIllegalArgumentException the result holds the error, and no value is set.
     */
    public SMNoteInfo scoreMidiNotes(final List<LyricSentence> sentences, final List<SMMidiNote> midiNotes) throws SMAudioException {
        return checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<SMNoteInfo>>(){
            @Override
            public SMAudioResult<SMNoteInfo> call() throws Exception {
                SMAudioResult<SMNoteInfo> result = new SMAudioResult<>();
                try {
                    result.setResult(audioServer.setScoreParams(sentences, midiNotes));
                    result.setSuccess(true);
                }catch (SMIllegalArgumentException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Registers the listener through audioServer.setStatus. Here SMStatusException is the
     * exception type captured into the result.
     */
    public void setStatusListener(final AudioServerApi.Status2 status) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.setStatus(status);
                    result.setSuccess(true);
                }catch (SMStatusException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Queues the task with executeAsyncTask and returns at once; no result is checked here.
     */
    public void submitSetupTask(StatusTask statusTask) {
        executeAsyncTask(statusTask);
    }

    /**
     * Delegates to audioServer.seek with start and end unchanged, capturing any SMAudioException
     * in the result.
     */
    public void setLoopRange(final long start, final long end) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.seek(start, end);
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));

    }

    /**
     * Same enqueue-and-return behaviour as submitSetupTask, for a LongRangeTask.
     */
    public void submitCallbackTask(LongRangeTask longRangeTask) {
        executeAsyncTask(longRangeTask);
    }

    /**
     * Applies effectType with aeParam via audioServer.setAudioEffect; any SMAudioException goes
     * into the result rather than out of call().
     */
    public void applyEffect(final EffectType effectType, final AEParam aeParam) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.setAudioEffect(effectType, aeParam);
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Enqueues the AeParamTask without waiting for it.
     */
    public void submitDelayTask(AeParamTask aeParamTask) {
        executeAsyncTask(aeParamTask);
    }

    /**
     * Passes effectType and aeParam to audioServer.getAudioEffectParams. Nothing from that call is
     * stored in the result, so the caller learns only of success or of the captured
     * SMAudioException.
     */
    public void removeEffect(final EffectType effectType, final AEParam aeParam) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.getAudioEffectParams(effectType, aeParam);
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * IntCallableTask carries the int into process, which forwards it to
     * audioServer.setAccompanyVolume; the next three setters have the same shape with different
     * delegates.
     */
    public void setGain(final int i) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new IntCallableTask(i) {
            @Override
            protected void process(int i) throws SMAudioException {
                audioServer.setAccompanyVolume(i);
            }
        }));
    }

    /**
     * Forwards the value to audioServer.setVocalVolume.
     */
    public void setPitch(final int i) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new IntCallableTask(i) {
            @Override
            protected void process(int i) throws SMAudioException {
                audioServer.setVocalVolume(i);
            }
        }));
    }

    /**
     * Forwards the value to audioServer.setGuideVolume.
     */
    public void setTempo(final int i) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new IntCallableTask(i) {
            @Override
            protected void process(int i) throws SMAudioException {
                audioServer.setGuideVolume(i);
            }
        }));
    }

    /**
     * Forwards the value to audioServer.setLatency.
     */
    public void setBalance(final int i) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new IntCallableTask(i) {
            @Override
            protected void process(int i) throws SMAudioException {
                audioServer.setLatency(i);
            }
        }));
    }

    /**
     * Enqueues the IntCallbackTask without waiting.
     */
    public void submitStartTask(IntCallbackTask intCallbackTask) {
        executeAsyncTask(intCallbackTask);
    }

    /**
     * Unlike the other synchronous calls, this one skips checkAndGetResult. The callable catches
     * nothing and marks success whenever the engine call returns.
     */
    @Override
    public long getDisplayTimeMs() {
        SMAudioResult<Long> displayTimeResult = executeSyncTask(new Callable<SMAudioResult<Long>>() {
            @Override
            public SMAudioResult<Long> call() throws Exception {
                SMAudioResult<Long> result = new SMAudioResult<>();
                long value = audioServer.getDisplayTimeMs();
                result.setSuccess(true);
                result.setResult(value);
                return result;
            }
        });
        // A null result object from executeSyncTask makes the method return 0 ms instead of
        // dereferencing it.
        if (displayTimeResult != null){
            return displayTimeResult.getResult();
        }
        return 0L;
    }

    /**
     * This method and the next two only enqueue their task objects and return without a result.
     */
    public void submitBooleanFlagTask(BooleanFlagTask booleanFlagTask) {
        executeAsyncTask(booleanFlagTask);
    }

    public void submitResetIoTask(ResetIoTask resetIoTask) {
        executeAsyncTask(resetIoTask);
    }

    public void submitBooleanCallbackTask(BooleanCallbackTask booleanCallbackTask) {
        executeAsyncTask(booleanCallbackTask);
    }

    /**
     * BooleanCallableTask passes the flag to audioServer.setNoiseReductionEnable.
     */
    public void setRecordingEnabled(final boolean flag) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new BooleanCallableTask(flag) {
            @Override
            protected void process(boolean b) throws SMAudioException {
                audioServer.setNoiseReductionEnable(b);
            }
        }));
    }

    /**
     * Hands the IPlayEndCallback to audioServer.setPlayEndCallback, capturing any SMAudioException
     * in the result.
     */
    public void setErrorCallback(final IPlayEndCallback iPlayEndCallback) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.setPlayEndCallback(iPlayEndCallback);
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Hands the IErrorCallback to audioServer.setErrorCallback, capturing any SMAudioException in
     * the result.
     */
    public void setPlayEndCallback(final IErrorCallback iErrorCallback) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                SMAudioResult<Void> result = new SMAudioResult<>();
                try {
                    audioServer.setErrorCallback(iErrorCallback);
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * Returns the SMFinishResult that audioServer.getFinishResult builds from the given loudness.
     * A captured SMAudioException leaves the result value unset.
     */
    public SMFinishResult finishRecording(final IndexedLoudness loudness) throws SMAudioException {
        return checkAndGetResult(executeSyncTask(new Callable<SMAudioResult<SMFinishResult>>(){
            @Override
            public SMAudioResult<SMFinishResult> call() throws Exception {
                SMAudioResult<SMFinishResult> result = new SMAudioResult<>();
                try {
                    result.setResult(audioServer.getFinishResult(loudness));
                    result.setSuccess(true);
                }catch (SMAudioException e){
                    result.setError(e);
                }
                return result;
            }
        }));
    }

    /**
     * The lambda runs trimRangeTask as the Callable. This method and the other lambda-based ones
     * below build a raw SMAudioResult, so no typed value comes back.
     */
    public void trimRange(final long start, final long end) throws SMAudioException {
        checkAndGetResult(executeSyncTask(()->trimRangeTask(start, end)));
    }

    /**
     * Forwards start and end to audioServer.setAccompanyLoopTime. Exceptions other than
     * SMAudioException leave through the throws Exception clause.
     */
    private SMAudioResult trimRangeTask(long start, long end) throws Exception{
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.setAccompanyLoopTime(start, end);
            result.setSuccess(true);
        }catch (SMAudioException e){
            result.setError(e);
        }
        return result;
    }

    /**
     * Passes the flag to audioServer.setAccompanyLoop.
     */
    public void setMonitoring(final boolean b) throws SMAudioException {
        checkAndGetResult(executeSyncTask(new BooleanCallableTask(b) {
            @Override
            protected void process(boolean b) throws SMAudioException {
                audioServer.setAccompanyLoop(b);
            }
        }));
    }

    /**
     * Both flags reach audioServer.enableRecorderPlayer in a single call, so recorder and player
     * state are set together.
     */
    public void setInputOutputEnabled(final boolean recorderEnabled, final boolean playerEnabled) throws SMAudioException {
        checkAndGetResult(executeSyncTask(()->setFlagsTask(recorderEnabled, playerEnabled)));
    }

    private SMAudioResult setFlagsTask(final boolean recorderEnabled, final boolean playerEnabled) throws Exception{
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.enableRecorderPlayer(recorderEnabled, playerEnabled);
            result.setSuccess(true);
        }catch (SMAudioException e){
            result.setError(e);
        }
        return result;
    }

    public void loadSource(final SMSourceParam smSourceParam) throws SMAudioException {
        // loadSourceTask passes the parameter to audioServer.setCorrectionOutFile.
        checkAndGetResult(executeSyncTask(()->loadSourceTask(smSourceParam)));

    }

    private SMAudioResult loadSourceTask(final SMSourceParam smSourceParam) throws Exception{
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.setCorrectionOutFile(smSourceParam);
            result.setSuccess(true);
        }catch (SMAudioException e){
            result.setError(e);
        }
        return result;
    }

    public void setEqualizer(final int[] ints, final int i) throws SMAudioException {
        // The array and int reach audioServer.setCorrectionConfig unchanged through
        // setEqualizerTask.
        checkAndGetResult(executeSyncTask(()->setEqualizerTask(ints, i)));
    }

    private SMAudioResult setEqualizerTask(final int[] ints, final int i) throws Exception{
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.setCorrectionConfig(ints, i);
            result.setSuccess(true);
        }catch (SMAudioException e){
            result.setError(e);
        }
        return result;
    }

    public void setPlaybackActive(final boolean b) throws SMAudioException {
        // setPlaybackActiveTask forwards the flag to audioServer.setCorrectionEnable.
        checkAndGetResult(executeSyncTask(()->setPlaybackActiveTask(b)));
    }

    private SMAudioResult setPlaybackActiveTask(final boolean b) throws Exception{
        SMAudioResult result = new SMAudioResult();
        try {
            audioServer.setCorrectionEnable(b);
            result.setSuccess(true);
        }catch (SMAudioException e){
            result.setError(e);
        }
        return result;
    }

    /**
     * Runs destroyServer through executeSyncTask and only afterwards calls shutdownNow. The order
     * matters because the destroy task is submitted to the same executor that shutdownNow stops.
     */
    public void releaseServer() {
        executeSyncTask(new Callable<SMAudioResult<Void>>(){
            @Override
            public SMAudioResult<Void> call() throws Exception {
                audioServer.destroyServer();
                // Returning null works here because releaseServer discards this task's result
                // without checking it.
                return null;
            }
        });
        // Stops the executor once the destroy task has returned, so the object cannot be used
        // afterwards.
        shutdownNow();
    }

    /**
     * Calls made on the returned engine bypass the executor that the other methods go through.
     */
    public SMAudioServer getAudioServer() {
        return audioServer;
    }

    public List<SMAudioInfo> prepareSources(final List<SMSourceParam> list) throws SMAudioException {
        // SourceListTask hands the whole list to audioServer.setMultiAccompanyParams, which
        // returns a single List of SMAudioInfo for all sources.
        return checkAndGetResult(executeSyncTask(new SourceListTask(list) {
            @Override
            protected List<SMAudioInfo> process(List<SMSourceParam> list) throws SMAudioException {
                return audioServer.setMultiAccompanyParams(list);
            }
        }));
    }
}
