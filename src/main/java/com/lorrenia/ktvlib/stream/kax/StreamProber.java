/*
 * Opens KTV stream connections with CreateStreamThread and collects the codec and play URL they
 * return into one KaxInfo. In dual mode, a probe connection on the x-prefixed name offers every
 * codec and a main connection on the plain name offers the audio codecs. The listener hears only
 * once both have succeeded. In single mode only the probe connection runs, and its success is
 * reported at once. A failed connection is replaced until it succeeds or stop clears the listener.
 */
package com.lorrenia.ktvlib.stream.kax;

import com.lorrenia.ktvlib.helper.KaxInfoHelper;

import sdk.stari.net.CreateStreamThread;
import sdk.stari.net.StreamConfig;

public class StreamProber {
    private ProbeListener listener;

    private CreateStreamThread probeConnection;
    private CreateStreamThread mainConnection;
    private String streamName;
    private String endpoint;
    private ProbeCallback callback;
    /**
     * The accompany fields come from the probe connection and the post fields from the main one.
     */
    private KaxInfoHelper.KaxInfo result = new KaxInfoHelper.KaxInfo();

    private boolean dualProbe;

    public StreamProber(ProbeListener listener, String streamName, String endpoint, boolean dualProbe) {
        this.listener = listener;
        this.streamName = streamName;
        this.endpoint = endpoint;
        this.dualProbe = dualProbe;
        callback = new ProbeCallback();
        result = new KaxInfoHelper.KaxInfo();
    }

    public void start() {
        if (dualProbe) {
            probeConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                    "x" + streamName, endpoint, CodecSdkConnector.allCodecs, 15000, callback);
            mainConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                    streamName, endpoint, CodecSdkConnector.audioCodecs, 15000, callback);
        } else {
            probeConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                    streamName, endpoint, CodecSdkConnector.allCodecs, 15000, callback);
        }
    }

    public void stop() {
        synchronized (this) {
            // Cleared under the lock the callbacks use, so a callback that checks after this point
            // reports nothing and starts no new connection.
            this.listener = null; // 清除回调
        }
        if (probeConnection != null) {
            probeConnection.cancel();
            probeConnection = null;
        }
        if (mainConnection != null) {
            mainConnection.cancel();
            mainConnection = null;
        }
    }

    public interface ProbeListener {
        void onResult(StreamProber prober, KaxInfoHelper.KaxInfo kaxInfo);
    }

    private class ProbeCallback implements CreateStreamThread.Callback {

        @Override
        public void onSucceeded(CreateStreamThread createStream, String codec, String url) {
            // Identity decides which fields a success fills, and the reference is cleared because
            // that slot is finished.
            if (createStream == probeConnection) {
                result.accompanyPlay = url;
                result.accompanyPublic = codec;
                probeConnection = null;
            } else if (createStream == mainConnection) {
                result.postPlay = url;
                result.postPublic = codec;
                mainConnection = null;
            }
            // 检查
            synchronized (StreamProber.this) {
                // Dual mode waits for both codecs: a probe success alone leaves postPublic null
                // and reports nothing until the main connection succeeds.
                if (listener != null && dualProbe && result.postPublic != null
                        && result.accompanyPublic != null) {
                    listener.onResult(StreamProber.this, result);
                } else if (listener != null && !dualProbe) {
                    listener.onResult(StreamProber.this, result);
                }
            }
        }

        @Override
        public void onFailed(CreateStreamThread createStream, int code, String message) {
            if (createStream == probeConnection) {
                probeConnection = null;
            } else if (createStream == mainConnection) {
                mainConnection = null;
            }
            synchronized (StreamProber.this) {
                // A stopped prober does not reconnect.
                if (listener == null) {
                    return;
                }
            }
            if (dualProbe) {
                // Only slots with no result and no live connection are recreated, so a failure on
                // one side in dual mode leaves the other side's success or pending attempt alone.
                if (probeConnection == null && result.accompanyPublic == null) {
                    probeConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                            "x" + streamName, endpoint, CodecSdkConnector.allCodecs, 15000, callback);
                }
                if (mainConnection == null && result.postPublic == null) {
                    mainConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                            streamName, endpoint, CodecSdkConnector.audioCodecs, 15000, callback);
                }
            } else {
                // Single mode always retries with the same arguments as start, with no limit.
                probeConnection = new CreateStreamThread(StreamConfig.ChannelType.KTV,
                        streamName, endpoint, CodecSdkConnector.allCodecs, 15000, callback);
            }
        }
    }
}
