package com.lorrenia.quasato.common

import android.content.Context
import com.lorrenia.framework.App

/**
 * The application context, for callers outside any screen (binders, helpers, background work).
 */
object SMAppUtils {
    @JvmStatic
    fun getContext(): Context = App.INSTANCE
}
