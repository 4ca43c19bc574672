/*
 * Shared click listener object, attached to the pause button in TestUploadActivity.
 */
package com.lorrenia.quasato.test

import android.view.View

object PauseClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
