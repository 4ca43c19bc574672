/*
 * Reports whether a fragment found by tag in a given manager is visible, returning false for a
 * null manager, an empty tag or no match.
 */
package com.lorrenia.quasato.online.badge

import android.text.TextUtils
import androidx.fragment.app.FragmentManager

object FragmentUtils {
    @JvmStatic
    fun isFragmentVisible(fragmentManager: FragmentManager?, tag: String): Boolean {
        if (fragmentManager == null || TextUtils.isEmpty(tag)) return false
        val fragment = fragmentManager.findFragmentByTag(tag)
        return (fragment != null && fragment.isVisible)
    }
}
