/*
 * Base for the network stats sources of a stream. Subclasses implement the prepare, configure,
 * begin and stop lifecycle and the bitrate and loss getters. They call startTimer, which polls
 * those getters once a second on a java.util.Timer thread and hands the figures to the listener
 * through onStats.
 */
package com.lorrenia.ktvlib.stream;

import java.util.Timer;
import java.util.TimerTask;

public abstract class StatsReporter {
    protected StatsListener listener;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * The audio input hooks do nothing here; subclasses that push audio override them.
     */
    public void setAudioData(byte[] buffer, int len, long index, long offset) {
    }

    public void setAudioCodecConfig(byte[] data) {
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    public abstract void prepare(SdkConnector sdk, String name, long bitrate);

    public abstract void configure(String... args);

    public abstract void begin();

    public abstract void stop();

    public abstract int getBitrate();

    public abstract int getLossRate();

    public abstract String getSdkType();

    /**
     * The fields are replaced without cancelling the old timer, so call stopTimer first to keep a
     * single timer running.
     */
    protected void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStats(getBitrate(), getLossRate(), new SdkTypeInfo(getSdkType()));
                }
            }
        };
        // The first tick runs at once, then every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    protected void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface StatsListener {
        void onConnected();

        void onStopped();

        void onClosed();

        void onError(String error);

        void onStats(int bitrate, int lossRate, SdkTypeInfo info);
    }

    public interface SuccessCallback {
        void success();
    }
}
