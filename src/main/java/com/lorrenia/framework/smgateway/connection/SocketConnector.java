/*
 * Owns the current SocketThread for the configured host and port. It tracks connected and
 * connecting flags, which its owner updates through onSocketConnected() and onSocketClosed().
 * connect() replaces any existing thread with a new one. send() encodes a GatewayPacket with a
 * PacketEncoder built from the config timeout and hands the result to that thread.
 */
package com.lorrenia.framework.smgateway.connection;

import android.text.TextUtils;

import com.lorrenia.framework.smgateway.GatewayConfig;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.converter.PacketEncoder;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.socket.SocketThread;

public class SocketConnector {

    private SocketThread socketThread;
    private GatewayConfig config;
    private PacketEncoder codec;
    private volatile boolean connected = false;

    private volatile boolean connecting = false;
    private SocketThread.SocketListener listener;

    public SocketConnector(GatewayConfig config, SocketThread.SocketListener listener) {
        this.config = config;
        this.listener = listener;
        codec = new PacketEncoder(this.config.timeout);
    }

    public void onSocketConnected() {
        connected = true;
        connecting = false;
    }

    public void onSocketClosed() {
        connected = false;
        connecting = false;
    }

    public synchronized void connect() {
        // A second call while an attempt is pending returns at once; only the socket callbacks
        // clear this flag.
        if (connecting) {
            return;
        }
        // With an empty host or a port outside 0..65535 nothing starts and connecting stays false,
        // so a later call can try again.
        if (!TextUtils.isEmpty(config.host) && config.port >= 0 && (config.port <= 65535)) {
            connecting = true;
            if (socketThread != null) {
                socketThread.disconnect();
                socketThread = null;
            }
            SMGateway.log("connect socket server");
            socketThread = new SocketThread(config.host, config.port, listener);
            socketThread.connect();
        } else {
            SMGateway.log("SMGatewaySocketManager : 服务器地址或端口不合法");
        }
    }

    public void disconnect() {
        if (socketThread != null) {
            socketThread.disconnect();
            socketThread = null;
        }
        // connecting is left unchanged here; only onSocketClosed() or onSocketConnected() clear
        // it.
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }


    boolean send(GatewayPacket packet) {
        if (socketThread == null) {
            SMGateway.log("the mGatewaySocketThread is null");
            return false;
        }
        PacketHeader header = codec.encode(packet);
        boolean logSocketData = com.lorrenia.framework.smgateway.settings.GatewaySettings.debugEnabled;
        if (socketThread != null) {
            socketThread.send(header);
        }
        // True means the header was handed to the thread, not that it reached the server; false
        // comes only when no thread exists.
        return true;
    }
}
