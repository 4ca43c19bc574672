package com.lorrenia.quasato.general.language

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

/**
 * @Description 语言配置契约类
 */
interface LanguageContracts {
    /**
     * The view holds the presenter, and the presenter owns the view's lifecycle.
     */
    interface LanguageView : PresenterHolder<LanguagePresenter> {
        /** The loaded languages, or null when loading failed. */
        fun setLanguages(languages: List<LanguageItem>?)
    }

    interface LanguagePresenter : PresenterOwner {

    }
}
