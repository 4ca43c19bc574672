/*
 * Passes false and then a PostTabAdapter built from the activity and layout flag to f.
 */
package com.lorrenia.quasato.sing.collection

import android.app.Activity
import com.quavarex.lego.d

class PostTabList(private val activity: Activity, private val useVideoLayout: Boolean) : d() {

    init {
        f(false)
        f(PostTabAdapter(activity, useVideoLayout))
    }
}
