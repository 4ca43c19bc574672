/*
 * Fills URL placeholders before the request is sent: {language} gets the language-country value,
 * {density} the cached device id and {flavor} the app name. The request is then rebuilt with the
 * new URL.
 */
package com.lorrenia.framework.network.interceptor;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.DeviceUtils3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将地址中的占位符替换为具体的值
 */
public class PlaceholderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder build = chain.request().newBuilder();
        build.url(replacePlaceholders(chain.request().url().toString()));
        return chain.proceed(build.build());
    }

    /**
     * 地址参数替换
     */
    public static String replacePlaceholders(String originUrl) {
        // The braces appear percent-encoded in the URL string, hence the %7B...%7D forms. Values
        // are inserted as they are, and a null value would make replace throw.
        return originUrl
            .replace("%7Blanguage%7D", DeviceUtils3.getLanguageCountry())
            .replace("%7Bdensity%7D", DeviceUtils3.getCachedDeviceId())
            .replace("%7Bflavor%7D", AppConfig.INSTANCE.getAppConfig().getAppName());
    }

}
