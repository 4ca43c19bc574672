/*
 * Adds or overrides query parameters on a URL string. build pairs up alternating key/value
 * arguments and passes them to the private appendParams. That method merges them over the
 * parameters parseQuery decoded from the existing query. It then rewrites the URL with one freshly
 * encoded query and the original fragment.
 */
package com.lorrenia.framework.url

import android.net.Uri
import android.util.Log

import com.lorrenia.framework.utils.AppLog

import java.net.URLDecoder
import java.net.URLEncoder
import java.util.LinkedList

object UrlBuilder {
    fun appendParams(url: String, vararg params: Any): String = build(url, *params)

    fun build(url: String, vararg params: Any): String {
        // params alternate key, value; an unpaired trailing key is ignored
        val pairs = LinkedList<Pair<String, Any>>()
        // With five arguments, size / 2 is 2, so only the first four form pairs.
        for (i in 0 until params.size / 2) {
            pairs.add(params[i * 2].toString() to params[i * 2 + 1])
        }
        return appendParams(url, *pairs.toTypedArray())
    }


    private fun parseQuery(url: String?): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            uri.encodedQuery?.apply {
                // Duplicate keys keep the last value; a parse failure is logged and the pairs read
                // so far are returned.
                val kvArray = this.split("&".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                for (kv in kvArray) {
                    // A pair with no "=" is kept as a key with an empty value.
                    val eq = kv.indexOf("=")
                    val key = URLDecoder.decode(if (eq < 0) kv else kv.substring(0, eq), "UTF-8")
                    val value = if (eq < 0) "" else URLDecoder.decode(kv.substring(eq + 1), "UTF-8")
                    params.put(key, value)
                }
            }
        } catch (e: Exception) {
            Log.e("Utils", "", e)
        }

        return params
    }

    /**
     * 在URL中添加参数
     */
    private fun appendParams(baseUrl: String, vararg params: Pair<String, Any>): String {
        val uri: Uri
        uri = try {
            Uri.parse(baseUrl)
        } catch (e: Exception) {
            return baseUrl
        }

        val builder = StringBuilder()
        // A new key that already exists keeps its original position in the LinkedHashMap but takes
        // the new value; other new keys go at the end.
        val urlParams = parseQuery(baseUrl).toMutableMap()

        for (param in params) {
            urlParams[param.first] = param.second.toString()
        }

        if (uri.query == null || uri.query!!.isEmpty()) {
            builder.append(baseUrl.substringBefore("#"))
        } else {
            // The old query is cut out of the fragment-free URL, e.g. "a?x=1#f" becomes "a" before
            // "a?x=1&y=2&#f" is built with y=2 added.
            builder.append(baseUrl.substringBefore("#").replace("?" + uri.encodedQuery!!, ""))
        }
        builder.append("?")

        // Keys and values are URL-encoded, and a trailing "&" is always left, e.g.
        // "a?x=1&".
        urlParams.entries.forEach { entry ->
            builder.append(URLEncoder.encode(entry.key, "UTF-8"))
            builder.append("=")
            builder.append(URLEncoder.encode(entry.value, "UTF-8"))
            builder.append("&")
        }
        uri.encodedFragment?.let { builder.append("#").append(it) }
        AppLog.debug("url = $builder")
        return builder.toString()
    }


}
