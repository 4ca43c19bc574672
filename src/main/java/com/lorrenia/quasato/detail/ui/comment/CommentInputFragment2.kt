package com.lorrenia.quasato.detail.ui.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.comment.input.InputContract

/**
 * The comment box shown as a dialog: the presenter opens it with a reply hint, the typed text goes
 * to the result callback on send, and a posted comment closes it.
 */
class CommentInputFragment2 : DialogFragment(), InputContract.View2 {

    private var presenter: InputContract.Presenter? = null
    private var resultCallback: ResultCallback? = null
    private var hostFragmentManager: FragmentManager? = null
    private var inputText: EditText? = null
    private var hint: String? = null

    fun bindPresenter(presenter: InputContract.Presenter?) {
        this.presenter = presenter
    }

    fun setResultCallback(callback: ResultCallback) {
        resultCallback = callback
    }

    override fun setPresenter(p: InputContract.Presenter) {
        bindPresenter(p)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_input2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        inputText = view.findViewById<EditText>(R.id.comment_input_text).apply { setHint(this@CommentInputFragment2.hint) }
        view.findViewById<Button>(R.id.comment_input_send).setOnClickListener {
            val text = getInputContent().toString()
            if (text.isNotBlank()) {
                resultCallback?.onResult(text)
            }
        }
    }

    override fun showLoading() {
    }

    override fun showError(message: String?) {
        ToastUtils.showToast(message)
    }

    override fun onCommentPosted() {
        inputText?.setText("")
    }

    override fun hideInput() {
        if (isAdded) {
            dismissAllowingStateLoss()
        }
    }

    override fun showHint(hint: String?) {
        this.hint = hint
        inputText?.hint = hint
    }

    /** Opens the box to reply, with the name as its hint. */
    override fun showReplyHint(replyName: String?, name: String?) {
        showHint(name)
        val manager = hostFragmentManager ?: return
        if (!isAdded && !manager.isStateSaved) {
            show(manager, CommentInputFragment2::class.java.simpleName)
        }
    }

    override fun getInputContent(): CharSequence = inputText?.text ?: ""

    companion object FACTORY {
        /** A box for the user of that name, opened later in the given fragment manager. */
        fun newInstance(userName: String?, fragmentManager: FragmentManager): CommentInputFragment2 {
            return CommentInputFragment2().apply {
                hostFragmentManager = fragmentManager
                arguments = Bundle().apply { putString("user_name", userName) }
            }
        }
    }
}
