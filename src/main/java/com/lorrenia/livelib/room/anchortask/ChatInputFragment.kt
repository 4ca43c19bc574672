package com.lorrenia.livelib.room.anchortask

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.livelib.R

/**
 * The live room's input bar: a text field at the bottom of the screen, a danmu switch and a send
 * button. Sending hands the text to the listener; the text stays until clearInput.
 */
class ChatInputFragment : DialogFragment() {
    private var manager: FragmentManager? = null
    private var listener: OnSendClickListener? = null
    private var input: EditText? = null
    /** The text shown in the field, kept while the bar is closed. */
    private var text: String = ""

    companion object {
        @JvmStatic
        fun newInstance(manager: FragmentManager): ChatInputFragment = ChatInputFragment().apply { this.manager = manager }
    }

    fun setListener(listener: OnSendClickListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val danmu = CheckBox(context).apply { setText(R.string.live_input_danmu) }
        val field = EditText(context).apply { setText(text) }
        input = field
        val send = Button(context).apply { setText(R.string.send) }
        send.setOnClickListener { listener?.onSend(danmu.isChecked, getInputText()) }
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(danmu)
            addView(field, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(send)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        input?.requestFocus()
    }

    override fun onDestroyView() {
        text = getInputText()
        input = null
        super.onDestroyView()
    }

    fun getInputText(): String = input?.text?.toString() ?: text

    /** Opens the bar with the given text in its field. */
    fun showWithText(content: String) {
        text = content
        input?.setText(content)
        val fm = manager ?: return
        if (!isAdded && !fm.isStateSaved) show(fm, ChatInputFragment::class.java.simpleName)
    }

    fun clearInput() {
        text = ""
        input?.setText("")
    }

    /** Closes the bar. */
    fun dismissSafely() {
        if (isAdded) dismissAllowingStateLoss()
    }

    /** Opens the bar with the text it keeps, as the room's message button (or its comment guide) gives the chat panel way to it. */
    fun disposeAll() = showWithText(getInputText())
}
