/*
 * Builds a new TrendPresenter on every call, and can also be called directly as a function value.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.quasato.trend.view.guide.TrendPresenter

internal object TrendPresenterFactory : () -> TrendPresenter {
    fun createPresenter() = TrendPresenter()
    override fun invoke() = createPresenter()
}
