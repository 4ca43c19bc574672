package com.quavarex.do_

import android.util.Log
import java.util.regex.Pattern
import java.net.URLDecoder

internal fun parseParams(url: String): Map<String, String> {
    val params = mutableMapOf<String, String>()
    try {
        // With no "?", indexOf gives -1, so the whole url is parsed as the query.
        val paramsStr = url.substring(url.indexOf("?") + 1)
        val paramsArray = paramsStr.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for(str in paramsArray) {
            // A piece without "=" is kept as a key with an empty value. A
            // repeated key keeps its last value.
            params.put(URLDecoder.decode(str.substringBefore("="),"UTF-8"), URLDecoder.decode(str.substringAfter("=", ""),"UTF-8"))
        }
    } catch (e: Exception) {
        Log.e("Utils", "", e)
    }

    return params
}

/**
 * Returns null when the pattern does not compile.
 */
internal fun parseRoute(url: String): Pattern? {
    var route: Pattern? = null
    try {
        // Java's group names take no '_' (request_user_id): the group is compiled without them.
        route = Pattern.compile(url.replace(Regex("""\(\?<(\w+)>""")) { "(?<" + it.groupValues[1].replace("_", "") + ">" })
    } catch (e: Exception) {
        Log.e("route", "", e)
    }
    return route
}
