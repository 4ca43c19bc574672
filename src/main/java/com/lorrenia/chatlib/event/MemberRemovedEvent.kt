/*
 * Carries a group id and the ids of the members removed from it.
 */
package com.lorrenia.chatlib.event

data class MemberRemovedEvent(val groupId: String, val memberIds: List<String>)
