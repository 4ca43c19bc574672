/*
 * Carries the target id and type of a chat request being declined.
 */
package com.lorrenia.chatlib.event

data class DeclineChatRequestEvent(val targetId: String, val type: String)
