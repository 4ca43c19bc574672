package com.lorrenia.quasato.detail.tweet

import com.lorrenia.quasato.detail.presenter.DetailPagePresenter

/**
 * Concrete DetailPagePresenter that adds nothing, so it works with a RelatedRecommendView.
 */
class DetailActivityPresenter : DetailPagePresenter() {

}
