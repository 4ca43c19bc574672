package com.lorrenia.quasato.message.activity

import android.os.Bundle
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.fragment.CommentFragment
import com.lorrenia.quasato.message.fragment.MessagePageFragment

/**
 * Shows comment notifications, and the fragment is given this activity's pageKey.
 */
class MessageCommentActivity : BaseMessageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar.title = getString(R.string.notification_subtype_comment)
        // The cast exposes pageKey, and apply sets it before the fragment is committed, so it is
        // there when the fragment starts.
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.fl_fragment_container,
                        (CommentFragment.newInstance(pageName, source) as MessagePageFragment).apply { pageKey = this@MessageCommentActivity.sourcePlayList }
                )
                .commit()
    }

    override fun getPageName(): String = "notification_comment"
}
