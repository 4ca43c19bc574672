package com.lorrenia.imsdk

/**
 * The state of the connection to the IM server. CHAOTIC is the state before any connect; FAREWELL
 * means the server sent this client away and it does not reconnect by itself.
 */
enum class MissiveEventType {
    CHAOTIC,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    FAREWELL
}
