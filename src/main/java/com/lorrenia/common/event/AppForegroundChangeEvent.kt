/*
 * Event carrying whether the target app is now in the foreground.
 */
package com.lorrenia.common.event

data class AppForegroundChangeEvent(
    val targetAppIsForeground: Boolean
)
