/*
 * Gateway client that ties one SocketConnector to a MessageDispatcher, which sends and dispatches
 * messages, and a ReconnectScheduler. Socket events come back through the SocketListener
 * callbacks. Incoming packets are decoded and handed to the dispatcher. Connect and error events
 * update the connector, dispatcher and scheduler before fanning out to registered StateListeners.
 * start and stop drive all three parts in the same order: dispatcher, scheduler, then the socket
 * itself.
 */
package com.lorrenia.framework.smgateway

import com.lorrenia.framework.smgateway.connection.MessageDispatcher
import com.lorrenia.framework.smgateway.connection.ReconnectScheduler
import com.lorrenia.framework.smgateway.connection.SocketConnector
import com.lorrenia.framework.smgateway.protocol.PacketHeader
import com.lorrenia.framework.smgateway.socket.SocketThread
import com.lorrenia.framework.smgateway.converter.PacketDecoder
import com.lorrenia.framework.smgateway.callback.ByteArrayListener
import com.lorrenia.framework.smgateway.callback.TimedCallback
import java.util.ArrayList

/**
 * Sm Gateway client
 */
class SmGateway internal constructor(gatewayInfo: GatewayConfig) : SocketThread.SocketListener {

    private val packetDecoder = PacketDecoder()
    /**
     * Passing this as the listener routes the connector's socket events back into onPacket,
     * onConnected and onError below.
     */
    private val smSocket = SocketConnector(gatewayInfo, this)
    private val reader = MessageDispatcher(smSocket)
    private val writer = ReconnectScheduler(smSocket)
    /**
     * Plain list, so a listener added twice is notified twice, in registration order.
     */
    private val listeners = ArrayList<StateListener>()

    fun send(array: ByteArray?, code: Int, callback: TimedCallback?) {
        reader.send(array, code, callback)
    }

    fun start() {
        reader.start()
        writer.start()
        smSocket.connect()
    }

    fun stop() {
        reader.stop()
        writer.stop()
        smSocket.disconnect()
    }

    fun setReceiver(receiver: ByteArrayListener?) {
        reader.setMessageListener(receiver)
    }

    fun isConnected(): Boolean = smSocket.isConnected()

    // 收到数据回调
    override fun onPacket(packet: PacketHeader?) {
        val decoded = packetDecoder.decode(packet)
        reader.dispatch(decoded)
    }

    /**
     * Listeners are notified only after the connector, scheduler and dispatcher state have been
     * updated.
     */
    override fun onConnected() {
        smSocket.onSocketConnected()
        writer.enable()
        listeners.forEach { it.onConnected() }
    }

    /**
     * The connector is marked closed and the dispatcher told of the disconnect before the
     * scheduler is enabled and scheduled.
     */
    override fun onError(code: Int, throwable: Throwable?) {
        smSocket.onSocketClosed()
        reader.onDisconnect()
        writer.enableAndSchedule()
        listeners.forEach { it.onError(code, throwable) }
    }

    /**
     * Only clears the dispatcher's pending work; the socket stays connected.
     */
    fun pause() {
        reader.clearPending()
    }

    /**
     * Only cancels the scheduler's pending work; it does not reconnect by itself.
     */
    fun resume() {
        writer.cancelScheduled()
    }

    fun addListener(listener: StateListener) {
        this.listeners.add(listener)
    }

    interface StateListener {
        fun onError(code: Int, throwable: Throwable?)
        fun onConnected()
    }
}
