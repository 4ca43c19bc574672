/*
 * Emits a CreateConversationCheckedEvent through CacheManager when a conversation-row checkbox
 * really changes state and the row's model has a non-empty user id.
 */
package com.lorrenia.chatlib.create

import android.widget.CompoundButton
import com.lorrenia.chatlib.event.CreateConversationCheckedEvent
import com.lorrenia.framework.utils.cache.CacheManager

class CreateConversationCheckListener(val model: CreateConversationComponent.Model) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Compared with the bound value, since model.checked is not written here, so a
        // programmatic set to the same state emits nothing.
        if (model.checked != isChecked) {
            model.userId?.takeIf { it.isNotEmpty() }?.let { uid ->
                CacheManager.getInstance().emit(
                    CreateConversationCheckedEvent(
                        uid,
                        isChecked
                    )
                )
            }
        }
    }
}
