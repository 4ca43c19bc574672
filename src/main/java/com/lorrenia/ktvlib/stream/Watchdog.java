/*
 * Detects playback stalls with a timer that checks, every two seconds, how long the stream has
 * gone without activity. start resets the activity clock and launches the check. pause and resume
 * toggle a flag that keeps the clock fresh, and configure sets that flag from the enabled value.
 * When more than ten unpaused seconds pass, the listener gets onPlayProgress and the clock
 * restarts. Subclasses supply the player, bitrate, position and SDK type.
 */
package com.lorrenia.ktvlib.stream;

import android.os.SystemClock;

import com.lorrenia.framework.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Watchdog {
    protected WatchdogListener listener;
    protected boolean paused = false;
    private Timer timer;
    private TimerTask checkTask;
    /**
     * Elapsed-realtime millis of the last activity or reset; it stays -1 until start runs.
     */
    private long lastActiveTime = -1;

    private boolean enabled = true;

    public Watchdog() {
    }

    public void setListener(WatchdogListener listener) {
        this.listener = listener;
    }

    public abstract void prepare(SdkConnector sdk, String name, long duration);

    public void start() {
        // Cancels any earlier timer so that repeated start calls leave only one check running.
        stopTimer();
        lastActiveTime = SystemClock.elapsedRealtime();
        timer = new Timer();
        checkTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.verbose("PSiRoomController", "mPauseMonitor : " + paused);
                if (paused) {
                    // While paused the clock keeps moving, so a resume does not count the paused
                    // time as a stall.
                    lastActiveTime = SystemClock.elapsedRealtime();
                } else {
                    // 检查时间
                    long duration = (SystemClock.elapsedRealtime() - lastActiveTime);
                    // Whole seconds are truncated: 10999 ms gives 10 and does not fire, while
                    // 11000 ms gives 11 and does.
                    int seconds = (int) (duration / 1000L);
                    if (seconds > 10) {
                        if (listener != null) {
                            lastActiveTime = SystemClock.elapsedRealtime();
                            listener.onPlayProgress(new SdkTypeInfo(getSdkType()));
                        }
                    }
                }
            }
        };
        timer.schedule(checkTask, 0, 2000);
    }

    protected void stopTimer() {
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void configure(boolean isAnchor, boolean enabled, Object... args) {
        this.enabled = enabled;
        // Disabling also pauses the check, and enabling resumes it.
        paused = !enabled;
    }

    /** The played stream counts as in the foreground while the watchdog is not paused. */
    public boolean isForeground() {
        return !paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public abstract void stop();

    public abstract long getBitrate();

    public abstract long getPlayedMillis();

    public abstract String getSdkType();

    public interface WatchdogListener {
        void onPauseChanged(boolean paused);

        void onRenderStart(SdkTypeInfo sdkType);

        void onBufferingStart();

        void onBufferingEnd();

        void onStop(SdkTypeInfo sdkType);

        void onPlayProgress(SdkTypeInfo sdkType);
    }
}
