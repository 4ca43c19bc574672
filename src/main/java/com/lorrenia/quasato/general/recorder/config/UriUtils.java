/*
 * Small helpers over android.net.Uri: read a URL's host, collect its query parameters into a map,
 * and append key/value pairs to its query.
 */
package com.lorrenia.quasato.general.recorder.config;

import android.net.Uri;

import com.lorrenia.framework.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class UriUtils {
    public static String parseHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }

    public static HashMap<String, String> parseQueryParameters(String url) {
        HashMap<String, String> paraMap = new HashMap<>();
        try {
            Uri uri = Uri.parse(url);
            Set<String> queryNames = uri.getQueryParameterNames();
            // For a repeated key getQueryParameter gives the first value, so "a=1&a=2" yields a →
            // 1; an exception keeps whatever was collected so far.
            for (String key : queryNames) {
                paraMap.put(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
            LogUtils.verbose("getParameters error");
        }

        return paraMap;
    }

    /**
     * append parameters to one url.
     *
     * @param url    source url
     * @param params 使用定长参数, 需要保证参数总长度为偶数, 即使要新增一个参数也必须同时传递两个值
     * @return new url
     */
    public static String appendQueryParameters(String url, String... params) {
        try {
            int length = params.length;
            // Only a nonzero, even count is applied, read as key/value pairs: ("k","v") adds k=v,
            // while one or three strings return url unchanged.
            if (length > 0 && length % 2 != 1) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (int i = 0; i < length; i += 2) {
                    String k = params[i];
                    String v = params[i + 1];
                    builder.appendQueryParameter(k, v);
                }
                return builder.toString();
            }
        } catch (Exception e) {
            LogUtils.verbose("addQueryParametersSafe error");
        }
        return url;
    }
}
