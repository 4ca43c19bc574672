package com.lorrenia.framework.navigation

import android.app.Activity
import com.lorrenia.framework.byte_.route.ModuleRouter

/**
 * Screens of the app module that pages of other modules open, asked of the app module by path
 * (AppRouteHandler): the pages register themselves there, and the content picker is opened there.
 */
object Navigator {

    /** Tells the app module that this page shares content picked from the user's posts. */
    @JvmStatic
    fun register(page: Class<out Activity>) {
        ModuleRouter.open("app", "/registerPostPage", page)
    }

    /**
     * Opens the picker of the user's posts (type 1) or collabs (type 2); the pick comes back to
     * the activity's onActivityResult under requestCode.
     */
    @JvmStatic
    fun openContentPicker(activity: Activity, requestCode: Int, type: Int) {
        ModuleRouter.open("app", "/chat/openSendPage", activity, requestCode, type)
    }
}
