/*
 * Handles a tap on a row's send button by returning the tapped post to the activity that opened
 * the list. The post comes from the ChatPostModel that bindHolder put in the button tag.
 * Recordings go back under extra_message_type_recording and all other posts under
 * extra_message_type_tweet, both with RESULT_OK, and then the activity finishes. When a repost is
 * present, its content is sent instead of the wrapper.
 */
package com.lorrenia.quasato.chat.post

import android.app.Activity
import android.content.Intent
import android.view.View
import com.lorrenia.quasato.chat.ChatShareHelper
import com.lorrenia.quasato.share.TweetShareHelper

object SendClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        val activity = com.lorrenia.framework.utils.extensions.ActivityUtils.getActivity(v.context)
        val model = v.tag as? ChatPostAdapter.ChatPostModel
        // A tap with no activity, no tagged model or no tweet does nothing.
        if (activity != null && model != null && model.tweetBean != null) {
            val resultIntent = Intent()
            // Rows from ChatPostPresenter keep the outer tweet. A repost of a recording therefore
            // has type "repost" and takes the tweet branch with the reposted tweet.
            if (model.tweetBean?.tweetType == "record") {
                val recording =
                    if (model.tweetBean?.repost != null) model.tweetBean?.repost?.recoding else model.tweetBean?.recoding
                resultIntent.putExtra("extra_message_type_recording", ChatShareHelper.toChatRecording(recording))
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            } else {
                val tweetBean = if (model.tweetBean?.repost != null) model.tweetBean?.repost else model.tweetBean
                resultIntent.putExtra("extra_message_type_tweet", TweetShareHelper.buildChatShareBean(tweetBean))
                activity.setResult(Activity.RESULT_OK, resultIntent)
                activity.finish()
            }
        }

    }

}
