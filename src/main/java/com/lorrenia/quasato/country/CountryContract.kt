/*
 * Pairs the presenter base with its view: the presenter fetches or sets a country code, and the
 * view hears about it through onCountryUpdated or onCountryLoadFailed.
 */
package com.lorrenia.quasato.country

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class CountryContract {

    abstract class BaseCountryPresenter : BasePresenter<CountryView>() {
        abstract fun fetchCountryCode()

        abstract fun setCountryCode(code: String?)
    }

    interface CountryView : Viewer {
        fun onCountryUpdated()

        fun onCountryLoadFailed()
    }

}
