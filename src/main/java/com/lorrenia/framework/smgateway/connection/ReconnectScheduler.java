/*
 * Drives reconnection of a SocketConnector. reconnect() disconnects and reconnects while counting
 * attempts, and scheduleReconnect() posts that to the main looper after a jittered delay. A
 * connectivity broadcast receiver triggers an immediate attempt when the network is available and
 * cancels any plan when it is not. start() must run first, since it creates the handler and
 * registers the receiver, and reconnect() does nothing until started. The reconnecting flag, set
 * by each attempt, blocks scheduling and broadcasts until enable(), enableAndSchedule() or stop()
 * clears it.
 */
package com.lorrenia.framework.smgateway.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.lorrenia.framework.App;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.utils.NetworkUtils2;

import java.util.Random;

public class ReconnectScheduler {
    //间隔:6-6-10-20-30

    private boolean started = false;
    /**
     * Counts attempts since the last reconnectImmediately(); it selects the backoff entry and is
     * logged with each attempt.
     */
    private int retryCount = 0;
    private int fixedDelaySeconds = 6;
    private int[] backoffSeconds = {6, 6, 10, 20, 30};
    private Handler handler;
    private Runnable reconnectTask = this::runReconnect;
    private volatile boolean reconnecting = false;
    /**
     * True while a delayed task is posted, so scheduleReconnect() returns instead of posting a
     * second one.
     */
    private boolean reconnectScheduled = false;
    private boolean fixedInterval;
    private SocketConnector connector;
    private boolean enabled = false;

    public ReconnectScheduler(SocketConnector socketConnector) {
        this.connector = socketConnector;
    }

    private void runReconnect() {
        reconnect(false);
    }

    public void stop() {
        started = false;
        cancelScheduled();
        reconnecting = false;
        reconnectScheduled = false;

        try {
            App.INSTANCE.unregisterReceiver(netStatusReceiver);
        } catch (Exception ignored) {
        }

    }

    public void start() {
        handler = new Handler(Looper.getMainLooper());
        // With fixedInterval true, the delay is fixedDelaySeconds plus jitter and backoffSeconds
        // is not consulted.
        fixedInterval = true;

        try {
            App.INSTANCE.registerReceiver(netStatusReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } catch (Exception ignored) {
        }

        started = true;
    }

    public void enable() {
        reconnecting = false;
        enabled = true;
    }

    public void reconnectImmediately() {
        if (!reconnecting && !connector.isConnected()) {
            // Any planned delayed attempt is dropped and the count is reset, so this attempt is
            // logged as the first.
            handler.removeCallbacks(reconnectTask);
            resetRetryCount();
            SMGateway.log("立即重连操作被激活,之前的重连计划被清空");
            reconnect(false);
        }
    }

    private void reconnect(boolean firstConnected) {
        if (!started) {
            return;
        }
        reconnecting = true;
        reconnectScheduled = false;
        if (connector == null) {
            SMGateway.log("mClientManager or mSocketManager is null");
            reconnecting = false;
            return;
        }
        // firstConnected skips the already-connected check; every call shown here passes false.
        if (!firstConnected && connector.isConnected()) {
            SMGateway.log("当前已经是连接状态,不需要重连了");
            reconnecting = false;
            return;
        }
        // The old socket is torn down first. reconnecting stays true after connect() returns and
        // is cleared only by enable(), enableAndSchedule() or stop().
        connector.disconnect();
        SMGateway.log("已进行了 %s 次重连,现在是第 %s 次", retryCount, retryCount + 1);
        retryCount++;
        connector.connect();
    }

    private void resetRetryCount() {
        this.retryCount = 0;
    }


    private synchronized void scheduleReconnect() {
        if (reconnectScheduled || reconnecting || connector == null || connector.isConnected() || !NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
            return;
        }
        reconnectScheduled = true;
        int delay;
        Random random = new Random();
        // random jitter of -5..5 seconds
        int change = random.nextInt(5 + 5 + 1) - 5;
        if (fixedInterval) {
            delay = fixedDelaySeconds;
        } else {
            // Counts past the end of the table reuse its last entry: retryCount 7 gives index 4,
            // so 30 seconds before jitter.
            int index = retryCount >= backoffSeconds.length ? backoffSeconds.length - 1 : retryCount;
            delay = backoffSeconds[index];
        }
        // With the fixed interval this yields 6 plus -5..5, so 1 to 11 seconds.
        delay += change;
        SMGateway.log("%s秒后进行重连", delay);
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, 1000L * delay);
    }

    public void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacks(reconnectTask);
        }
        reconnectScheduled = false;
    }


    public void enableAndSchedule() {
        reconnecting = false;
        enabled = true;
        scheduleReconnect();
    }


    private BroadcastReceiver netStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SMGateway.log("NetStatusReceiver onReceive");
            // Broadcasts are ignored until enable() has been called, and while an attempt is in
            // progress.
            if (!enabled || reconnecting) {
                return;
            }
            SMGateway.log("NetStatusReceiver check net state");
            if (NetworkUtils2.isNetworkAvailable(App.INSTANCE)) {
                reconnectImmediately();
            } else {
                cancelScheduled();
            }
        }
    };


}
