/*
 * Keeps a map from host names to lists of IP addresses, seeded with one host when the map is
 * constructed.
 */
package com.lorrenia.framework.network

import androidx.collection.ArrayMap

/**
 * 存放host地址和IP地址的关系
 */
class HostIpMap {
    private val mHostMap: MutableMap<String, List<String>> by lazy {
        ArrayMap<String, List<String>>()
    }

    init {
        mHostMap["main.service.example"] = listOf("203.0.113.10", "203.0.113.11")
    }
}
