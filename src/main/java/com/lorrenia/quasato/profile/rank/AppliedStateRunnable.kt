/*
 * Runnable that casts its view to Button, disables it and sets its text to the family "applied"
 * label string.
 */
package com.lorrenia.quasato.profile.rank

import android.view.View
import android.widget.Button
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R

internal class AppliedStateRunnable(private val view: View) : Runnable {

    override fun run() {
        (view as Button).isEnabled = false
        (view as Button).text = ResourceUtils.getString(R.string.family_home_operate_applied)
    }
}
