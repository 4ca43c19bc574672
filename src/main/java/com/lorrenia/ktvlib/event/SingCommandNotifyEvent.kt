/*
 * Carries one Int status, and equality compares that status alone.
 */
package com.lorrenia.ktvlib.event

data class SingCommandNotifyEvent(
    val status: Int
)
