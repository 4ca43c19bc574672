package com.lorrenia.framework.navigation

import android.app.Activity
import com.lorrenia.framework.byte_.route.ModuleRouter

/**
 * Screens of the app module that pages of other modules open, asked of the app module by path
 * (AppRouteHandler): a page registers itself among the play pages, and the content picker opens there.
 */
object Navigator {

    /** Counts the page among the app's play pages, which keep the player playing while shown. */
    @JvmStatic
    fun register(page: Class<out Activity>) {
        ModuleRouter.open("app", "/addPlayActivity", page)
    }

    /**
     * Opens the picker of the user's posts (type 1) or collabs (type 2); the pick comes back to
     * the activity's onActivityResult under requestCode.
     */
    @JvmStatic
    fun openContentPicker(activity: Activity, requestCode: Int, type: Int) {
        ModuleRouter.open("app", "/launchRecordSelector", activity, requestCode, type)
    }
}
