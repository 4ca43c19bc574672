/*
 * Carries the target id and type of a chat request being approved.
 */
package com.lorrenia.chatlib.event

data class ApproveChatRequestEvent(val targetId: String, val type: String)
