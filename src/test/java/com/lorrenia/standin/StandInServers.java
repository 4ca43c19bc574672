package com.lorrenia.standin;

import android.app.Application;
import android.content.Context;

import com.lorrenia.framework.App;
import com.lorrenia.framework.prefs.AppPreferences2;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Properties;

/**
 * Starts the local stand-ins of the app's servers, each on a loopback port chosen at start, and
 * points the app's settings at them: the HTTP API (ApiStandIn) through AppPreferences2's test URL,
 * which NetworkFactory reads first, and its pay test URL, which PurchaseNetwork reads first (the API
 * stand-in answers the pay client too); the room gateway (GatewayStandIn), whose address the API hands
 * out where the app reads it (the gateway info, a room's gateway and room_addr); the IM broker
 * (Moquette, a served MQTT broker, here with the tests since it does not ship in the app), which
 * the API's chat dispatcher names and imsdk's cached server list holds. For the start command and
 * the tests.
 */
public final class StandInServers {

    public final GatewayStandIn gateway;
    public final ApiStandIn api;
    public final Server broker = new Server();
    public final String brokerUri;

    private StandInServers() throws IOException {
        gateway = new GatewayStandIn();
        int brokerPort;
        try (ServerSocket free = new ServerSocket(0)) {
            brokerPort = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(brokerPort));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(config));
        brokerUri = "tcp://127.0.0.1:" + brokerPort;
        api = new ApiStandIn(gateway.host(), gateway.port(), "127.0.0.1", brokerPort);
        gateway.roomModes = api::roomMode;
        gateway.roomOwners = api::roomOwner;
        gateway.httpGateway = api.url();
        api.gateway = gateway;
    }

    private static StandInServers running;

    /**
     * The stand-ins start once a process, as the app's clients keep the address they were built
     * with; each call points the settings at them again.
     */
    public static synchronized StandInServers start(Context context) throws IOException {
        if (running == null) {
            running = new StandInServers();
        }
        StandInServers servers = running;
        if (App.INSTANCE == null) {
            App.INSTANCE = (Application) context.getApplicationContext();
        }
        AppPreferences2.INSTANCE.setTestUrl(servers.api.url());
        AppPreferences2.INSTANCE.setPayTestUrl(servers.api.url());
        context.getSharedPreferences("imsdk-servers", Context.MODE_PRIVATE).edit().putString("servers", servers.brokerUri).apply();
        return servers;
    }

    public void stop() throws IOException {
        synchronized (StandInServers.class) {
            running = null;
        }
        api.stop();
        broker.stopServer();
        gateway.stop();
    }
}
