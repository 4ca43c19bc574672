/*
 * Wraps one gateway session. The constructor builds an SmGateway from the config, a
 * LoginController that reports login events through an internal GatewayEventListener, and a
 * Heartbeat over the same SmGateway. The internal listener logs each event and forwards it to the
 * caller's listener set with setListener. On each message it restarts the heartbeat, using
 * GatewaySettings.retryCount (the value setProtocolVersion writes) as the interval. login() sets
 * the running flag and starts SmGateway, and send() is refused until then; logout() undoes this
 * once and releases the heartbeat, session and caller listener.
 */
package com.lorrenia.framework.smgateway;

import android.text.TextUtils;

import com.lorrenia.framework.smgateway.callback.ByteArrayListener;
import com.lorrenia.framework.smgateway.callback.GatewayEventListener;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.connection.LoginController;
import com.lorrenia.framework.smgateway.heartbeat.Heartbeat;

import java.util.UUID;

public class GatewayClient {

    private GatewayConfig config;

    private SmGateway gatewayManager;

    private LoginController socketSession;

    private GatewayEventListener listener;

    public Heartbeat heartbeat;

    /**
     * Guards send() and makes logout() do its teardown at most once per login(); only login() sets
     * it and only logout() clears it.
     */
    private boolean running = false;

    /**
     * Random per-instance id that tags this client's log lines.
     */
    public String clientId = UUID.randomUUID().toString();

    GatewayClient(GatewayConfig config) {
        this.config = config;
        gatewayManager = new SmGateway(this.config);
        GatewayEventListener eventListener = new GatewayEventListener() {
            @Override
            public void onConnected() {
                SMGateway.log("onLoginStart clientId: " + clientId, new Object[0]);
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onMessage(String message) {
                SMGateway.log("onLoginSucceed clientId: " + clientId, new Object[0]);
                if (heartbeat != null) {
                    // The interval comes from a static setting, so setProtocolVersion on any
                    // client changes it for every client's next heartbeat start.
                    heartbeat.setIntervalSeconds(com.lorrenia.framework.smgateway.settings.GatewaySettings.retryCount);
                    heartbeat.start();
                }
                if (listener != null) {
                    listener.onMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                SMGateway.log("onLoginFailed clientId: " + clientId, new Object[0]);
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
                // The caller hears of the failure first, then SmGateway receives it as a Throwable
                // carrying the same message.
                gatewayManager.onError(code, new Throwable(msg));
            }

            @Override
            public void onWarning(int code, String msg) {
                SMGateway.log("onLogout clientId: " + clientId + " -- status: " + code + " , msg: " + msg, new Object[0]);
                if (listener != null) {
                    listener.onWarning(code, msg);
                }
            }
        };
        socketSession = new LoginController(this.config, gatewayManager, eventListener);
        heartbeat = new Heartbeat(gatewayManager);
    }

    public boolean isConnected() {
        return gatewayManager != null ? gatewayManager.isConnected() : false;
    }

    public boolean isSocketRunning() {
        // Reports the login session's state rather than the socket's; after logout() drops the
        // session this returns false.
        return socketSession != null ? socketSession.isLoggedIn() : false;
    }

    //启动
    public void login() {
        SMGateway.log("gateway login", new Object[0]);
        running = true;
        gatewayManager.start();
    }

    //关闭
    public void logout() {
        // Repeated or premature calls only log, so the teardown below runs at most once after each
        // login().
        if (!running) {
            SMGateway.log("gateway is not running", new Object[0]);
            return;
        }
        SMGateway.log("gateway logout mLogoutRunnable: ", new Object[0]);
        running = false;

        // The heartbeat and the session's timeout are stopped before SmGateway itself, then the
        // caller's listener is dropped so no later event reaches it.
        if (heartbeat != null) {
            heartbeat.destroy();
        }
        heartbeat = null;
        if (socketSession != null) {
            socketSession.cancelTimeout();
        }
        socketSession = null;

        if (gatewayManager != null) {
            gatewayManager.stop();
        }
        listener = null;
    }

    public void send(byte[] payload, int flags, TimedCallback timedCallback) {
        if (!running) {
            // The error is reported synchronously with code -2 and nothing is handed to SmGateway.
            if (timedCallback != null) {
                timedCallback.onError(-2, "gateway client not running");
            }
            return;
        }
        if (gatewayManager != null) {
            gatewayManager.send(payload, flags, timedCallback);
            if (heartbeat != null) {
                // Every send passed to SmGateway is reported to the heartbeat, even if the write
                // later fails.
                heartbeat.postEvent();
            }
        }
    }

    public void setToken(String token) {
        // Null or empty tokens are ignored, which keeps the previous token in the shared config
        // object.
        if (config == null || TextUtils.isEmpty(token)) {
            return;
        }
        config.token = token;
    }

    public void setDeviceId(String deviceId) {
        if (config != null) {
            // Null is stored as an empty string, so after this call deviceId is not null.
            if (deviceId == null) {
                deviceId = "";
            }
            config.deviceId = deviceId;
        }
    }

    public void setProtocolVersion(int protocolVersion) {
        // Writes the static setting that onMessage reads as the heartbeat interval; it applies to
        // all clients and takes effect on the next message.
        com.lorrenia.framework.smgateway.settings.GatewaySettings.retryCount = protocolVersion;
    }

    public void setListener(GatewayEventListener listener) {
        this.listener = listener;
    }

    public void setMessageListener(ByteArrayListener messageListener) {

        // Unlike setListener, this goes straight to SmGateway, and logout() does not clear it.
        gatewayManager.setReceiver(messageListener);
    }

    public void cancelReconnect() {
        gatewayManager.pause();
    }

    public void scheduleReconnect() {
        gatewayManager.resume();
    }
}
