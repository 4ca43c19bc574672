/*
 * Manages up to three stream objects for a KTV room: a Watchdog player, a StatsReporter and a
 * StreamSession. All three are built from the connector that setupKax creates, and one proxy fans
 * out their events to the registered StreamListeners. The state field records what was started
 * last: 1 after startStatsReporter, 2 after play, 3 after startSession, and 0 after stops. Nothing
 * is created unless setupKax received a KaxInfo, because each factory method returns null
 * otherwise. onDone tears everything down and clears the listeners, while stop(callback) ends the
 * reporter (and, in state 3, the session) and then runs the callback on onClosed events.
 */
package com.lorrenia.ktvlib.party;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.ktvlib.callback.Listener;
import com.lorrenia.ktvlib.helper.KaxInfoHelper;
import com.lorrenia.ktvlib.stream.SdkConnector;
import com.lorrenia.ktvlib.stream.SdkTypeInfo;
import com.lorrenia.ktvlib.stream.StatsReporter;
import com.lorrenia.ktvlib.stream.StreamListener;
import com.lorrenia.ktvlib.stream.StreamSession;
import com.lorrenia.ktvlib.stream.Watchdog;
import com.lorrenia.ktvlib.stream.kax.CodecSdkConnector;
import com.lorrenia.ktvlib.stream.kax.KtvStreamSession;
import com.lorrenia.ktvlib.stream.kax.NetStatsReporter;
import com.lorrenia.ktvlib.stream.kax.PlayerWatchdog;
import com.lorrenia.quasato.utils.NativeLibLoader;

import java.util.concurrent.CopyOnWriteArrayList;

public class KtvPlayerManager implements Listener {

    /**
     * A copy-on-write list lets listeners be added or cleared while the proxy is iterating,
     * without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<StreamListener> listeners = new CopyOnWriteArrayList<>();

    // 音视频播放

    private Watchdog playerA;
    /**
     * Pull address of the current watchdog; play compares against it so it can skip restarting the
     * same stream.
     */
    private String currentKey;
    /**
     * Null until setupKax gets a KaxInfo, and every create method returns null while it is not a
     * CodecSdkConnector.
     */
    private SdkConnector factory;
    /**
     * Session from startSession; its stats reporter is the fallback target for audio data.
     */
    private StreamSession playerB;
    /**
     * Stats reporter from startStatsReporter; it is the preferred target for audio frames and
     * codec config.
     */
    private StatsReporter playerE;
    /**
     * Stored by stop and run on every onClosed event while set. Only onDone clears it, and the
     * next stop replaces it.
     */
    private StatsReporter.SuccessCallback pendingCallback = null;
    private int state = 0;
    /**
     * Timestamp from the constructor, passed to the watchdog and the session when they are
     * prepared.
     */
    private long startTime;
    private String roomId;

    /**
     * Set by enable and cleared by onDone; this class never reads it.
     */
    public boolean enabled = false;

    static {
        try {
            // A failed native load is only printed, so the class still loads.
            NativeLibLoader.loadLibrary();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public KtvPlayerManager(long ts, String roomId, StreamListener listener) {
        this.startTime = ts;
        this.roomId = roomId;
        // The first listener is registered here; addListener adds more.
        listeners.add(listener);
    }

    private StreamListener listenerProxy = new StreamListener() {
        @Override
        public void onPauseChanged(boolean pause) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onPauseChanged(pause);
                }
            }
        }

        @Override
        public void onRenderStart(SdkTypeInfo info) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onRenderStart(info);
                }
            }
        }

        @Override
        public void onBufferingStart() {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onBufferingStart();
                }
            }
        }

        @Override
        public void onBufferingEnd() {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onBufferingEnd();
                }
            }
        }

        @Override
        public void onStop(SdkTypeInfo info) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onStop(info);
                }
            }
        }

        @Override
        public void onPlayProgress(SdkTypeInfo info) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onPlayProgress(info);
                }
            }
        }

        @Override
        public void onConnected() {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onConnected();
                }
            }
        }

        @Override
        public void onError(String info) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onError(info);
                }
            }
        }

        @Override
        public void onStats(int abrBitrate, int abrRtt, SdkTypeInfo info) {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onStats(abrBitrate, abrRtt, info);
                }
            }
        }

        @Override
        public void onStopped() {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onStopped();
                }
            }
        }

        @Override
        public void onClosed() {
            if (listeners != null) {
                for (StreamListener listener : listeners) {
                    listener.onClosed();
                }
            }
            // The callback stored by stop runs after the listeners hear onClosed. It stays stored,
            // so later onClosed events run it again.
            if (pendingCallback != null) {
                pendingCallback.success();
            }
        }
    };

    public void addListener(StreamListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void setupKax(Context context, KaxInfoHelper.KaxInfoBase kaxInfo) {
        // Only the KaxInfo subtype is handled; null or any other KaxInfoBase leaves factory
        // unchanged.
        if (kaxInfo != null && kaxInfo instanceof KaxInfoHelper.KaxInfo) {
            SdkConnector.setRoomType("kaxroom");
            factory = new CodecSdkConnector();
            factory.attachContext(context, kaxInfo);
        }
    }

    public void enable() {
        enabled = true;
    }

    public synchronized void startStatsReporter(long uid, String... urls) {
        this.playerE = createStatsReporter(uid);
        // State becomes 1 only when a reporter was actually created; the urls go straight to
        // configure.
        if (this.playerE != null) {
            this.playerE.setListener(listenerProxy);
            this.playerE.configure(urls);
            state = 1;
        }
    }

    public synchronized void stopAll() {
        // Calls begin on the reporter when one exists and leaves state unchanged.
        if (playerE != null) {
            playerE.begin();
        }
    }

    public synchronized void stop(StatsReporter.SuccessCallback callback) {
        // The callback is stored first, so it is already in place for any onClosed that follows.
        // The session stops only in state 3, and state returns to 0 only from 1 or 3, so a
        // watchdog playing in state 2 is left running.
        pendingCallback = callback;
        if (playerE != null) {
            playerE.stop();
            playerE = null;
        }
        if (state == 3 && playerB != null) {
            playerB.stop();
            playerB = null;
        }
        if (state == 1 || state == 3) {
            state = 0;
        }
    }

    public synchronized void play(boolean isAudioChorus, boolean hasEffectMusic, String pull) {
        // Example: playing pull "a" and then "a" again while in state 2 does nothing. A different
        // pull, or any state other than 2, stops the old watchdog and starts a new one.
        if (!TextUtils.equals(currentKey, pull) || state != 2) {
            stopPlayerA();
            playerA = createWatchdog();
            // If no watchdog could be created, state stays at the 0 set by stopPlayerA and
            // currentKey keeps the old address.
            if (playerA != null) {
                playerA.setListener(listenerProxy);
                playerA.configure(isAudioChorus, hasEffectMusic, pull);
                currentKey = pull;
                state = 2;
            }
        }
    }

    public synchronized void stopPlayerA() {
        if (playerA != null) {
            playerA.stop();
            playerA = null;
        }
        // State resets to 0 even when it came from the reporter or the session, which both keep
        // running.
        state = 0;
    }

    @Override
    public void onDone() {
        // Stops all three stream objects, then drops the listeners and the pending callback, so
        // nothing is notified afterwards.
        if (playerA != null) {
            playerA.stop();
            playerA = null;
        }
        if (playerE != null) {
            playerE.stop();
            playerE = null;
        }
        if (playerB != null) {
            playerB.stop();
            playerB = null;
        }
        listeners.clear();
        pendingCallback = null;
        enabled = false;
        state = 0;
    }

    public void startSession(long uid, StreamSession.SessionListener sessionListener) {
        this.playerB = createSession(uid);
        if (playerB != null) {
            playerB.setListener(sessionListener);
            playerB.setEventListener(listenerProxy);
            // Push and pull are passed as null here. State becomes 3 even when no session was
            // created.
            playerB.configure(null, null);
        }
        state = 3;
    }

    public void startSessionWithConfig(long uid, String push, String pull, StreamSession.SessionListener sessionListener) {
        this.playerB = createSession(uid);
        if (playerB != null) {
            playerB.setListener(sessionListener);
            playerB.setEventListener(listenerProxy);
            // Same as startSession, except that the given push and pull addresses are configured.
            playerB.configure(push, pull);
        }
        state = 3;
    }

    private synchronized StatsReporter createStatsReporter(long uid) {
        StatsReporter result = null;
        if (factory instanceof CodecSdkConnector) {
            result = new NetStatsReporter();
            // Only a CodecSdkConnector produces a reporter, prepared with the room id and the uid.
            result.prepare(factory, roomId, uid);
        }
        return result;
    }

    private synchronized Watchdog createWatchdog() {
        Watchdog result = null;
        if (factory instanceof CodecSdkConnector) {
            result = new PlayerWatchdog();
            // The watchdog is prepared with the constructor's start time rather than a uid.
            result.prepare(factory, roomId, startTime);
        }
        return result;
    }

    private synchronized StreamSession createSession(long uid) {
        StreamSession session = null;
        if (factory instanceof CodecSdkConnector) {
            session = new KtvStreamSession();
            session.start(factory, roomId, uid, startTime);
        }
        return session;
    }

    public void sendAudioFrame(byte[] data, int dataLen, long timestamp, long duration) {
        // Frames go to the standalone reporter first and otherwise to the session's reporter; with
        // neither present they are dropped. sendAudioConfig follows the same order.
        if (playerE != null) {
            playerE.setAudioData(data, dataLen, timestamp, duration);
        } else if (playerB != null && playerB.getStatsReporter() != null) {
            playerB.getStatsReporter().setAudioData(data, dataLen, timestamp, duration);
        }
    }

    public void sendAudioConfig(byte[] data) {
        if (playerE != null) {
            playerE.setAudioCodecConfig(data);
        } else if (playerB != null && playerB.getStatsReporter() != null) {
            playerB.getStatsReporter().setAudioCodecConfig(data);
        }
    }

    public Watchdog getPlayer() {
        return this.playerA;
    }

    public void pausePlayer() {
        // Pause and resume act only in state 2, so they do nothing when a reporter or session was
        // the last thing started.
        if (this.state == 2 && this.playerA != null) {
            this.playerA.pause();
        }
    }

    public void resumePlayer() {
        if (this.state == 2 && this.playerA != null) {
            this.playerA.resume();
        }
    }

}
