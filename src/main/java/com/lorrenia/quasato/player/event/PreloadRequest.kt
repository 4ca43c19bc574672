/*
 * Bundles a cache key, a private priority and an allowCache flag that defaults to true.
 */
package com.lorrenia.quasato.player.event

class PreloadRequest(
        val key: String,
        private val priority: Int,
        val allowCache: Boolean = true)
