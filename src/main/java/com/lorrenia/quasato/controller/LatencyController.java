/*
 * Measures audio latency with a LatencyTestAudioServer supplied through createEngine. onStart and
 * onStop send START and STOP to the server, with retries when a status change fails. start also
 * launches a 10-second LatencyTimer that reports progress every 50 ms. When the timer finishes, it
 * reads the engine's display time as the latency, stops the controller and reports the value. stop
 * and release cancel the timer.
 */
package com.lorrenia.quasato.controller;

import android.os.CountDownTimer;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.audio.exception.SMAudioException;
import com.lorrenia.quasato.audio.exception.SMStatusException;
import com.lorrenia.quasato.audio.parms.NoteScoreCallback;
import com.lorrenia.quasato.audio.server.LatencyTestAudioServer;
import com.lorrenia.quasato.audio.server.SMAudioServer;
import com.lorrenia.quasato.audio.server.SyncAudioServer;

/**
 * 延时检测接口
 */
public class LatencyController extends BaseAudioController {
    private static final String TAG = LatencyController.class.getSimpleName();

    public interface LatencyListener {
        void onLatencyResult(int latencyTime);

        void onProgress3(long finish, long total);
    }

    private LatencyListener progressListener;
    private NoteScoreCallback errorListener;
    private LatencyTimer latencyTimer;

    @Override
    protected SyncAudioServer createEngine() throws SMAudioException {
        return new LatencyTestAudioServer();
    }

    public LatencyController() throws SMAudioException {
    }

    public void setLatencyListener(LatencyListener listener) {
        this.progressListener = listener;
    }


    public void setAudioParams(int bgvolume, int micvolume, int dutyMode, int dutyCycle) throws SMAudioException {
        audioEngine.init(bgvolume, micvolume, dutyMode, dutyCycle);
    }

    private long lastLatency = 0;
    /**
     * Retries left for retryStatus; set back to 2 before each retry series and after a successful
     * retry.
     */
    private int retryCount = 2;
    private SMAudioServer.Status2 lastStatus;

    @Override
    protected void onStart() {
        dispatchStatus(SMAudioServer.Status2.START);
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void onStop() {
        dispatchStatus(SMAudioServer.Status2.STOP);
    }

    @Override
    protected void onSeek(long seamSec, long timeSec) throws SMAudioException {
    }

    /**
     * Error code 20018 goes to errorListener with no retry; any other status error starts up to
     * two retries. lastStatus is recorded only while retryCount is above 0; an exhausted series
     * leaves it at 0 until the next failure resets it. e.g. fail, retry fails (1), retry fails
     * (0): lastStatus is unchanged.
     */
    private void dispatchStatus(SMAudioServer.Status2 status) {
        try {
            audioEngine.getAudioServer().setStatus(status);
        } catch (SMStatusException e) {
            if (e.getErrorCode() == 20018) {
                if (errorListener != null) {
                    errorListener.onError(e.getErrorCode());
                }
                return;
            }
            e.printStackTrace();
            retryCount = 2;
            retryStatus(status);
        }
        if (retryCount > 0) {
            lastStatus = status;
        }
    }

    /**
     * Recursive: each failure lowers retryCount and calls itself again, stopping at 0 or on the
     * first success.
     */
    private void retryStatus(SMAudioServer.Status2 status) {
        if (retryCount <= 0) {
            return;
        }
        try {
            audioEngine.getAudioServer().setStatus(status);
            retryCount = 2;
        } catch (SMStatusException e) {
            e.printStackTrace();
            retryCount--;
            retryStatus(status);
        }
    }

    /**
     * The engine's display time in milliseconds is taken as the measured latency.
     */
    public long getLatency() {
        return audioEngine.getDisplayTimeMs();
    }

    @Override
    public void start() {
        super.start();
        if (latencyTimer != null) {
            latencyTimer.cancel();
        }
        // Any running timer is cancelled first, so only one countdown reports at a time; this one
        // runs 10000 ms with a tick every 50 ms.
        latencyTimer = new LatencyTimer(10 * 1000, 50);
        latencyTimer.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (latencyTimer != null) {
            latencyTimer.cancel();
        }
    }

    @Override
    public void release() {
        super.release();
        if (latencyTimer != null) {
            latencyTimer.cancel();
        }
    }

    /**
     * Non-static inner class, so its callbacks use the controller's listener, getLatency and stop.
     */
    class LatencyTimer extends CountDownTimer {

        private long totalDuration = 0;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public LatencyTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalDuration = millisInFuture;
        }


        @Override
        public void onFinish() {
            // The latency is read before stop(), which also cancels this timer, and is cast to int
            // for the listener.
            long latency = getLatency();
            stop();
            LogUtils.warn(TAG, "latency_result:" + latency);
            if (progressListener != null) {
                progressListener.onLatencyResult((int) (latency));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (progressListener != null) {
                LogUtils.warn(TAG, "millisUntilFinished:" + millisUntilFinished + ">>--->>" +
                        "mTimeCount" +
                        ":" + +totalDuration);
                // Elapsed time is the total minus what remains, e.g. 7000 ms left of 10000 is
                // reported as 3000 of 10000.
                progressListener.onProgress3(totalDuration - millisUntilFinished, totalDuration);
            }
        }
    }

}
