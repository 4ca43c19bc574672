package com.lorrenia.framework.app

import com.lorrenia.framework.prefs.AppPreferences2

/** What the framework reads about the app's own state. */
object AppProxy {

    /** The name of the content language that the user chose in the settings. */
    @JvmStatic
    fun getContentLanguage(): String = AppPreferences2.settingContentLanguageShowName
}
