package com.lorrenia.quasato.message.activity

import android.os.Bundle
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.fragment.MentionNotificationFragment
import com.lorrenia.quasato.message.fragment.MessagePageFragment

/**
 * Shows mention notifications, and the fragment is given this activity's pageKey.
 */
class MessageMentionActivity : BaseMessageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //toolbar title
        mToolbar.title = getString(R.string.notification_subtype_mention)
        //add mention notification fragment
        supportFragmentManager.beginTransaction()
                .replace(
                        R.id.fl_fragment_container,
                        (MentionNotificationFragment.newInstance(pageName, source) as MessagePageFragment).apply { pageKey = this@MessageMentionActivity.sourcePlayList })
                .commit()
    }

    /**
     * Used as the pageName passed to MentionNotificationFragment.
     */
    override fun getPageName(): String = "notification_mention"


}
