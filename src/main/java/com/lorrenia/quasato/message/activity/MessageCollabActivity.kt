package com.lorrenia.quasato.message.activity

import android.os.Bundle
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.fragment.CollabMessageFragment

/**
 * Shows collab notifications by placing a CollabMessageFragment in the container supplied by
 * BaseMessageActivity.
 */
class MessageCollabActivity: BaseMessageActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mToolbar.title = getString(R.string.notification_subtype_collab)
        // Using replace rather than add keeps a single fragment in the container whenever onCreate
        // runs again.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fl_fragment_container,
                CollabMessageFragment.newInstance(
                    pageName,
                    source
                )
            )
            .commit()
    }

    /**
     * Passed to the fragment as pageName, so changing it also changes the page it reports.
     */
    override fun getPageName(): String = "notification_collab"

}
