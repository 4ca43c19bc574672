// Stand-in for a vendor helper around Stetho (com.nicaiya.stethohelper.StethoInterceptor), an OkHttp
// network interceptor that shows traffic in Chrome's developer tools. With no such bridge here it
// passes each request on unchanged.
package com.nicaiya.stethohelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
