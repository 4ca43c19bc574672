package com.lorrenia.imsdk.internal

import io.reactivex.Single
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * The MQTT connection to the IM server. A connect tries the given URIs in turn and subscribes to
 * the client's own topics, im/<clientId>/single, /group and /control; what arrives there, and a
 * lost connection, go to the stub.
 */
class MqttConnector(private val stub: IMStub) : MqttCallback {

    private var client: MqttAsyncClient? = null

    /**
     * Emits the URI of the server connected to; while connected, a new connect emits the current
     * one.
     */
    fun connect(serverURIs: List<String>, clientId: String, username: String, password: String, extras: Map<String, Any?>): Single<String> =
        Single.fromCallable { open(serverURIs, clientId, username, password, extras) }

    @Synchronized
    private fun open(serverURIs: List<String>, clientId: String, username: String, password: String, extras: Map<String, Any?>): String {
        client?.takeIf { it.isConnected }?.let { return it.currentServerURI }
        client?.let { old ->
            try {
                old.close(true)
            } catch (e: Exception) {
                IMLog.e("imsdk-MqttConnector", "close failed: $e")
            }
        }
        client = null
        val mqtt = MqttAsyncClient(serverURIs.first(), clientId, MemoryPersistence())
        val options = MqttConnectOptions().apply {
            this.serverURIs = serverURIs.toTypedArray()
            userName = username
            this.password = password.toCharArray()
            keepAliveInterval = extras["aidl_extra_map_key_heartbeat"] as? Int ?: 60
            isCleanSession = false
        }
        mqtt.setCallback(this)
        try {
            mqtt.connect(options).waitForCompletion()
            mqtt.subscribe("im/$clientId/+", 1).waitForCompletion()
        } catch (e: Exception) {
            mqtt.close(true)
            throw e
        }
        client = mqtt
        topicRoot = "im/$clientId"
        return mqtt.currentServerURI
    }

    private var topicRoot = ""

    val isConnected: Boolean
        get() = client?.isConnected == true

    @Synchronized
    fun disconnect() {
        val mqtt = client ?: return
        client = null
        try {
            if (mqtt.isConnected) mqtt.disconnect().waitForCompletion()
            mqtt.close(true)
        } catch (e: Exception) {
            IMLog.e("imsdk-MqttConnector", "disconnect failed: $e")
            runCatching { mqtt.disconnectForcibly() }
            runCatching { mqtt.close(true) }
        }
    }

    /**
     * Sends to im/<clientId>/<channel> and waits until the server has it; fails when not connected.
     */
    fun publish(channel: String, payload: ByteArray) {
        val mqtt = client?.takeIf { it.isConnected } ?: throw IllegalStateException("not connected")
        mqtt.publish("$topicRoot/transmit/$channel", payload, 1, false).waitForCompletion()
    }

    override fun connectionLost(cause: Throwable) {
        stub.onConnectionLost(cause)
    }

    /**
     * A payload that cannot be handled is reported and dropped: an exception thrown from here would
     * make Paho close the connection.
     */
    override fun messageArrived(topic: String, message: MqttMessage) {
        try {
            stub.onArrived(topic.substringAfterLast('/'), message.payload)
        } catch (e: Exception) {
            IMLog.e("imsdk-MqttConnector", "dropped a message on $topic: $e")
            IMLog.report("imsdk-MqttConnector", "messageArrived", e)
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken) {
    }
}
