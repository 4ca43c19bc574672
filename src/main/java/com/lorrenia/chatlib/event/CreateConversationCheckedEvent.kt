/*
 * Reports that an id was checked or unchecked while a conversation is being created.
 */
package com.lorrenia.chatlib.event

data class CreateConversationCheckedEvent(val id: String, val isChecked: Boolean)
