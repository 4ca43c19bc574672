/*
 * Declares a presenter that inherits everything from its base class unchanged.
 */
package com.lorrenia.quasato.detail.tweet

import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter2

class TweetDetailPresenterImpl : BaseDetailPresenter2()
