package com.lorrenia.quasato.message.activity

import android.os.Bundle
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.ui.comment.CommentInputFragment2
import com.lorrenia.quasato.detail.ui.comment.ResultCallback
import com.lorrenia.quasato.message.fragment.GiftFragment
import com.lorrenia.quasato.message.fragment.MessagePageFragment
import com.lorrenia.quasato.message.list.CommentReplyPresenter
import com.lorrenia.quasato.user.UserManager

/**
 * Gift notifications with a comment input dialog, which is driven by CommentReplyPresenter.
 */
class MessageGiftActivity : BaseMessageActivity() {

    private lateinit var inputDialogCommentFragment: CommentInputFragment2
    private var presenter: CommentReplyPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar.title = getString(R.string.message_tab_gifts)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_fragment_container,
                (GiftFragment.newInstance(pageName, source) as MessagePageFragment).apply {
                    this.pageKey = this@MessageGiftActivity.sourcePlayList
                }
            )
            .commit()
        // Runs after the fragment transaction, so the dialog is created on the same fragment
        // manager.
        setupInputDialog()
        mToolbar.setNavigationOnClickListener {
            // The keyboard is hidden before finishing so it does not stay open once the screen
            // closes.
            KeyboardUtils.hideKeyboardForActivity(this)
            finish()
        }
    }

    private fun setupInputDialog() {
        // The current user's name may be null when nobody is logged in.
        inputDialogCommentFragment =
            CommentInputFragment2.FACTORY.newInstance(UserManager.currentUser?.name, supportFragmentManager)
        presenter = CommentReplyPresenter(inputDialogCommentFragment)
        presenter?.start4()
        inputDialogCommentFragment.bindPresenter(presenter)
        // Results from the dialog are passed on to the presenter, which was bound just above.
        inputDialogCommentFragment.setResultCallback(object : ResultCallback {
            override fun onResult(dataJson: String) {
                presenter?.setHint(dataJson)
            }
        })
    }

    override fun getPageName(): String = "notification_gift"

    override fun onDestroy() {
        // The presenter is released before super.onDestroy, while the activity is still valid.
        presenter?.destroy()
        KeyboardUtils.hideKeyboardForActivity(this)
        super.onDestroy()
    }
}
