package com.lorrenia.framework.network.kit;

import com.lorrenia.config.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Adds the debug tools to an OkHttp client: in a debug build of the app each request and its
 * answer are logged (headers and status line).
 */
public class DebugNetworkHelper {

    public static OkHttpClient.Builder setup(OkHttpClient.Builder builder) {
        if (AppConfig.isDebug()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addNetworkInterceptor(logging);
        }
        return builder;
    }

    public static OkHttpClient.Builder install(OkHttpClient.Builder builder) {
        return setup(builder);
    }

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return setup(builder);
    }
}
