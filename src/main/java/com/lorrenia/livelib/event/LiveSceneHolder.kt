/*
 * Keeps a scene string in a private property that no accessor exposes.
 */
package com.lorrenia.livelib.event

class LiveSceneHolder(private val scene: String)
