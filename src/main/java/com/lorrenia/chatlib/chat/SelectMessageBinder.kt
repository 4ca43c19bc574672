/*
 * Wires checkboxes on selectable message rows to a MessageSelectListener. bindCheckLimit lets the
 * listener veto a check and shows report_limit_notice when it does. bind stores the row's
 * SelectMessageModel as a view tag and sets the box and dimming from it. It then installs a change
 * listener that writes the new state to whichever model the tag holds at that moment.
 */
package com.lorrenia.chatlib.chat

import android.view.View
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.general.view.InterceptableCheckBox

object SelectMessageBinder {

fun bindCheckLimit(
    itemView: View,
    checkBox: InterceptableCheckBox,
    selectMsgListener: MessageSelectListener
) {
    checkBox.setOnCheckLimitListener(object : InterceptableCheckBox.CheckLimitListener {
        override fun shouldAllowCheck(checked: Boolean): Boolean {
            val result = selectMsgListener.checkSelectable(checked)
            if (!result) {
                ToastUtils.show(R.string.report_limit_notice)
            }
            return result
        }
    })
}

fun bind(
    itemView: View,
    checkBox: InterceptableCheckBox,
    selectMessageModel: SelectMessageModel,
    selectMsgListener: MessageSelectListener
) {
    itemView.setTag(R.id.key_model, selectMessageModel)
    // The old listener is removed first, so setting isChecked below cannot report a change to the
    // previously bound model.
    checkBox.setOnCheckedChangeListener(null)
    if (selectMessageModel.isSelected) {
        itemView.alpha = 1.0f
        checkBox.isChecked = true
    } else {
        checkBox.isChecked = false
        // An unselected row is dimmed to 0.5 when checkSelectable(true) refuses a further check;
        // selected rows always stay at full opacity.
        if (selectMsgListener.checkSelectable(true)) {
            itemView.alpha = 1.0f
        } else {
            itemView.alpha = 0.5f
        }
    }
    checkBox.setOnCheckedChangeListener { _, isChecked ->
        itemView.getTag(R.id.key_model)?.let {
            val message = it as SelectMessageModel
            message.isSelected = isChecked
            checkBox.isChecked = message.isSelected
            selectMsgListener.onMessageSelected(message)
        }
    }
}
}
