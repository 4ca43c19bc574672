/*
 * Adds a selection flag, false by default, to the family message model.
 */
package com.lorrenia.chatlib.chat.model

import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter

open class SelectMessageModel : BaseMessageAdapter.FamilyMessageModel() {
    @JvmField var isSelected: Boolean = false
}
