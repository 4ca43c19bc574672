/*
 * Overrides setCountryCode so it loads trend tabs for the code and does not send the code to the
 * server. The response is written to RxCache under "trend_tabs" before it reaches the observer. On
 * success it stores the default province code, clears the chosen province and saves the province
 * list as JSON.
 */
package com.lorrenia.quasato.country

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.event.CountryChangedEvent
import com.lorrenia.quasato.trend.tabchannel.CountryListModel
import com.lorrenia.quasato.user.UserPreferences

class ProvinceListPresenter : CountryPresenter() {

    override fun setCountryCode(code: String?) {
        val callback = object : ApiObserver<CountryListModel>() {
            override fun showError(code: Int, message: String) {

            }

            override fun onDestroy2() {

            }

            override fun onSuccess(model: CountryListModel?) {
                UserPreferences.run {
                    // With a null model the default province code becomes an empty string;
                    // provinceCode is cleared whatever the response holds.
                    defaultProvinceCode = model?.defaultProvinceCode ?: ""
                    provinceCode = ""
                    val pGson = Gsons.defaultGson().toJson(model?.provinces)
                    inProvinceList = pGson
                }
            }

            // The event and the view update come from onFinish, not onSuccess, so they do not
            // depend on a province list having been stored.
            override fun onFinish() {
                CacheManager.getInstance().put(CountryChangedEvent())
                view?.onCountryUpdated()
            }
        }

        // It uses the lazily created httpClient inherited from CountryPresenter.
        httpClient.getTrendTabs(code).compose(RxCache.writeCache("trend_tabs")).compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
    }
}
