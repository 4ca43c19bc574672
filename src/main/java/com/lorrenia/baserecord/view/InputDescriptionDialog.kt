package com.lorrenia.baserecord.view

import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorrenia.baserecord.R
import com.lorrenia.quasato.general.view.RichEditText
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper

/**
 * Edits a post's description (with its topics) in a dialog of its own. The text comes in and goes
 * back as tag markup: onNameShown gets it on close, then onSelected for the back button or
 * onCleared for the post button.
 */
class InputDescriptionDialog : DialogFragment() {

    companion object {
        private const val KEY_DESCRIPTION = "description"

        fun newInstance(description: String?): InputDescriptionDialog {
            return InputDescriptionDialog().apply {
                arguments = Bundle().apply { putString(KEY_DESCRIPTION, description) }
            }
        }
    }

    private var callback: RecordViewCallback? = null

    fun setCallback(callback: RecordViewCallback?) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.baserecord_dialog_input_description, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val input = view.findViewById<RichEditText>(R.id.ret_input_baserecord_dialog_input_description)
        arguments?.getString(KEY_DESCRIPTION)?.let {
            input.setText(HashTagHelper.buildTagText(it, requireContext()))
            input.setSelection(input.length())
        }
        view.findViewById<View>(R.id.iv_back_baserecord_dialog_input_description).setOnClickListener {
            close(input)
            callback?.onSelected()
        }
        view.findViewById<View>(R.id.tv_post_baserecord_dialog_input_description).setOnClickListener {
            close(input)
            callback?.onCleared()
        }
    }

    private fun close(input: RichEditText) {
        callback?.onNameShown(HashTagHelper.markupTopicsSpannable(input.text as Spannable))
        dismissAllowingStateLoss()
    }
}
