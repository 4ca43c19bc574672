package com.lorrenia.quasato.event

import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.dao.TweetDraft

/**
 * Either tweet or source may be null; neither is checked here.
 */
class TweetItemWrapper(val tweet: TweetBean?, val source: TweetDraft?) {
    private val position: Int

    // Every new wrapper takes the next number of a shared counter.
    init {
        // Numbers start at 1 and rise by one, so the third wrapper gets 3.
        position = nextId
        nextId++
    }

    companion object {
        /**
         * Shared by all instances and never reset while the class stays loaded.
         */
        private var nextId = 1
    }
}
