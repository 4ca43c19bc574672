/*
 * Row click handler that flips the holder's checkbox for enabled rows with a user id, which leaves
 * emitting the event to the checkbox listener.
 */
package com.lorrenia.chatlib.create

import android.view.View

class CreateConversationClickListener(private val holder: CreateConversationComponent.ViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        (v?.tag as? CreateConversationComponent.Model)?.takeIf { !it.disabled }
            ?.takeIf { !it.userId.isNullOrEmpty() }
            ?.let { model ->
                holder.checkbox.isChecked = !model.checked
            }
    }
}
