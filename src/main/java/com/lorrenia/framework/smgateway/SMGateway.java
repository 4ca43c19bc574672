/*
 * Static entry point that keeps at most one open GatewayClient, closing the previous one whenever
 * open() is called. It routes gateway log output to AppLogger when that is ready and opened, and
 * otherwise to the fallback logger created by init().
 */
package com.lorrenia.framework.smgateway;

import com.lorrenia.framework.smgateway.log.BaseGatewayLogger;
import com.lorrenia.framework.smgateway.log.NoOpGatewayLogger;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.log.AppLogger;

public final class SMGateway {

    private static BaseGatewayLogger logger;

    public static void setDebugEnabled(boolean enabled) {
        com.lorrenia.framework.smgateway.settings.GatewaySettings.debugEnabled = enabled;
    }

    public static void init() {
        LogUtils.warn("SMGateway", "gateway initialize");
        if (logger == null) {
            logger = new NoOpGatewayLogger();
        }
    }

    /**
     * Only open() sets it, and close() clears it only when closing that same instance.
     */
    private static GatewayClient currentClient;

    public static GatewayClient open(GatewayConfig config) {
        if (currentClient != null) {
            LogUtils.warn("SMGateway", "gateway open with close pre client");
            close(currentClient);
        }
        currentClient = new GatewayClient(config);
        return currentClient;
    }

    public static void close(GatewayClient client) {
        if (client != null) {
            client.logout();
            if (currentClient == client) {
                currentClient = null;
            }
        }
    }

    public static void log(String formatMsg, Object... formatArgs) {
        // Before init(), and while AppLogger is unavailable, logger is null and the message is
        // dropped.
        if (AppLogger.isReady() && AppLogger.opened.get()) {
            AppLogger.log("SMGateway", formatMsg, formatArgs);
        } else if (logger != null) {
            logger.log(formatMsg, formatArgs);
        }
    }

    public static int generateId() {
        // For example, version code 35 gives 200000035.
        return DeviceUtils2.getVersionCode() + 200000000;
    }
}
