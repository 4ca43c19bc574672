/*
 * Turns a checkbox toggle on a user-intro row into a ChatMemberCheckedEvent emitted through
 * CacheManager, but only when the new state differs from the bound model.
 */
package com.lorrenia.chatlib.create

import android.widget.CompoundButton
import com.lorrenia.chatlib.event.ChatMemberCheckedEvent
import com.lorrenia.framework.utils.cache.CacheManager

class ChatUserIntroCheckListener(val model: ChatUserIntroWithCheckComponent.Model) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // model.checked is never updated here, so this compares against the state set at the last
        // bind, and rows without a user id stay silent.
        if (model.checked != isChecked) {
            model.userId?.takeIf { it.isNotEmpty() }?.let { uid ->
                CacheManager.getInstance().emit(
                    ChatMemberCheckedEvent(
                        uid,
                        isChecked
                    )
                )
            }
        }
    }
}
