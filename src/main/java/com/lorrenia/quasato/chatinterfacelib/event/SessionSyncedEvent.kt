package com.lorrenia.quasato.chatinterfacelib.event

/**
 * Emitted when a chat session was deleted on the server, so the session lists reload.
 */
class SessionSyncedEvent
