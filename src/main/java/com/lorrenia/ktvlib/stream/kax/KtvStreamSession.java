/*
 * Session that pairs a PlayerWatchdog with a NetStatsReporter, registers itself as the listener of
 * both and forwards their events to eventListener. It also turns some events into session notices:
 * render start begins stats polling and reports the play position, and repeated stall reports
 * raise onStarted. start must run before configure, which uses statsReporter without a null check.
 */
package com.lorrenia.ktvlib.stream.kax;

import com.lorrenia.ktvlib.stream.SdkConnector;
import com.lorrenia.ktvlib.stream.SdkTypeInfo;
import com.lorrenia.ktvlib.stream.StreamListener;
import com.lorrenia.ktvlib.stream.StreamSession;

public class KtvStreamSession extends StreamSession implements StreamListener {

    public KtvStreamSession() {
    }

    @Override
    public void start(SdkConnector sdk, String name, long bitrate, long rtt) {
        watchdog = new PlayerWatchdog();
        statsReporter = new NetStatsReporter();
        // The watchdog gets the bitrate value and the stats reporter gets rtt as their third
        // argument.
        watchdog.prepare(sdk, name, bitrate);
        watchdog.setListener(this);
        statsReporter.prepare(sdk, name, rtt);
        statsReporter.setListener(this);
    }

    @Override
    public void configure(String url, String recording) {
        // recording becomes the reporter's push URL and triggers its connect, while url goes to
        // the player.
        statsReporter.configure(recording);
        if (watchdog != null) {
            ((PlayerWatchdog) watchdog).disableRetry();
            watchdog.configure(true, true, url);
        }
    }

    @Override
    public void stop() {
        if (watchdog != null) {
            watchdog.stop();
        }
        if (statsReporter != null) {
            statsReporter.stop();
            // onClosed forwards reporter closes only after a render start, so a session stopped
            // before that reports onClosed here instead.
            if (!started && eventListener != null)
                eventListener.onClosed();
        }
    }

    public long getPosition() {
        return watchdog.getPlayedMillis();
    }

    // Watchdog 回调
    @Override
    public void onPauseChanged(boolean paused) {
        if (eventListener != null) eventListener.onPauseChanged(paused);
    }

    @Override
    public void onRenderStart(SdkTypeInfo sdkType) {
        if (statsReporter != null) {
            // Marks playback as started, which changes how onClosed and stop report closes, then
            // starts stats polling.
            started = true;
            statsReporter.begin();
            if (listener != null) {
                listener.onPosition(getPosition());
            }
        }
        if (eventListener != null) eventListener.onRenderStart(sdkType);
    }

    @Override
    public void onBufferingStart() {
        if (eventListener != null) eventListener.onBufferingStart();
    }

    @Override
    public void onBufferingEnd() {
        if (eventListener != null) eventListener.onBufferingEnd();
    }

    @Override
    public void onStop(SdkTypeInfo sdkType) {
        if (eventListener != null) eventListener.onStop(sdkType);
    }

    @Override
    public void onPlayProgress(SdkTypeInfo sdkType) {
        // The first stall report is only counted; from the second on, onStarted fires on each
        // report, so counts 2 and 3 both fire.
        ++retryCount;
        if (listener != null && retryCount > 1) {
            listener.onStarted(sdkType);
        }
        if (eventListener != null) eventListener.onPlayProgress(sdkType);
    }

    @Override
    public void onConnected() {
        if (eventListener != null) eventListener.onConnected();
    }

    @Override
    public void onError(String reason) {
        if (eventListener != null) eventListener.onError(reason);
    }

    @Override
    public void onStats(int bitrate, int lossRate, SdkTypeInfo sdkType) {
        if (eventListener != null) eventListener.onStats(bitrate, lossRate, sdkType);
    }

    @Override
    public void onStopped() {
        if (eventListener != null) eventListener.onStopped();
    }

    @Override
    public void onClosed() {
        if (started && eventListener != null) eventListener.onClosed();
    }
}
