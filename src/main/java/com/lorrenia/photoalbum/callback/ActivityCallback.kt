package com.lorrenia.photoalbum.callback

import android.app.Activity
import android.os.Bundle

/**
 * Callback that receives an activity, a bundle and extra arguments.
 */
interface ActivityCallback {
    /**
     * The second parameter is a Bundle even though it is named fragment.
     */
    fun dispatch(activity: Activity, fragment: Bundle?, vararg args: Any?)
}
