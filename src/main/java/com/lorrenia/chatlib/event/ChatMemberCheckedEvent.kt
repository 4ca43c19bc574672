/*
 * Reports that the member with this id was checked or unchecked.
 */
package com.lorrenia.chatlib.event

data class ChatMemberCheckedEvent(val id: String, val isChecked: Boolean)
