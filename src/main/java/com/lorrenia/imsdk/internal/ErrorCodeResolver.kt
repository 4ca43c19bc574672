package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient
import org.eclipse.paho.client.mqttv3.MqttException

/**
 * Stores the error code on the client's appId field.
 */
internal class ErrorCodeResolver(private val ex: Throwable) : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        // A non-IMException also ends up as 10000000 here, so it goes through the MQTT check
        // below.
        var errorCode = (ex as? IMException)?.code ?: 10000000
        // Without a specific IM error code, the MQTT reason code of the cause is used
        if (errorCode == 10000000) {
            val cause = ex.cause
            if (cause is MqttException) {
                errorCode = cause.reasonCode.toInt()
            }
        }
        it.appId = errorCode
    }
}
