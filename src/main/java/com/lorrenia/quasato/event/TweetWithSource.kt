/*
 * Pairs a nullable TweetBean with a nullable TweetDraft, both read-only after construction.
 */
package com.lorrenia.quasato.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.dao.TweetDraft

class TweetWithSource(val tweet: TweetBean?, val source: TweetDraft?)
