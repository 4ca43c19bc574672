/*
 * Passes the tweet to LyricViewModel's constructor; create ignores modelClass and always returns a
 * LyricViewModel, cast unchecked to T.
 */
package com.lorrenia.quasato.newdetail.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lorrenia.quasato.general.bean.tweet.TweetBean

class LyricViewModelFactory(
    private val tweet: TweetBean?
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LyricViewModel(tweet) as T
    }
}
