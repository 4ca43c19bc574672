/*
 * A do-nothing click listener; as an object, one shared instance is reused.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View

object BannerEmptyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
