/*
 * Watchdog backed by a KtvKaxPlayer. prepare creates the player from the connector's context and
 * builds its callbacks, and configure with a URL starts the stall timer and playback. Player
 * callbacks drive the base listener: rendering start stops the stall timer and reports
 * onRenderStart, and buffering events are forwarded. Completion or error schedules a one-second
 * retry while autoRetry holds. stop ends everything, and the stopped flag keeps pending retries
 * from acting.
 */
package com.lorrenia.ktvlib.stream.kax;

import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.ktvlib.stream.SdkConnector;
import com.lorrenia.ktvlib.stream.SdkTypeInfo;
import com.lorrenia.ktvlib.stream.Watchdog;
import com.lorrenia.quasato.ktv.new_.preload.KtvKaxPlayer;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import sdk.stari.player.KaxPlayerView;

public class PlayerWatchdog extends Watchdog {
    private CodecSdkConnector sdk;
    private KtvKaxPlayer meter;

    private long playPosition = 0;

    private int retryCount = 0;
    /**
     * Retries are counted over the watchdog's whole life and never reset, so at most 99 are
     * scheduled in total.
     */
    private final int maxRetries = 99;
    private io.reactivex.disposables.CompositeDisposable disposable;
    private KaxPlayerView.PlayerCallbacks playerListener;
    private boolean stopped = false;
    private boolean autoRetry = true;

    public PlayerWatchdog() {
        meter = new KtvKaxPlayer();
    }

    @Override
    public void prepare(SdkConnector sdk, String name, long duration) {
        // Throws ClassCastException unless sdk is a CodecSdkConnector, and that connector's
        // context must already be attached.
        this.sdk = (CodecSdkConnector) sdk;
        meter.createPlayer(this.sdk.context, name);
        // Only builds the callback object; configure attaches it to the player.
        attachPlayerListener();
    }

    @Override
    public void configure(boolean isAnchor, boolean enabled, Object... args) {
        super.configure(isAnchor, enabled, args);
        // Without a URL argument, only the enabled and paused flags change.
        if (args != null && args.length > 0) {
            start();
            String url = (String) args[0];
            meter.setStateListener(playerListener);
            meter.setPlayerListener(new KaxPlayerView.PlayerContextListener() {
                @Override
                public void onPlayerContextReady(long millis) {
                    // Stored as the play position that getPlayedMillis returns.
                    playPosition = millis;
                }
            });
            meter.setPushUri(url);
            // The player is muted exactly when disableRetry was called before this point.
            meter.setMuted(!autoRetry);
            meter.start();
            // isAnchor is passed as the pause state.
            if (listener != null) listener.onPauseChanged(isAnchor);
        }
    }

    public void disableRetry() {
        this.autoRetry = false;
    }

    @Override
    public void stop() {
        // Set first so that a retry already scheduled finds stopped and does nothing.
        stopped = true;
        stopTimer();
        if (listener != null) listener.onStop(new SdkTypeInfo(getSdkType()));
        if (meter != null) {
            meter.leaveRoom();
            // meter is cleared, so later getBitrate calls return 0.
            meter = null;
        }
        disposeSubscription();
    }

    @Override
    public long getBitrate() {
        if (meter != null) {
            return meter.getExtraTime();
        } else {
            return 0;
        }
    }

    @Override
    public long getPlayedMillis() {
        return playPosition;
    }

    @Override
    public String getSdkType() {
        return "kaxroom";
    }

    protected void addDisposable(Disposable d) {
        // Created lazily on the first retry.
        if (disposable == null) {
            disposable = new io.reactivex.disposables.CompositeDisposable();
        }
        disposable.add(d);
    }

    private void disposeSubscription() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    // restarts the watchdog and resumes playback after one second; errors are ignored
    private void scheduleRetry() {
        // The timer emission passes through RxCache's transformer before the subscriber runs.
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Restarts the stall timer, which onRenderingStart stopped, before
                        // resuming the player.
                        if (!stopped && meter != null) {
                            stopTimer();
                            start();
                            meter.resume();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                }));
    }

    private void logEvent(String log) {
    }

    private void attachPlayerListener() {
        playerListener = new KaxPlayerView.PlayerCallbacks() {
            @Override
            public void onRenderingStart(boolean firstFrame) {
                logEvent("onRenderingStart");
                // Once frames render, stall checks stop until a retry calls start again.
                stopTimer();
                if (listener != null) {
                    listener.onRenderStart(new SdkTypeInfo(getSdkType()));
                }
            }

            @Override
            public void onStatusChanged(int status, int extra, int arg3, int arg4) {

            }

            @Override
            public void onCompleted() {
                logEvent("onIjkplayerCompleted");
                // Completion and error share one retry rule: retry only while not stopped,
                // autoRetry is on and fewer than 99 retries have been made.
                if (!stopped && autoRetry) {
                    if (retryCount < maxRetries) {
                        ++retryCount;
                        scheduleRetry();
                    }
                }
            }

            @Override
            public void onError(int i1, int i2) {
                logEvent("onError : i1:" + i1 + ", i2:" + i2);
                if (!stopped && autoRetry) {
                    if (retryCount < maxRetries) {
                        ++retryCount;
                        scheduleRetry();
                    }
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                logEvent("onBufferingUpdate");
            }

            @Override
            public void onBufferingStart() {
                logEvent("onBufferingStart");
                if (listener != null) listener.onBufferingStart();
            }

            @Override
            public void onBufferingEnd() {
                logEvent("onBufferingEnd");
                if (listener != null) listener.onBufferingEnd();
            }

            @Override
            public void onData(int codecType, long pts, byte[] data) {
            }

            @Override
            public void onMessage(String msg) {

            }
        };
    }
}
