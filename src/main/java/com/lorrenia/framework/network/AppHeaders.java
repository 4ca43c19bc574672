/*
 * Asks the "app" module through ModuleRouter for the User-Agent string and for an Authorization
 * value built from a given request.
 */
package com.lorrenia.framework.network;

import com.lorrenia.framework.byte_.route.ModuleRouter;

import okhttp3.Request;

public class AppHeaders {
    public static String getUserAgent() {
        Object o = ModuleRouter.INSTANCE.open("app", "/getUserAgent");
        // A null router result becomes an empty string. The authorization lookup below has no such
        // default and returns whatever the router gives back, including null.
        return o == null ? "" : (String) o;
    }

    public static String getAuthorizationHeader(Request originalRequest) {
        return (String) ModuleRouter.INSTANCE.open("app", "/getAuthorizationHeader", originalRequest);
    }
}
