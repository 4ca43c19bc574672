package com.lorrenia.chatlib.connection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import com.lorrenia.chatlib.R

/**
 * The overlay a chat screen shows while the IM connection stays down: a message and a button that
 * asks the screen to connect again.
 */
class ConnectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val btnConnect: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.chatlib_view_connect, this, true)
        btnConnect = findViewById(R.id.btn_connect)
        // The overlay takes the taps, so the chat under it can't be used while disconnected.
        isClickable = true
    }

    fun setOnConnectButtonClickListener(listener: () -> Unit) {
        btnConnect.setOnClickListener { listener() }
    }
}
