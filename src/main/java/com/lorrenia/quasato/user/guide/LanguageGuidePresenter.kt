/*
 * Drives the language picker shown during onboarding: attaching a view fetches the content
 * language list, and each reply, once trimmed to supported codes, is kept in languageItems and
 * shown as adapter models. The SupportedLanguageFilter step runs before the main-thread callback
 * and writes AppPreferences2.isSupportMultiple, so onSuccess reads the flag from the same reply
 * when it decides whether to preselect defaults. Saving sends the chosen codes in the background
 * and tells the view at once, with fromGuide set to true.
 */
package com.lorrenia.quasato.user.guide

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.user.adapter.LanguageAdapter
import com.lorrenia.quasato.user.model.UpdateContentLanguageReq
import com.lorrenia.quasato.user.network.ApiHolder

class LanguageGuidePresenter : LanguageSelectContract.LanguageSelectPresenter() {

    /**
     * Stays null until the first successful load, and getSelectedNames returns an empty list until
     * then.
     */
    var languageItems: List<LanguageItem>? = null

    override fun attachView(view: LanguageSelectContract.LanguageSelectView) {
        super.attachView(view)
        loadContentLanguages()
    }


    override fun getSelectedNames(selectCodeList: ArrayList<String>): ArrayList<String> {

        val saveLanguageNames = arrayListOf<String>()
        if (CollectionUtils.isNullOrEmpty(languageItems) || CollectionUtils.isNullOrEmpty(selectCodeList))
            return saveLanguageNames
        // Names come out in languageItems order, not request order, and a code given twice adds
        // its name twice: items en, fr with codes fr, en, fr give the names for en, fr, fr.
        for (item in languageItems!!) {
            val code = item.code
            val name = item.name
            for (saveCode in selectCodeList) {
                if (saveCode.isNotEmpty() && !code.isNullOrEmpty() && saveCode == code && !name.isNullOrEmpty()) {
                    saveLanguageNames.add(name)
                }
            }
        }
        return saveLanguageNames
    }

    override fun saveLanguages(codeLists: ArrayList<String>) {
        updateContentLanguage3(codeLists)
        getView()?.onSaveFinished(true)
    }

    private fun loadContentLanguages() {
        ApiHolder.API.getContentLanguage("install").subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.computation())
                .doOnNext(SupportedLanguageFilter) // 过滤不支持语言
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<LanguageListModel>() {
                    override fun onFinish() {

                    }

                    override fun showError(code: Int, msg: String?) {
                    }

                    override fun onSuccess(t: LanguageListModel) {
                        languageItems = t.languageList
                        val selectedCodes = arrayListOf<String>()
                        t.languageList?.map {
                            // Defaults are applied and collected only when multiple selection is
                            // on; otherwise selectedCodes stays empty.
                            if (AppPreferences2.isSupportMultiple) {
                                it.isSelected = it.defaultSelected ?: false
                                val code = it.code
                                if (it.isSelected && code != null) {
                                    selectedCodes.add(code)
                                }
                            }
                            // A null code, name or English name becomes an empty string in the
                            // adapter model.
                            return@map LanguageAdapter.LanguageModel(it.code
                                    ?: "", it.name ?: "", it.img, it.englishName ?: "", it.defaultSelected, it.isSelected)
                        }?.let {
                            view?.showLanguages(it, selectedCodes)
                        }

                    }

                    override fun onDestroy2() {
                    }
                })
    }

    private fun updateContentLanguage3(list: ArrayList<String>) {

        // An empty list sends no request.
        if (!CollectionUtils.isNullOrEmpty(list)) {
            ApiHolder.API.updateContentLanguage(UpdateContentLanguageReq(list)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribeQuietly()
        }

    }

    companion object
}
