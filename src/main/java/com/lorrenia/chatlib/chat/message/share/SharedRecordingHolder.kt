package com.lorrenia.chatlib.chat.message.share

import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox

/** The user's own share card in the message selection list, with its selection box. */
class SharedRecordingHolder(itemView: View) : ShareViewHolder(itemView) {
    val checkBox: InterceptableCheckBox by bindView(R.id.cb_select)
}
