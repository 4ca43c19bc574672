package com.lorrenia.framework.url

import android.net.Uri
import android.util.Log

import com.lorrenia.framework.utils.AppLog

import java.net.URLDecoder
import java.util.LinkedList

object UrlBuilder {
    fun appendParams(url: String, vararg params: Any): String = build(url, *params)

    fun build(url: String, vararg params: Any): String {
        // params alternate key, value; an unpaired trailing key is ignored
        val pairs = LinkedList<Pair<String, Any>>()
        // Pairs are read two at a time, so params of size 5 give two pairs.
        for (i in 0 until params.size / 2) {
            pairs.add(params[i * 2].toString() to params[i * 2 + 1])
        }
        return appendParams(url, *pairs.toTypedArray())
    }


    private fun parseQuery(url: String?): Map<String, String> {
        val params = LinkedHashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            uri.query?.apply {
                val kvArray = this.split("&".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                for (kv in kvArray) {
                    // A pair with no "=" makes indexOf return -1, substring throws, and the catch
                    // keeps only the pairs parsed before it.
                    val key = URLDecoder.decode(kv.substring(0, kv.indexOf("=")), "UTF-8")
                    val value = URLDecoder.decode(kv.substring(kv.indexOf("=") + 1), "UTF-8")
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
        val urlParams = parseQuery(baseUrl).toMutableMap()

        for (param in params) {
            // Passed values override existing query keys of the same name while keeping their
            // first position.
            urlParams[param.first] = param.second.toString()
        }

        if (uri.query == null || uri.query!!.isEmpty()) {
            builder.append(baseUrl)
        } else {
            // Removes the query text from the base URL, which also drops any "?" fragment repeated
            // elsewhere in the string.
            builder.append(baseUrl.replace("?" + uri.query!!, ""))
        }
        builder.append("?")

        // Keys and values are written without encoding, and a trailing "&" is always left, e.g.
        // "a?x=1&".
        urlParams.entries.forEach { entry ->
            builder.append(entry.key)
            builder.append("=")
            builder.append(entry.value)
            builder.append("&")
        }
        AppLog.debug("url = $builder")
        return builder.toString()
    }


}
