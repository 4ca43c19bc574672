/*
 * Shows the accept and decline bar for a chat with a non-friend, and its look depends only on
 * sendButtonType. Assigning a new value hides the bar for the hidden type. Otherwise the bar is
 * shown and the right button restyled for one request or approve state, with the decline button
 * visible only in the approve states. The host sets click handlers through setLeftClickListener
 * and setRightClickListener. The disabled and sent states clear the right handler, so a handler
 * set earlier is lost once the type moves to one of them.
 */
package com.lorrenia.chatlib.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.percentlayout.widget.PercentRelativeLayout
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.presenter.ChatMessageContract.ChatMessageView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView

/**
 * 非好友聊天时的状态栏
 * 包含同意，拒绝按钮
 */
class ChatStrangerStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PercentRelativeLayout(context, attrs, defStyleAttr) {

    val mLeftButton: TextView by bindView(R.id.btn_stranger_left)
    val mRightButton: TextView by bindView(R.id.btn_stranger_right)

    /**
     * Starts at -1, and the setter ignores repeats, so restyling runs only on a change; a type
     * that matches no case shows the bar with its earlier styling.
     */
    var sendButtonType: Int = -1
        set(value) {
            if (field == value) return
            field = value
            updateVisibility()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.chatlib_layout_chat_request_button, this, true)
        // The decline button's text and colors are set once here; later only its visibility
        // changes.
        setupLeftButton()
    }

    private fun setupLeftButton() {
        mLeftButton.text = ResourceUtils.getString(R.string.chatlib_chatbox_request_decline)
        mLeftButton.setBackgroundColor(ResourceUtils.getColor(R.color.common_gray_quaternary))
        mLeftButton.setTextColor(ResourceUtils.getColor(R.color.chatlib_base_color))
    }

    private fun updateVisibility() {
        if (sendButtonType == ChatMessageView.ACTION_TYPE.hiddenType()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            updateRightButton()
        }
    }

    private fun updateRightButton() {
        when {
            sendButtonType == ChatMessageView.ACTION_TYPE.requestType() -> {
                hideLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_button)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(Color.WHITE)
            }

            // Clears the click listener, so setRightClickListener must be called again after
            // moving back to an enabled state.
            sendButtonType == ChatMessageView.ACTION_TYPE.requestDisabledType() -> {
                hideLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_button)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(Color.WHITE)
                mRightButton.setOnClickListener(null)
                mRightButton.alpha = 0.5f
            }

            // Uses muted text and background colors instead of the base color, and also drops the
            // click listener.
            sendButtonType == ChatMessageView.ACTION_TYPE.requestSentType() -> {
                hideLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_sent)
                mRightButton.setTextColor(ResourceUtils.getColor(R.color.chatlib_message_text_disable_color))
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.background_activity))
                mRightButton.setOnClickListener(null)
            }

            sendButtonType == ChatMessageView.ACTION_TYPE.approveType() -> {
                showLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_approve)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(Color.WHITE)
            }

            sendButtonType == ChatMessageView.ACTION_TYPE.approveDisabledType() -> {
                showLeftButton()
                mRightButton.setText(R.string.chatlib_chatbox_request_approve)
                mRightButton.setBackgroundColor(ResourceUtils.getColor(R.color.chatlib_base_color))
                mRightButton.setTextColor(Color.WHITE)
                mRightButton.setOnClickListener(null)
                mRightButton.alpha = 0.5f
            }
        }
    }

    /**
     * The safe cast skips the change when the right button's params are not percent params; hiding
     * pairs with 1 here and showing with 0.5 below.
     */
    private fun hideLeftButton() {
        mLeftButton.visibility = View.GONE
        (mRightButton.layoutParams as? PercentRelativeLayout.LayoutParams)?.let {
            it.percentLayoutInfo.f = 1f
        }
    }

    private fun showLeftButton() {
        mLeftButton.visibility = View.VISIBLE
        (mRightButton.layoutParams as? PercentRelativeLayout.LayoutParams)?.let {
            it.percentLayoutInfo.f = 0.5f
        }
    }

    /**
     * Passing null removes the handler.
     */
    fun setLeftClickListener(listener: View.OnClickListener?) {
        mLeftButton.setOnClickListener(listener)
    }

    /**
     * A handler set here is cleared whenever sendButtonType moves to a disabled or sent state.
     */
    fun setRightClickListener(listener: View.OnClickListener?) {
        mRightButton.setOnClickListener(listener)
    }
}
