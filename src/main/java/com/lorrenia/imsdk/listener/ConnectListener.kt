package com.lorrenia.imsdk.listener

/**
 * Told on the main thread how the connection to the IM server goes.
 */
interface ConnectListener {
    fun onConnectStart()

    fun onConnectComplete(serverURI: String)

    fun onConnectMiscarry(reason: Int)

    /**
     * The connection was lost; attempt counts the losses since the last complete connect.
     */
    fun onReconnecting(attempt: Int)

    /**
     * The server sent this client away with code; it does not reconnect until the next login.
     */
    fun onTokenInvalid(code: Int)

    fun onDisconnected()
}
