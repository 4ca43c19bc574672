/*
 * Carries the id of the group being left.
 */
package com.lorrenia.chatlib.event

data class LeaveGroupEvent(val groupId: String)
