/*
 * Carries the previous and new diamond count; listeners can read only newValue.
 */
package com.lorrenia.live.backpack.event

class DiamondChangedEvent(private val oldValue : Long, val newValue : Long)
