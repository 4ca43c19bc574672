/*
 * Declares no members; all behaviour comes from SimplePresenterBase with a PresenterView.
 */
package com.lorrenia.quasato.detail.tweet.presenter

import com.lorrenia.quasato.detail.presenter.base.SimplePresenterBase
import com.lorrenia.quasato.detail.presenter.base.PresenterView

class DetailPresenterHost : SimplePresenterBase<PresenterView>() {
}
