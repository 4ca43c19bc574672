package com.lorrenia.quasato.online.event

/**
 * Posted on the app's event bus when a room server stops while the global gateway stays open,
 * so the global gateway manager takes the connection's callback back.
 */
class RoomServerStopEvent
