/*
 * Builds Retrofit services on OkHttp clients set up for the app. Each client has a base URL chosen
 * by priority, a shared disk cache, IPv4-first DNS and a fixed interceptor stack, and a
 * CronetInterceptor is added only when QUIC is requested. ServiceFactory.createWithProtocol ties
 * these together: it creates both builders, lets subclasses adjust each through applyClient and
 * applyRetrofit, builds the client, registers it with NetworkMonitor and creates the service
 * interface. The cookie jar, the DNS resolver and the cache are static and shared by every client
 * built here.
 */
package com.lorrenia.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.nicaiya.stethohelper.StethoInterceptor;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.network.interceptor.CommonHeaderInterceptor;
import com.lorrenia.framework.network.interceptor.CommonParamsInterceptor;
import com.lorrenia.framework.network.interceptor.GzipInterceptor;
import com.lorrenia.framework.network.interceptor.LoggingInterceptor;
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.framework.network.interceptor.RetryInterceptor;
import com.lorrenia.framework.network.converter.ByteArrayBodyConverterFactory;
import com.lorrenia.framework.network.converter.EmptyResponseConverterFactory;
import com.lorrenia.framework.network.kit.CookieStore;
import com.lorrenia.framework.network.kit.DebugNetworkHelper;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.Gsons;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class NetworkFactory {
    /**
     * The same jar is given to OkHttp and to every CronetInterceptor, so Cronet requests send the
     * cookies that OkHttp has stored.
     */
    private static final CookieJar cookieJar = new CookieStore();
    private static final HostnameIpv4Dns dnsLookup = new HostnameIpv4Dns();
    /**
     * Created lazily under the class lock on the first createClient call, so the first caller's
     * context picks the cache directory. Later calls reuse this Cache even when they pass another
     * context.
     */
    private static Cache sharedCache;

    /**
     * Order of precedence: a non-empty test URL, then the QUIC URL when QUIC is enabled, then the
     * configured base URL.
     */
    public static String getBaseUrl() {
        String configBaseUrl = AppPreferences2.INSTANCE.getTestUrl();
        if (!TextUtils.isEmpty(configBaseUrl)) {
            return configBaseUrl;
        }
        AppLog.debug("isSupportQUIC:" + isQuicSupported());
        if (isQuicSupported()) {
            return getQuicBaseUrl();
        }
        return AppConfig.getAppConfig().getBaseUrl();
    }

    public static boolean isQuicSupported() {
        // QUIC is on if either the remote config flag or the local debug preference is true.
        return RemoteConfigManager.INSTANCE.getConfig().getBoolean("is_support_quic") || AppPreferences2.INSTANCE.getQuicDebugEnable();
    }

    public static String getQuicBaseUrl() {
        // A null or empty remote value falls back to the QUIC URL from the app config.
        String quicBaseUrl = RemoteConfigManager.INSTANCE.getConfig().getString("quic_base_url");
        if (quicBaseUrl == null || quicBaseUrl.isEmpty()) {
            quicBaseUrl = AppConfig.getAppConfig().getBaseQuicUrl();
        }
        AppLog.debug("quicBaseUrl:" + quicBaseUrl);
        return quicBaseUrl;
    }

    /**
     * All calls share one Cache object over the okhttpcache directory, capped at
     * 104857600 bytes (100 MiB).
     */
    public static OkHttpClient.Builder createClient(Context context, Protocol protocol) {
        File cacheDir = new File(context.getCacheDir(), "okhttpcache");
        Cache cache;
        synchronized (NetworkFactory.class) {
            if (sharedCache == null) {
                sharedCache = new Cache(cacheDir, 104857600L);
            }
            cache = sharedCache;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).dns(dnsLookup).cache(cache);
        // This preference list is set whatever protocol argument is passed. The argument only
        // decides whether a CronetInterceptor is added below.
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.QUIC);
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.HTTP_1_1);
        builder.protocols(protocols);
        if (DeviceUtils.isLollipopOrLater()) {
            DebugNetworkHelper.setup(builder);
        }
        try {
            // Application interceptors run in the order they are added. The CronetInterceptor
            // comes last, so it sees the request after the params, header, retry, logging and gzip
            // interceptors have acted, and its response passes back through them. The Stetho
            // network interceptor sees only requests that go through OkHttp's own connection, not
            // those that Cronet answers.
            NetworkMonitor.INSTANCE.apply(builder);
            builder.addInterceptor(new PlaceholderInterceptor());
            builder.addInterceptor(new CommonParamsInterceptor());
            builder.addInterceptor(new CommonHeaderInterceptor());
            builder.cookieJar(cookieJar);
            RetryInterceptor retryInterceptor = new RetryInterceptor(1, true);
            retryInterceptor.setBackoffMult(NetworkMonitor.INSTANCE.getBackoffMult());
            builder.addInterceptor(retryInterceptor);
            builder.addInterceptor(new LoggingInterceptor());
            builder.addInterceptor(new GzipInterceptor());
            builder.addNetworkInterceptor(new StethoInterceptor());
            if (Protocol.QUIC == protocol) {
                CronetInterceptor cronetInterceptor = new CronetInterceptor();
                cronetInterceptor.setCookieJar(cookieJar);
                builder.addInterceptor(cronetInterceptor);
            }
        } catch (Exception e) {
            // If adding a step throws, the exception is printed and the builder is still returned,
            // with only the steps added before the failure.
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * Retrofit tries converters in the order they are added and uses the first that accepts the
     * type, so the empty-response and byte-array converters take precedence over Gson.
     */
    public static Retrofit.Builder createRetrofitBuilder(Context context) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseUrl());
        builder.addConverterFactory(EmptyResponseConverterFactory.create());
        builder.addConverterFactory(ByteArrayBodyConverterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(Gsons.get()));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder;
    }

    static class HostnameIpv4Dns implements Dns {
        HostnameIpv4Dns() {
        }

        // Prefers IPv4 addresses and falls back to the others when none resolve.
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            List<InetAddress> ipv4List = new ArrayList<>();
            List<InetAddress> ipOtherList = new ArrayList<>();
            // For example, a host that resolves to one IPv6 and two IPv4 addresses yields only the
            // two IPv4 ones, and an IPv6-only host yields its IPv6 addresses. Dns.SYSTEM throws
            // UnknownHostException when nothing resolves.
            for (InetAddress address : Dns.SYSTEM.lookup(hostname)) {
                if (address instanceof Inet4Address) {
                    ipv4List.add(address);
                } else {
                    ipOtherList.add(address);
                }
            }
            return ipv4List.isEmpty() ? ipOtherList : ipv4List;
        }
    }

    public static class ServiceFactory {
        private Context appContext;

        public ServiceFactory(Context context) {
            // Keeps the application context, so the Context passed in is not retained past
            // construction.
            this.appContext = context.getApplicationContext();
        }

        /**
         * Uses QUIC when NetworkFactory.isQuicSupported is true and HTTP_2 otherwise.
         */
        public <T> T create(Class<T> cls) {
            return (T) createWithProtocol(cls, defaultProtocol());
        }

        /**
         * Returns the builder unchanged. Subclasses override it to change the client before it is
         * built.
         */
        public OkHttpClient.Builder applyClient(OkHttpClient.Builder clientBuilder) {
            return clientBuilder;
        }

        public Retrofit.Builder applyRetrofit(Retrofit.Builder retrofitBuilder) {
            return retrofitBuilder;
        }

        public <T> T createWithProtocol(Class<T> cls, Protocol protocol) {
            OkHttpClient.Builder clientBuilder = applyClient(NetworkFactory.createClient(this.appContext, protocol));
            Retrofit.Builder retrofitBuilder = applyRetrofit(NetworkFactory.createRetrofitBuilder(this.appContext));
            // Every call builds a new OkHttpClient and registers it with NetworkMonitor, though
            // all of them share the static cache, jar and DNS.
            OkHttpClient client = clientBuilder.build();
            NetworkMonitor.INSTANCE.register(client, 5);
            return (T) retrofitBuilder.client(client).build().create(cls);
        }

        private static Protocol defaultProtocol() {
            if (NetworkFactory.isQuicSupported()) {
                AppLog.debug("Quic protocol used!!!");
                return Protocol.QUIC;
            }
            AppLog.debug("Http2 protocol used!!!");
            return Protocol.HTTP_2;
        }
    }
}
