/*
 * Adds a common set of headers to each outgoing request: locale, country, SIM operator, CPU ABI, a
 * per-call unique key, user agent, JSON Accept and Content-Type, an Authorization signature, a
 * device id in hex, the install referrer and an install id. Values from the device helpers are
 * added only when isValidHeaderValue accepts them, so one bad value drops just its own header
 * instead of failing the call.
 */
package com.lorrenia.framework.network.interceptor;

import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.AppHeaders;
import com.lorrenia.framework.network.NetworkTypeHelper;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.signature.SMValidater;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统一配置的Header
 */

public class CommonHeaderInterceptor implements Interceptor {

    /**
     * Created once when the class loads: a random UUID with its dashes removed. It is shared by
     * all instances and calls and forms the prefix of unique-key.
     */
    private static final String requestId = generateUuid().replace("-", "");
    private String installReferrer = null;

    public CommonHeaderInterceptor() {
        loadInstallReferrer();
    }

    /**
     * Read once per instance, so a referrer stored later is not picked up. Values longer than 200
     * characters are cut to their first 200.
     */
    private void loadInstallReferrer() {
        installReferrer = AppPreferences2.INSTANCE.getInstallReferrer();
        if (!TextUtils.isEmpty(installReferrer) && installReferrer.length() > 200) {
            installReferrer = installReferrer.substring(0, 200);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(buildHeaders(chain.request()));
    }

    /**
     * header() replaces any value the request already has under that name, so these values win
     * over ones set by the caller.
     */
    public Request buildHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        String countryCode = DeviceUtils3.getCountryCode();
        if (isValidHeaderValue(countryCode)) {
            builder.header("X-AppEngine-Country", countryCode);
        }
        String languageCountry = DeviceUtils3.getLanguageCountry();
        if (isValidHeaderValue(languageCountry)) {
            builder.header("app-language", languageCountry);
            builder.header("locale", languageCountry);
        }
        // Valid locale strings are joined with commas, so ["en-US", "fr-FR"] gives "en-US,fr-FR".
        // The header is set even when the result is empty.
        ArrayList<String> strings = DeviceUtils3.getSplitStringList();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            String localeString = strings.get(i);
            if (isValidHeaderValue(localeString)) {
                result.append(localeString);
                if (i != strings.size() - 1) {
                    result.append(",");
                }
            }
        }
        builder.header("X-Content-Languages", result.toString());
        String country = DeviceUtils3.getCountryCode();
        if (isValidHeaderValue(country)) {
            builder.header("country", country);
        }
        long stime = System.currentTimeMillis();
        String simUuid = NetworkUtils.getSimOperator2(App.INSTANCE);
        if (isValidHeaderValue(simUuid)) {
            builder.header("mcc_mnc", simUuid);
        }
        LogUtils.warn("jdoe: cost " + (System.currentTimeMillis() - stime));
        String cpuAbi = DeviceUtils2.getCpuAbi();
        if (isValidHeaderValue(cpuAbi)) {
            builder.header("cpu-abi", cpuAbi);
        }
        String uniqueKey = buildUniqueKey();
        if (isValidHeaderValue(uniqueKey)) {
            builder.header("unique-key", uniqueKey);
        }
        String sbUserAgent = AppHeaders.getUserAgent();
        String networkType = NetworkTypeHelper.getNetworkType();
        // The network type is appended straight onto the agent string. If the combined value is
        // empty or holds a disallowed character, a fixed fallback is sent instead.
        sbUserAgent = sbUserAgent + networkType;
        if (!isValidHeaderValue(sbUserAgent)) {
            sbUserAgent = "default-sm-ua";
        }
        builder.header("User-Agent", sbUserAgent);
        builder.header("Accept", "application/json");
        builder.header("Content-Type", "application/json");
        // Built from the original request, so it does not see the headers added above.
        String authorizationHeader = AppHeaders.getAuthorizationHeader(request);
        //签名认证
        if (!TextUtils.isEmpty(authorizationHeader) && isValidHeaderValue(authorizationHeader)) {
            builder.header("Authorization", authorizationHeader);
        }

        // IoT device production id
        byte[] qmvid = SMValidater.qmVid();
        if (qmvid != null && qmvid.length > 0) {
            builder.header("qmvid", toHex(qmvid));
        }
        // The referrer is not checked with isValidHeaderValue; any exception from header() is
        // swallowed, so a bad referrer only drops this header.
        if (!TextUtils.isEmpty(installReferrer)) {
            try {
                builder.header("X-install-referrer", installReferrer);
            } catch (Exception ignored) {
            }
        }
        String appsFlyerUid = DeviceIdUtils.getAppsFlyerUid();
        if (!TextUtils.isEmpty(appsFlyerUid)) {
            builder.header("X-Appsflyer_Id", appsFlyerUid);
        }
        return builder.build();
    }

    /**
     * Masks each byte to 0..255 and pads single digits with a leading 0, so {0x0A, (byte) 0xFF}
     * becomes "0aff"; an empty array gives an empty string.
     */
    public static String toHex(byte[] src) {
        String stmp;
        StringBuilder result = new StringBuilder();
        for (int n = 0; n < src.length; n++) {
            stmp = (Integer.toHexString(src[n] & 0xFF));
            result.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return result.toString();
    }

    /**
     * Rejects null or empty values, any control character other than tab, and DEL or anything
     * above it. These are the characters OkHttp refuses in header values.
     */
    private boolean isValidHeaderValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        int leng = value.length();
        for (int i = 0; i < leng; i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes on every call: the process-wide id, then System.nanoTime(), then the builder's
     * hashCode. StringBuilder inherits hashCode from Object, so that last part is an identity
     * hash, not a hash of the text.
     */
    private String buildUniqueKey() {
        StringBuilder result = new StringBuilder();
        result.append(requestId);
        result.append(System.nanoTime());
        result.append(result.hashCode());
        return result.toString();
    }

    private static String generateUuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
