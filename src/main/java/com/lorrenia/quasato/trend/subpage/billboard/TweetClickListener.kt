/*
 * Callback for a tap on a tweet card, given the tweet and its adapter position.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import com.lorrenia.quasato.general.bean.tweet.TweetBean

interface TweetClickListener {
    fun onItemClick(tweet: TweetBean, position: Int)
}
