/*
 * Marker type with no fields or members of its own.
 */
package com.lorrenia.livelib.event

class LiveUnusedEvent
