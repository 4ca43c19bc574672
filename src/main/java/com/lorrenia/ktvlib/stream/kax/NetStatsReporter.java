/*
 * Measures a KTV audio push connection and reports its figures through the base timer. prepare and
 * configure set up and connect a KaxAudioPusher, which calls back here as its session listener.
 * The first session message records the connection and fires onConnected. Polling starts only
 * after both begin and that first message, in either order, and getBitrate and getLossRate then
 * read the session's stats.
 */
package com.lorrenia.ktvlib.stream.kax;

import android.os.SystemClock;

import com.lorrenia.ktvlib.stream.SdkConnector;
import com.lorrenia.ktvlib.stream.StatsReporter;
import com.lorrenia.quasato.ktv.new_.preload.KaxAudioPusher;

import sdk.stari.net.StreamSession;
import sdk.stari.net.StreamStats;

/**
 * Pushes audio over a StreamSession and derives bitrate and loss figures from its stats.
 */
public class NetStatsReporter extends StatsReporter implements StreamSession.SessionListener {
    private KaxAudioPusher statsSource;

    private StreamSession connection;
    /**
     * Set on the first session message that arrives with a listener present; together with stopped
     * it gates startTimers.
     */
    private boolean connected = false;

    private long lastStartTime = -1;
    private long lastStatsTime = -1;
    private StreamStats lastStats;
    /**
     * Copied from the pusher's getBitrate in prepare and used as the loss-rate divisor; a value of
     * 0 or less makes the loss rate 0.
     */
    private int frameRate = -1;
    private boolean stopped = false;

    private byte[] audioCodecConfig = null;

    public NetStatsReporter() {
        statsSource = new KaxAudioPusher();
    }

    @Override
    public void prepare(SdkConnector sdk, String name, long bitrate) {
        statsSource.configure(name, bitrate);
        statsSource.setListener(this);
        frameRate = statsSource.getBitrate();
    }

    @Override
    public void configure(String... args) {
        if (args != null && args.length > 0) {
            // Only the first argument is used, as the URL, and connect runs even without one.
            statsSource.setUrl(args[0]);
        }
        statsSource.connect();
    }

    @Override
    public void begin() {
        stopped = true;
        startTimers();
    }

    @Override
    public void setAudioData(byte[] buffer, int len, long index, long offset) {
        logEvent("setAudioData");
        statsSource.pushFrame(buffer, len, index, offset);
    }

    @Override
    public void setAudioCodecConfig(byte[] data) {
        logEvent("setAudioCodecConfig");
        audioCodecConfig = data;
        statsSource.pushAudio(data);
    }

    @Override
    public void stop() {
        stopTimer();
        statsSource.disconnect();
        // listener is called without a null check, so setListener must have run first.
        listener.onStopped();
    }

    // kilobits per second since the previous sample, or since the timer started
    @Override
    public int getBitrate() {
        int ret = 0;
        if (connection != null) {
            StreamStats stats = connection.getVideoStats();
            if (stats != null) {
                if (lastStats == null) {
                    // The first sample covers the bytes since startTimers: 256000 bytes over 2000
                    // ms give 2000 kilobits and then 1000 kbit/s.
                    long duration = SystemClock.elapsedRealtime() - lastStartTime;
                    long bitrate = (stats.getReceivedBytes() * 8) / 1024;
                    if (duration > 0) {
                        ret = (int) (bitrate * 1000 / duration);
                    }
                } else {
                    long duration = SystemClock.elapsedRealtime() - lastStatsTime;
                    // Later samples use the byte delta, and kilobits are truncated before scaling,
                    // so 1000 bytes over 1000 ms give 7.
                    long bitrate = (stats.getReceivedBytes() - lastStats.getReceivedBytes()) * 8 / 1024;
                    if (duration > 0) {
                        ret = (int) (bitrate * 1000 / duration);
                    }
                }
                // Each call replaces the stored sample, so any caller besides the timer shortens
                // the next window.
                lastStats = (StreamStats) stats.clone();
                lastStatsTime = SystemClock.elapsedRealtime();
            }
        }
        return ret;
    }

    @Override
    public int getLossRate() {
        int ret = 0;
        if (connection != null) {
            StreamStats stats = connection.getVideoStats();
            if (stats != null) {
                // Counts the bytes that were neither received nor lost: 10000 total, 9000 received
                // and 500 lost give 4000 bits, and with frameRate 64000 the result is 62.
                long lossBits = (stats.getTotalBytes() - stats.getReceivedBytes() - stats.getLostBytes()) * 8;
                if (frameRate > 0) {
                    // The fraction is scaled before the int cast, so it is not truncated first,
                    // e.g. 1500/1000 gives 1500.
                    ret = (int) (lossBits * 1.0 / frameRate * 1000);
                }
            }
        }
        return ret;
    }

    @Override
    public String getSdkType() {
        return "kaxroom";
    }

    @Override
    public void onSessionReady(StreamSession session) {

    }

    @Override
    public void onSessionMessage(StreamSession session, String uri, String audioCodec) {
        logEvent("onConnected");
        this.connection = session;
        // Only the first message with a listener set fires onConnected and may start polling;
        // later messages just refresh the connection.
        if (listener != null && !connected) {
            connected = true;
            listener.onConnected();
            startTimers();
        }
        // resend the stored codec config
        if (audioCodecConfig != null && statsSource != null) {
            statsSource.pushAudio(audioCodecConfig);
        }
    }

    @Override
    public void onSessionError(StreamSession session, int error, String errorMsg) {
        logEvent("onClose");
        // Code 2 is reported as a close, and any other code as an error with a fixed string.
        if (error == 2) {
            if (listener != null) {
                listener.onClosed();
            }
        } else {
            if (listener != null) {
                listener.onError("103004002");
            }
        }
    }

    @Override
    public void onSessionInfo(StreamSession session, int type, int value, int measured) {
    }

    /**
     * Synchronized so that calls from begin and from the session callback cannot interleave.
     * Whichever of the two comes second starts the timer, and later calls restart it and reset
     * lastStartTime.
     */
    private synchronized void startTimers() {
        if (stopped && connected) {
            stopTimer();
            startTimer();
            lastStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void logEvent(String log) {
    }

}
