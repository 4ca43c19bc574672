/*
 * List presenter whose items come from a FamilyRankLoader built from the keyword and tab name,
 * passed through unchanged.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.quasato.familylib.tabs.FamilyRankLoader
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.general.list.ListView2

class FamilySearchDataSource(private val keyword: String?, private val tabName: String?) : ListPresenter<Any, ListView2>(FamilyRankLoader(keyword, tabName), { it }, null) {

}
