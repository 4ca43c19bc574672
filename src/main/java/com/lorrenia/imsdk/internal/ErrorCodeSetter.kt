/*
 * Sets the client's timeout field to the throwable's MQTT reason code, or to 0 for any other
 * throwable.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.IimClient
import org.eclipse.paho.client.mqttv3.MqttException

internal class ErrorCodeSetter(private val cause: Throwable) : (IimClient) -> Unit {
    override fun invoke(it: IimClient) {
        it.timeout = (cause as? MqttException)?.reasonCode ?: 0
    }
}
