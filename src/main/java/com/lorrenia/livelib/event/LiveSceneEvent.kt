/*
 * Holds one non-null scene string as a read-only public property.
 */
package com.lorrenia.livelib.event

class LiveSceneEvent(val scene: String)
