/*
 * Callbacks for a family chat group screen: refresh, update, enter and exit.
 */
package com.lorrenia.chatlib.chat.interaction

interface FamilyChatGroupView {

    fun refreshFamily()

    fun onFamilyUpdated()

    fun onFamilyEntered()

    fun onFamilyExited()

}
