package com.lorrenia.quasato.detail.tweet

import com.lorrenia.quasato.detail.presenter.DetailRecommendPresenter

/**
 * Concrete DetailRecommendPresenter; the empty companion object lets companion extensions be
 * attached to it.
 */
class DetailConfig : DetailRecommendPresenter() {
    companion object
}
