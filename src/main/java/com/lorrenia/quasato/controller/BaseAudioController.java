/*
 * Abstract base holding a SyncAudioServer, created by the subclass's createEngine during
 * construction, and an SMParams that the subclass assigns. Transport commands and seeks are
 * wrapped in task objects submitted to the engine, and those tasks call back into the abstract
 * onStart, onPause, onResume, onStop and onSeek hooks. Subclasses therefore do the actual work
 * inside the hooks, while the engine decides when the tasks run. Effect changes apply to the
 * engine first and are recorded in params only on success.
 */
package com.lorrenia.quasato.controller;

import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.CompositeCallback;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.task.LongRangeTask;
import com.lorrenia.quasato.audio.parms.task.StatusTask;
import com.lorrenia.quasato.audio.server.AudioServerApi.Status2;
import com.lorrenia.quasato.audio.server.SyncAudioServer;

public abstract class BaseAudioController {

    protected SyncAudioServer audioEngine;
    protected SMParams params;

    private CompositeCallback listener;

    public BaseAudioController() throws SMAudioException {
        audioEngine = createEngine();
    }

    /**
     * Called from the base constructor, before any subclass field initializers or constructor body
     * run, so an implementation must not depend on subclass state.
     */
    protected abstract SyncAudioServer createEngine() throws SMAudioException;

    public void start() {
        dispatchCommand(Status2.START);
    }

    public void pause() {
        dispatchCommand(Status2.PAUSE);
    }

    public void resume() {
        dispatchCommand(Status2.RESUME);
    }

    public void stop() {
        dispatchCommand(Status2.STOP);
    }

    /**
     * Commands go through submitSetupTask while seeks use submitCallbackTask. The switch maps each
     * of the four Status2 values to its hook, and any other value does nothing.
     */
    private void dispatchCommand(Status2 command) {

        audioEngine.submitSetupTask(new StatusTask(command, getListener()) {
            @Override
            protected void execute(Status2 button) throws SMStatusException {
                switch (button) {
                    case START:
                        onStart();
                        break;
                    case PAUSE:
                        onPause();
                        break;
                    case RESUME:
                        onResume();
                        break;
                    case STOP:
                        onStop();
                        break;
                }
            }
        });
    }

    public void seekTo(long startTime, long endTime) {
        audioEngine.submitCallbackTask(new LongRangeTask(startTime, endTime, getListener()) {
            @Override
            protected void execute(long startTime, long endTime) throws SMAudioException {
                onSeek(startTime, endTime);
            }
        });
    }

    /**
     * params is written only after applyEffect returns, so it mirrors the last effect the engine
     * accepted. params must already be set by the subclass, or the bookkeeping dereferences null.
     */
    public void enableEffect(EffectType type, AEParam param) {
        try {
            audioEngine.applyEffect(type, param);
            params.setAudioEffect(type);
            params.setEffectParam(param);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the given type and parameter just like enableEffect, but records them in the EQ
     * slots of params rather than the effect slots.
     */
    public void disableEffect(EffectType type, AEParam param) {
        try {
            audioEngine.applyEffect(type, param);
            params.setEqType(type);
            params.setEqParam(param);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        audioEngine.releaseServer();
    }

    public SMParams getParams() {
        return params;
    }

    public CompositeCallback getListener() {
        return listener;
    }

    protected abstract void onSeek(long startTime, long endTime) throws SMAudioException;

    protected abstract void onStop();

    protected abstract void onStart();

    protected abstract void onPause();

    protected abstract void onResume();
}
