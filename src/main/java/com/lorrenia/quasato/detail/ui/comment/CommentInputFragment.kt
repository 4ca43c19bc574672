package com.lorrenia.quasato.detail.ui.comment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.comment.CommentSender
import com.lorrenia.quasato.detail.presenter.view.TweetEventView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * The comment box of a tweet's detail: a text field and a send button. CommentSender posts the
 * text (as a reply when a reply target is given) and broadcasts the result to the comment lists;
 * the box then clears and closes. An empty text is not sent.
 */
class CommentInputFragment : MvpDialogFragment<CommentSender, TweetEventView>(), TweetEventView {

    private var editText: EditText? = null

    override fun createPresenter(): CommentSender {
        val sender = CommentSender(activity as LogRecordSource)
        sender.intent = Intent().apply { arguments?.let { putExtras(it) } }
        return sender
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comment_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        editText = view.findViewById(R.id.comment_input_edit)
        getPresenter().replyUserName?.let { editText?.hint = getString(R.string.comment_input_reply_hint, it) }
        view.findViewById<View>(R.id.comment_input_send).setOnClickListener {
            val text = editText?.text?.toString()?.trim() ?: ""
            if (text.isNotEmpty()) {
                getPresenter().sendComment(text)
            }
        }
    }

    override fun onRefresh() {
        editText?.setText("")
        KeyboardUtils.hideKeyboard(editText)
    }

    override fun onBindView() {
        dismissDialog()
    }

    companion object {
        fun newInstance(tweetId: String?, replyId: String? = null, replyUserId: String? = null, replyUserName: String? = null,
                        dataSource: TweetTrendLogBean? = null, containerType: String? = null, isNewContent: Boolean = false,
                        mediaType: String? = null): CommentInputFragment {
            return CommentInputFragment().apply {
                arguments = Bundle().apply {
                    putString("id", tweetId)
                    putString("reply_id", replyId)
                    putString("reply_user_id", replyUserId)
                    putString("reply_user_name", replyUserName)
                    putParcelable("key_tweet_log_params", dataSource)
                    putString("container_type", containerType)
                    putBoolean("is_new_content", isNewContent)
                    putString("sm_type", mediaType)
                }
            }
        }
    }
}
