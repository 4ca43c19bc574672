/*
 * Cleans the fetched language config before the dialog sees it. Items with a missing, empty or
 * unsupported code are dropped. The config's multi-select flag is stored in preferences even when
 * the list is empty.
 */
package com.lorrenia.quasato.general.language

import com.lorrenia.common.utils.AppLanguageManager
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.extensions.CollectionUtils
import io.reactivex.functions.Consumer

/**
 * 语言过滤
 */
object LanguageFilter : Consumer<LanguageConfig> {

    @Throws(Exception::class)
    override fun accept(t: LanguageConfig) {
        if (!CollectionUtils.isNullOrEmpty(t.languageList)) {
            t.languageList = t.languageList?.filter {
                !it.code.isNullOrEmpty() && AppLanguageManager.isLanguageSupported(it.code!!)
            }?.toMutableList()
        }
        AppPreferences2.setSupportMultiple(t.supportMultiple)
    }
}
