/*
 * Adapter whose init passes a ChatUserIntroWithCheckComponent to the inherited f method.
 */
package com.lorrenia.chatlib.group.edit

import com.quavarex.lego.LegoAdapter
import com.lorrenia.chatlib.create.ChatUserIntroWithCheckComponent

class GroupMemberAdapter : LegoAdapter() {
    init {
        f(ChatUserIntroWithCheckComponent())
    }
}
