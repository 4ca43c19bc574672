/*
 * Carries the previous and new beans count; neither value is publicly readable.
 */
package com.lorrenia.live.backpack.event

class BeansChangedEvent(private val oldValue : Long, private val newValue : Long)
