/*
 * Builds an OAuth 1.0 Authorization header for an OkHttp request, and a slash-separated user agent
 * string. To sign, it copies the request's method and a rewritten URL onto an Apache HttpClient
 * request and lets a Signpost consumer sign it. The token and secret come from UserPreferences
 * first and from the request's own headers second. A missing input or a signing failure gives an
 * empty string instead of an exception.
 */
package com.lorrenia.quasato.common;

import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.user.UserPreferences;

import java.net.URI;
import java.net.URLEncoder;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import okhttp3.HttpUrl;
import okhttp3.Request;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class ApiRequestSigner {
    private static String baseUrl = "https://api.service.example/api/v16";


    /**
     * Returns the header value, or "" when no token pair is found, the URL contains
     * "access_token", the URL rewrite fails or signing throws. So "" means no header was produced.
     */
    public static String buildAuthorizationHeader(Request request) {
        String accessToken = UserPreferences.INSTANCE.getOauthToken();
        String oauthTokenSecret = UserPreferences.INSTANCE.getOauthSecret();

        // Each value falls back on its own, so a stored token can be paired with a secret taken
        // from the request header.
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = request.header("accessToken");
        }
        if (TextUtils.isEmpty(oauthTokenSecret)) {
            oauthTokenSecret = request.header("oauthTokenSecret");
        }

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(oauthTokenSecret)) {
            return "";
        }

        if (request == null || request.url() == null
                || TextUtils.isEmpty(request.url().toString())) {
            return "";
        }

        String url = request.url().toString();

        // URLs that already carry an access_token are left unsigned.
        if (url.contains("access_token")) {
            return "";
        }

        OAuthConsumer consumer = new CommonsHttpOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
        consumer.setTokenWithSecret(accessToken, oauthTokenSecret);

        // the signature is computed against the v16 base url, whatever api version the request uses
        try {
            url = baseUrl + url.substring(url.indexOf("v17") + 3);
        } catch (StringIndexOutOfBoundsException e) {
            return "";
        }

        // OkHttp's parser is tried first. If it returns null, URI.create parses the string
        // instead, and it throws IllegalArgumentException on malformed input, which is not caught
        // here.
        HttpUrl httpUrl = HttpUrl.parse(url);

        URI uri;
        if (httpUrl != null) {
            uri = httpUrl.uri();
        } else {
            uri = URI.create(url);
        }


        HttpRequestBase httpRequestBase;
        // The method goes into the OAuth signature base string, so it must match the real request.
        // Any method not listed, such as HEAD, is signed as GET.
        switch (request.method()) {
            case "POST":
                httpRequestBase = new HttpPost(uri);
                break;
            case "DELETE":
                httpRequestBase = new HttpDelete(uri);
                break;
            case "PUT":
                httpRequestBase = new HttpPut(uri);
                break;
            case "PATCH":
                httpRequestBase = new PatchRequest(uri);
                break;
            default:
                httpRequestBase = new HttpGet(uri);
                break;
        }

        try {
            // Signpost's default signing strategy writes the OAuth parameters into the request's
            // Authorization header, which is read back below.
            consumer.sign(httpRequestBase);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
            return "";
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
            return "";
        }

        return httpRequestBase.getFirstHeader("Authorization").getValue();
    }

    /**
     * Apache request type whose method name is PATCH, so PATCH requests are signed with the right
     * method.
     */
    private static final class PatchRequest extends HttpEntityEnclosingRequestBase {

        public PatchRequest() {
        }

        public PatchRequest(final URI uri) {
            setURI(uri);
        }

        @Override
        public String getMethod() {
            return "PATCH";
        }

    }

    /**
     * Produces "smd/<app version>/Android/<OS release>/google play/<device id>/", ending with a
     * slash. The version is the debug version name when one is set, otherwise the fixed "7.7.9".
     * The OS release, debug version and device id are URL-encoded.
     */
    public static String userAgent() {
        String encodedOsVersion = URLEncoder.encode(CommonUtils.getOsVersion());
        String encodeAppversion;
        if (!TextUtils.isEmpty(AppPreferences2.INSTANCE.getDebugVersionName())) {
            encodeAppversion = URLEncoder.encode(AppPreferences2.INSTANCE.getDebugVersionName());
        } else {
            encodeAppversion = "7.7.9";
        }

        return String.format("%s%s%s%s%s%s%s%s%s%s%s%s", "smd", "/",
                encodeAppversion, "/",
                "Android", "/",
                encodedOsVersion, "/",
                "google play", "/",
                URLEncoder.encode(DeviceIdUtils.getDeviceId()), "/");
    }
}
