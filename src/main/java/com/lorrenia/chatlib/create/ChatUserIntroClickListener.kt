/*
 * Shared, stateless click handler for user-intro rows that reads the row's Model from the view tag
 * and emits a ChatMemberCheckedEvent with the opposite of model.checked.
 */
package com.lorrenia.chatlib.create

import android.view.View
import com.lorrenia.chatlib.event.ChatMemberCheckedEvent
import com.lorrenia.framework.utils.cache.CacheManager

object ChatUserIntroClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        (v?.tag as? ChatUserIntroWithCheckComponent.Model)?.takeIf { !it.userId.isNullOrEmpty() }
            ?.let { model ->

                val newChecked = !model.checked
                // The checkbox itself is not touched; a model with checked false emits true.
                model.userId?.let { userId ->
                    CacheManager.getInstance().emit(ChatMemberCheckedEvent(userId, newChecked))
                }
            }
    }
}
