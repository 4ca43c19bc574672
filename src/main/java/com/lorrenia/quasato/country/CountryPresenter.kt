/*
 * Loads the user's location country and saves a user-chosen country through the API client.
 * fetchCountryCode stores a non-empty localCode in UserPreferences. setCountryCode sends the code,
 * and on success it fetches and reloads config and then notifies the view.
 */
package com.lorrenia.quasato.country

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.user.UserPreferences

open class CountryPresenter : CountryContract.BaseCountryPresenter() {
    /**
     * The app component's apiService is read only on first use and reused after that.
     */
    val httpClient by lazy<HttpClient> {
        QuasaToApplication.getAppComponent().apiService
    }

    override fun getViewClass() = CountryContract.CountryView::class.java

    override fun fetchCountryCode() {
        val callback = object : ApiObserver<CountryInfo>() {
            override fun onFinish() {
                view?.onCountryLoadFailed()
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onDestroy2() {
            }

            override fun onSuccess(model: CountryInfo) {
                // isEmpty is true for null, so the !! only ever sees a non-empty code; an empty or
                // null code leaves countryOfLoc as it was.
                if (!TextUtils.isEmpty(model.localCode)) {
                    UserPreferences.countryOfLoc = model.localCode!!
                }
            }
        }
        httpClient.loadCountryOfLocation("", callback)
    }

    override fun setCountryCode(code: String?) {
        val countryCode = CustomCountryCode()
        countryCode.code = code
        val callback = object : ApiObserver<EmptyResponse>() {
            override fun onFinish() {
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onDestroy2() {
            }

            // showError does nothing, so only a successful update refreshes config and tells the
            // view.
            override fun onSuccess(t: EmptyResponse?) {
                // CountryConfigCallback applies the fetched config and then puts
                // ConfigChangedEvent.
                ConfigManager.fetchConfig(CountryConfigCallback())
                ConfigManager.loadConfig()
                view?.onCountryUpdated()
            }
        }
        httpClient.updateCountry(countryCode, callback)
    }
}
