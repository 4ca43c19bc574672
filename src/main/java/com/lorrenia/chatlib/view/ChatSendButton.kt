package com.lorrenia.chatlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.chatlib.R

/**
 * The button at the end of the chat input: "hold to talk" (records a voice message while pressed)
 * while the input is blank, "send" once there is text.
 */
class ChatSendButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val voiceButton = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.chatlib_hold_to_talk)
    }
    private val messageButton = TextView(context).apply {
        gravity = Gravity.CENTER
        setText(R.string.send)
        visibility = View.GONE
    }

    init {
        addView(voiceButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(messageButton, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setVoiceOnTouchListener(listener: View.OnTouchListener?) {
        voiceButton.setOnTouchListener(listener)
    }

    fun setMessageOnClickListener(listener: View.OnClickListener?) {
        messageButton.setOnClickListener(listener)
    }

    fun setVoiceModeActive(isVoice: Boolean) {
        voiceButton.visibility = if (isVoice) View.VISIBLE else View.GONE
        messageButton.visibility = if (isVoice) View.GONE else View.VISIBLE
    }
}
