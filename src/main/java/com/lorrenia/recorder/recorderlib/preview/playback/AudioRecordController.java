/*
 * Turns playback commands into tasks on a SyncAudioServer that the subclass builds, and copies
 * effect and latency changes into the current SongRecordInfo. start, pause, resume and stop all go
 * through dispatch, which submits a StatusTask whose execute calls the matching abstract hook.
 * setRange submits a LongRangeTask that calls applyRange. The server is created in the base
 * constructor through createServer. The effect and latency setters call the server first and
 * update recordInfo only if that call does not throw.
 */
package com.lorrenia.recorder.recorderlib.preview.playback;

import com.lorrenia.recorderinterfacelib.model.AudioEffectModel;
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.CompositeCallback;
import com.lorrenia.quasato.audio.parms.task.LongRangeTask;
import com.lorrenia.quasato.audio.parms.task.StatusTask;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.server.AudioServerApi;
import com.lorrenia.quasato.audio.server.SyncAudioServer;

abstract public class AudioRecordController {

    private CompositeCallback audioParams;
    protected SongRecordInfo recordInfo;
    /**
     * Assigned once, in the constructor, from createServer; every command below uses it without a
     * null check.
     */
    protected SyncAudioServer server;

    public AudioRecordController() throws SMAudioException {
        this.server = createServer();
    }

    public void start() {
        dispatch(AudioServerApi.Status2.START);
    }

    public void pause() {
        dispatch(AudioServerApi.Status2.PAUSE);
    }

    public void resume() {
        dispatch(AudioServerApi.Status2.RESUME);
    }

    public void stop() {
        dispatch(AudioServerApi.Status2.STOP);
    }

    /**
     * The hook is not called directly: the status goes into the server's setup-task queue, and
     * when execute runs it calls exactly one of onStart, onPause, onResume or onStop for the state
     * it gets back. Any other status value matches no case and does nothing.
     */
    private void dispatch(AudioServerApi.Status2 state) {
        server.submitSetupTask(new StatusTask(state, getParams()) {
            @Override
            protected void execute(AudioServerApi.Status2 state) throws SMStatusException {
                switch (state) {
                    case START:
                        AudioRecordController.this.onStart();
                        break;
                    case PAUSE:
                        AudioRecordController.this.onPause();
                        break;
                    case RESUME:
                        AudioRecordController.this.onResume();
                        break;
                    case STOP:
                        AudioRecordController.this.onStop();
                        break;
                }
            }
        });
    }

    /**
     * 设置播放进度区间
     *
     * @param start 开始
     * @param end   结束
     */
    public void setRange(long start, long end) {
        // Uses submitCallbackTask, while status commands use submitSetupTask; the task hands its
        // from and to back to applyRange.
        server.submitCallbackTask(new LongRangeTask(start, end, getParams()) {
            @Override
            protected void execute(long from, long to) throws SMAudioException {
                applyRange(from, to);
            }
        });
    }

    /**
     * 设置音效
     *
     * @param type 效果编码
     * @param para 参数对象
     */
    public void setVocalEffect(EffectType type, AEParam para) {
        // recordInfo must already be set. If applyEffect throws, the stack trace is printed and
        // the vocal track's stored effect stays as it was.
        try {
            server.applyEffect(type, para);
            recordInfo.getAudioInfo().getAudioVocal().setEffect(new AudioEffectModel(type, para));
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }
    
    public void setAdjustLatency2(int time) {
        // The value goes to the server through setBalance and is then stored as the adjust latency
        // in recordInfo; a failure leaves the stored latency unchanged.
        try {
            server.setBalance(time);
            recordInfo.getAudioInfo().setAdjustLatency(time);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    public void setLatencyCompensation(int latency) {
        try {
            server.setBalance(latency);
            recordInfo.getAudioInfo().setAdjustLatency(latency);
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setVocalEffect, this stores the effect model on the audio info itself rather than on
     * its vocal entry.
     */
    public void setEffect2(EffectType type, AEParam para) {
        try {
            server.applyEffect(type, para);
            recordInfo.getAudioInfo().setEffect(new AudioEffectModel(type, para));
        } catch (SMAudioException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the server created in the constructor; no lifecycle hook runs and recordInfo is not
     * touched.
     */
    public void flush() {
        server.releaseServer();
    }

    /**
     * The same object is passed to every StatusTask and LongRangeTask this class creates.
     */
    public CompositeCallback getParams() {
        return audioParams;
    }

    abstract protected void onStop();

    abstract protected void onStart();

    abstract protected void onPause();

    abstract protected void onResume();

    /**
     * Called from the base constructor, so it runs before the subclass's field initializers and
     * constructor body and must not depend on them.
     */
    abstract protected SyncAudioServer createServer() throws SMAudioException;

    /**
     * Runs when the server executes the task from setRange, with the start and end values passed
     * to setRange.
     */
    abstract protected void applyRange(long from, long to) throws SMAudioException;

}
