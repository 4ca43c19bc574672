package com.nicaiya.stethohelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the Stetho network inspector's interceptor (a debugging tool, not served): it hands
 * each request on unchanged.
 */
public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
