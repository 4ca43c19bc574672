package com.quasato.lorrenia.capturelib.trimmer

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.quasato.lorrenia.capturelib.R

/**
 * Edits the text of one cover sticker at the bottom of the screen; the text goes to the listener
 * when the dialog closes, with the sticker's style type.
 */
class StickerInputFragment : DialogFragment() {

    interface StickerInputListener {
        fun onTextChanged2(type: Int, newContent: String)
    }

    companion object Factory {
        private const val KEY_TEXT = "text"
        private const val KEY_TYPE = "type"

        fun newInstance(text: String?, type: Int?): StickerInputFragment {
            return StickerInputFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TEXT, text)
                    putInt(KEY_TYPE, type ?: -1)
                }
            }
        }
    }

    private var listener: StickerInputListener? = null
    private var input: EditText? = null

    fun setListener(listener: StickerInputListener?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_dialog_sticker_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        input = view.findViewById<EditText>(R.id.et_input_capturelib_dialog_sticker_input).apply {
            setText(arguments?.getString(KEY_TEXT))
            setSelection(text.length)
            requestFocus()
        }
        view.findViewById<View>(R.id.tv_done_capturelib_dialog_sticker_input).setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        input?.let { listener?.onTextChanged2(arguments?.getInt(KEY_TYPE, -1) ?: -1, it.text.toString()) }
        super.onDismiss(dialog)
    }
}
