package com.lorrenia.chatlib.chat.cell.message

import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox

/** A received share card in the message selection list, with its selection box. */
class RecordingSelectHolder(itemView: View) : ShareMessageHolder(itemView) {
    val checkBox: InterceptableCheckBox by bindView(R.id.cb_select)
}
