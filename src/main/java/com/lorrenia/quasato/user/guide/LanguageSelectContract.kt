/*
 * Pairs a language picker view, which shows languages with preselected codes and hears when saving
 * ends, with a presenter that saves codes and maps codes to names. The presenter fixes its view
 * class to LanguageSelectView.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

abstract class LanguageSelectContract {
    interface LanguageSelectView : Viewer {

        fun showLanguages(languages: List<*>, selectedCodeList: ArrayList<String>)

        fun onSaveFinished(fromGuide: Boolean)
    }

    abstract class LanguageSelectPresenter : BasePresenter<LanguageSelectView>() {
        override fun getViewClass(): Class<LanguageSelectView>  = LanguageSelectView::class.java

        abstract fun saveLanguages(codeLists: ArrayList<String>)

        abstract fun getSelectedNames(selectCodeList: ArrayList<String>): ArrayList<String>

    }


}
