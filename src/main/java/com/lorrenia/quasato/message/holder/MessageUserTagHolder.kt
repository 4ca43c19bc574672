/*
 * Adds a user name view and a tag label to what MessageButtonHolder provides, each fetched from
 * itemView whenever it is read.
 */
package com.lorrenia.quasato.message.holder

import android.view.View
import android.widget.TextView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.view.UserNameView

class MessageUserTagHolder(itemView: View) : MessageButtonHolder(itemView) {

    val userNameView: UserNameView get() = itemView.findViewById(R.id.user_name_view)
    val tvTag: TextView get() = itemView.findViewById(R.id.item_message_tag)

}
