/*
 * Declares no members; all behaviour comes from BaseViewPresenter with a BaseView.
 */
package com.lorrenia.quasato.detail.tweet.presenter

import com.lorrenia.quasato.detail.presenter.base.BaseView
import com.lorrenia.quasato.detail.presenter.base.BaseViewPresenter

class DetailTweetPresenter : BaseViewPresenter<BaseView>() {
}
