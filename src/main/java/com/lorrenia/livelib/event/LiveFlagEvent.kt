/*
 * Holds one read-only Boolean. It has no custom equality, so instances compare by identity.
 */
package com.lorrenia.livelib.event

class LiveFlagEvent(val flag: Boolean)
