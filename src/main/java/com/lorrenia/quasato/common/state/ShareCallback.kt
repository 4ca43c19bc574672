/*
 * Share-result callback that shares a tweet through ShareManager2, using positional arguments, if
 * the activity is still valid when the result arrives.
 */
package com.lorrenia.quasato.common.state

import android.app.Activity
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.share.ShareManager2
import com.lorrenia.quasato.share.TweetShareHelper
import com.lorrenia.quasato.share.model.ShareParams

class ShareCallback(private val args: Array<out Any?>) : TweetShareHelper.ShareCallback {
    override fun onResult(isSuccess: Boolean) {
        // args must hold an Activity, a String id, an Int position and a String source in that
        // order; fewer entries or other types throw.
        val activity = args[0] as Activity
        if (ActivityUtils.isActivityValid(activity)) {
            val id = args[1] as String
            val position = args[2] as Int
            val source = args[3] as String
            ShareManager2.shareTweet(activity, id, position, source, ShareParams())
        }
    }
}
