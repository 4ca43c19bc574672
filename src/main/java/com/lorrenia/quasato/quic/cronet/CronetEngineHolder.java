/*
 * Builds one shared CronetEngine on first use and returns it on every later call, whatever Context
 * is passed then. The engine gets a disk HTTP cache under the app cache directory when that
 * directory can be ensured, and caching is disabled otherwise. In both cases QUIC and HTTP/2 are
 * enabled, with a QUIC hint for one host on port 443.
 */
package com.lorrenia.quasato.quic.cronet;

import android.content.Context;

import com.lorrenia.quasato.quic.util.FileUtils;

import java.io.File;

import org.chromium.net.CronetEngine;

public final class CronetEngineHolder {

    private static CronetEngine engine;
    /*
     * 是否开启brotli压缩
     * */
    public static String enableBrotliKey = "enableBrotli";
    /*
     * 是否使用QUIC协议添加hint的hostname
     * */
    public static String quicHintKey = "quicHint";
    /*
     * 自定义规则的userAgent,可用于扩展header中的标识
     * */
    public static String userAgentKey = "userAgent";
    /*
     * 是否开启HTTP/2
     * */
    public static String enableHttp2Key = "enableHttp2";
    /*
     * 是否开启QUIC协议
     * */
    public static String enableQuicKey = "enableQuic";
    /*
     * cache存储方式,可设置为disabled,in_memory,disk磁盘缓存
     * */
    public static String httpCacheKey = "httpCache";

    /**
     * Synchronized so that concurrent first calls still create a single engine.
     */
    public static synchronized CronetEngine getEngine(Context context) {
        if (null == engine) {
            CronetEngine.Builder builder = new CronetEngine.Builder(context);
            boolean isSuccess = false;
            File file = new File(context.getCacheDir(), "cronetcache");
            if (FileUtils.ensureDirectory(file)) {
                isSuccess = true;
                // The cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, stored in the
                // cronetcache directory.
                builder.setStoragePath(file.getAbsolutePath()).enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISK, 100 * 1024 * 1024);
            }

            if (!isSuccess) {
                builder.enableHttpCache(CronetEngine.Builder.HTTP_CACHE_DISABLED, 100 * 1024 * 1024);
            }

            engine = builder.addQuicHint("quic.service.example", 443, 443)
                    .enableQuic(true)
                    .enableHttp2(true)
                    .build();
        }
        return engine;
    }
}
