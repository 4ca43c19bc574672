/*
 * Declares the listener through which a publish bar reports resend and delete taps on a draft.
 */
package com.lorrenia.quasato.tweet.view

import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel

interface PublishBarCallbacks {

    interface Listener {
        fun onResend(draft: TrendTweetPublishBarViewModel?)
        fun onDelete(draft: TrendTweetPublishBarViewModel?)
    }
}
