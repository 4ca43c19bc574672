/*
 * Holds the items the dialog last chose and sends the chosen codes to the server. The dialog
 * replaces selectedLanguages through setSelectedLanguages and reads selectedCodes. That getter
 * builds a new list of item names on each access, skipping null names. saveLanguageCodes fires the
 * update request and ignores its result.
 */
package com.lorrenia.quasato.general.language

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.general.network.ApiProvider as HttpClient
import com.lorrenia.quasato.user.model.UpdateContentLanguageReq
import io.reactivex.Observable

class LanguagePresenter(private val view: LanguageContracts.LanguageView) : LanguageContracts.LanguagePresenter{

    override fun start4() {
    }

    override fun destroy() {
    }

    private var selectedLanguages = arrayListOf<LanguageItem>()
    val selectedCodes
        get() = arrayListOf<String>().apply {
            if (selectedLanguages.isNotEmpty()) {
                for (i in 0 until selectedLanguages.size) {
                    selectedLanguages[i].name?.let {
                        add(it)
                    }
                }
            }
        }


    fun setSelectedLanguages(selectedLanguages: ArrayList<LanguageItem>) {
        this.selectedLanguages = selectedLanguages
    }

    fun saveLanguageCodes(changeCodeList: List<String>) {
        updateContentLanguage2(changeCodeList).subscribeQuietly()
    }

    companion object {
        /**
         * Builds the update request without a presenter instance; RxCache.applyNetworkSchedulers
         * sets its threading.
         */
        fun updateContentLanguage2(changeCodeList: List<String>): Observable<EmptyResponse> = HttpClient.api.updateContentLanguage(UpdateContentLanguageReq(changeCodeList)).compose(RxCache.applyNetworkSchedulers())
    }
}
