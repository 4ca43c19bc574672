package com.lorrenia.framework.smgateway.callback;

/**
 * Session events of a GatewayClient: connected, logged in (with the device id the server gave),
 * login failed, and logged out or dropped.
 */
public interface GatewayEventListener {
    void onConnected();

    void onMessage(String message);

    void onFailure(int code, String msg);

    void onWarning(int code, String msg);
}
