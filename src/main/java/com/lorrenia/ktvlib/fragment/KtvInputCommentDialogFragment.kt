package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.RoomMessageContract

/**
 * The party room's comment input: a text field at the bottom of the screen with a send and a
 * gift button. Sending hands the text to the room's message view, which posts it; the text stays
 * until the view says it was sent (clearText).
 */
class KtvInputCommentDialogFragment : DialogFragment() {

    private var listener: RoomMessageContract.View? = null
    private var input: EditText? = null
    /** Text to put into the field, e.g. an "@name " mention, kept until the field exists. */
    private var pendingComment: String = ""

    companion object {
        @JvmStatic
        fun newInstance(listener: RoomMessageContract.View): KtvInputCommentDialogFragment {
            return KtvInputCommentDialogFragment().apply { this.listener = listener }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ktv_dialog_input_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById(R.id.ktv_comment_input_edit)
        insertPending()
        view.findViewById<View>(R.id.ktv_comment_input_send).setOnClickListener {
            val comment = input?.text?.toString()?.trim() ?: ""
            // An empty comment is not sent.
            if (comment.isNotEmpty()) listener?.onSendComment(comment, false)
        }
        view.findViewById<View>(R.id.ktv_comment_input_gift).setOnClickListener {
            listener?.onGiftClick()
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
        super.onDestroyView()
        input = null
    }

    /** Appends the text at the cursor; before the field exists it waits for it. */
    fun setPendingComment(comment: String) {
        pendingComment += comment
        insertPending()
    }

    fun clearText() {
        input?.setText("")
    }

    /** Closes the input. */
    fun disposeAll() {
        dismissAllowingStateLoss()
    }

    private fun insertPending() {
        val field = input ?: return
        if (pendingComment.isNotEmpty()) {
            field.text.insert(field.selectionStart.coerceAtLeast(0), pendingComment)
            pendingComment = ""
        }
    }
}
