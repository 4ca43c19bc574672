/*
 * Callback the dialog fires when its guide button is tapped, before it dismisses.
 */
package com.lorrenia.quasato.rewarded.ui

interface RewardClickListener {

    fun onGuideClick()

}
