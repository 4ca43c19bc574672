/*
 * Callbacks for message selection: a selectability check and a chosen SelectMessageModel.
 */
package com.lorrenia.chatlib.chat.interaction

import com.lorrenia.chatlib.chat.model.SelectMessageModel

interface MessageSelectListener {
    fun checkSelectable(selectable: Boolean): Boolean


    fun onMessageSelected(item: SelectMessageModel)
}
