package com.lorrenia.imsdk.internal

import android.app.Application

/**
 * The running application, read from the framework so that the SDK needs no init call before
 * IMSdk reads the package info.
 */
internal object App {
    val INSTANCE: Application by lazy {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
    }
}
