/*
 * Maps simple class names to service instances; ServiceProvider.register fills it and lookup reads
 * it, and a later register under the same name replaces the earlier entry.
 */
package com.lorrenia.zeldaplugin.provider

import androidx.collection.ArrayMap

object ServiceRegistry {

    private val services = ArrayMap<String, ServiceProvider>()
    fun register(clazzName: String, service: ServiceProvider) {
        services.put(clazzName, service)
    }

    operator fun get(clazzName: String): ServiceProvider? {
        return services.get(clazzName)
    }

    @Synchronized
    fun isRegistered(clazzName: String): Boolean {
        return services.get(clazzName) != null
    }
}
