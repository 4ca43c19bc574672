package com.lorrenia.quasato.connect.event;

import com.lorrenia.quasato.user.connect.ConnectUtil;

/**
 * The outcome of a connect request, emitted through CacheManager. The subclass tells which
 * operation it was (ConnectRepository: Unsupported the account list fetch, Failure a connect,
 * Success a disconnect, Cancelled a contacts upload); success and errorCode tell how it ended.
 */
public abstract class ConnectResult {
    public boolean success;
    public int errorCode;

    public static class Unsupported extends ConnectResult {
    }

    public static class Cancelled extends ConnectResult {
    }

    public static class Success extends ConnectResult {
        public final ConnectUtil.ConnectPlatform platform;

        public Success(ConnectUtil.ConnectPlatform platform) {
            this.platform = platform;
        }
    }

    public static class Failure extends ConnectResult {
        public final ConnectUtil.ConnectPlatform platform;

        public Failure(ConnectUtil.ConnectPlatform platform) {
            this.platform = platform;
        }
    }
}
