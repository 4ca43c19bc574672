/*
 * Carries the previous and new gift count; only newCount is publicly readable.
 */
package com.lorrenia.live.backpack.event

class GiftCountChangedEvent(private val oldCount : Int, val newCount : Int)
