/*
 * Sets up FileDownloader once at application start so that every download goes through a shared
 * OkHttp client with a common-params interceptor and long transfer timeouts. Each download uses a
 * single connection, and progress callbacks are posted to the UI at 50 ms intervals.
 */
package com.lorrenia.framework.download;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.lorrenia.framework.network.interceptor.CommonParamsInterceptor;
import com.lorrenia.framework.network.kit.DebugNetworkHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadInitializer {

    public static void init(Application application) {

        // A stalled read or write fails only after 300 seconds, while opening a connection gives
        // up after 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new CommonParamsInterceptor())
                .readTimeout(300L, TimeUnit.SECONDS)
                .writeTimeout(300L, TimeUnit.SECONDS)
                .connectTimeout(30L, TimeUnit.SECONDS);
        // The builder is passed on unbuilt, and OkHttpConnectionFactory builds it on first use, so
        // whatever configure adds to it applies to every download.
        DebugNetworkHelper.configure(builder);

        ForegroundServiceConfig serviceConfig = new ForegroundServiceConfig.Builder()
                .needRecreateChannelId(true)
                .build();
        // config FileDownloader
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(builder))
                .connectionCountAdapter(new SingleConnectionStrategy())
                .foregroundServiceConfig(serviceConfig)
                .commit();
        FileDownloader.setGlobalPost2UIInterval(50);

    }

}
