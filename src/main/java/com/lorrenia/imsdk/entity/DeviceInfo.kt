package com.lorrenia.imsdk.entity

/**
 * What the IM server is told about this device when a connection starts.
 */
data class DeviceInfo(
        val osVersion: String,
        val deviceId: String,
        val appVersion: String,
        val packageName: String,
        val locale: String,
        val contentLocale: String,
        val network: String
)
