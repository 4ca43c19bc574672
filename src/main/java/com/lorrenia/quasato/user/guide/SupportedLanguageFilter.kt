/*
 * Trims a language reply in place to entries whose code is non-empty and supported by
 * AppLanguageManager, and stores the reply's supportMultiple flag in AppPreferences2. As a
 * Consumer it can sit in an Rx chain; LanguageGuidePresenter uses it in doOnNext.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.common.utils.AppLanguageManager
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.extensions.CollectionUtils

internal object SupportedLanguageFilter : io.reactivex.functions.Consumer<LanguageListModel> {

    override fun accept(t: LanguageListModel) {
        filterSupportedLanguages(t)
    }


    fun filterSupportedLanguages(t: LanguageListModel) {

        if (!CollectionUtils.isNullOrEmpty(t.languageList)) {
            val languageList = t.languageList?.filter {
                val code = it.code
                return@filter !code.isNullOrEmpty() && AppLanguageManager.isLanguageSupported(code)
            }
            t.languageList = languageList
        }
        // Written even when the list is null or empty.
        AppPreferences2.isSupportMultiple = t.supportMultiple

    }
}
