package com.lorrenia.quasato.general.language

/**
 * @Description KTV 语言切换
 */
data class ContentLanguageChangeForKTVEvent(val languageCode: String?)
