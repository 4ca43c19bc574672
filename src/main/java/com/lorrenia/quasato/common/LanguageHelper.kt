package com.lorrenia.quasato.common

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils3
import java.util.Locale

/**
 * The app's language set-up: the device locale is remembered first (preInit), then the chosen
 * language is applied to the app (init); after the language step of the first run the user goes
 * on to the next step (checkNuxLanguage).
 */
object LanguageHelper {

    fun preInit() {
        AppPreferences.getInstance().locale = Locale.getDefault()
    }

    fun init() {
        DeviceUtils3.applyCurrentLocale(App.INSTANCE)
    }

    fun checkNuxLanguage(context: Context, step: String?) {
        routeAfterNux(context, step)
    }
}
