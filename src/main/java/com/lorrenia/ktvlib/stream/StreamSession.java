/*
 * Base for a stream session that owns a Watchdog and a StatsReporter and relays their events.
 * listener receives start and position notices, while eventListener receives every raw event.
 */
package com.lorrenia.ktvlib.stream;

public abstract class StreamSession {
    protected SessionListener listener;
    protected Watchdog watchdog;
    protected StatsReporter statsReporter;
    protected final int mode;
    protected StreamListener eventListener;
    /**
     * Subclasses update retryCount and started as watchdog and render events arrive.
     */
    protected int retryCount = 0;
    protected boolean started = false;


    public StreamSession() {
        mode = 1;
    }

    public StatsReporter getStatsReporter() {
        return statsReporter;
    }

    public void setEventListener(StreamListener listener) {
        this.eventListener = listener;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public abstract void start(SdkConnector sdk, String name, long bitrate, long rtt);

    public abstract void stop();

    public abstract void configure(String url, String recording);

    public interface SessionListener {
        void onStarted(SdkTypeInfo sdkType);

        void onPosition(long position);
    }
}
