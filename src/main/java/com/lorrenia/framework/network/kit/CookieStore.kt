/*
 * Per-host in-memory cookie jar for OkHttp; the map lives in the companion object, so every
 * instance shares it.
 */
package com.lorrenia.framework.network.kit

import java.util.Collections
import java.util.HashMap
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieStore : CookieJar {

    companion object {
        private var cookies: MutableMap<String, List<Cookie>?> = Collections.synchronizedMap(HashMap())
    }

    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
        return cookies[url?.host().toString()]?: Collections.emptyList()
    }

    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
        // Replaces the host's whole list rather than merging, and a null url is stored under the
        // string key "null".
        CookieStore.cookies.put(url?.host().toString(), cookies)
    }
}
