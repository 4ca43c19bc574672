package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.quasato.familylib.tabs.FamilyRankLoader
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * List presenter backed by FamilyRankLoader for the given keyword and tab. Items are passed
 * through unchanged by the `{ it }` mapper.
 */
class FamilySearchDataSource(private val keyword: String?, private val tabName: String?) : ListPresenter<Any, Any>(FamilyRankLoader(keyword, tabName), { it }, null) {

}
