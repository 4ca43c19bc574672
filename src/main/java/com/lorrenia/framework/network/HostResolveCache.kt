/*
 * Keeps the latest IP resolved for each domain in a ConcurrentHashMap shared by the whole process.
 * A null IP leaves any earlier entry untouched.
 */
package com.lorrenia.framework.network

import java.util.concurrent.ConcurrentHashMap

object HostResolveCache {
    private val domainIpCache = ConcurrentHashMap<String, String>()

    fun cacheResolvedIp(originDomain: String, ip: String?) {
        if (ip != null)
            domainIpCache[originDomain] = ip
    }

    fun getResolvedIp(domain: String): String? {
        return domainIpCache[domain]
    }
}
