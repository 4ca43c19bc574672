/*
 * Turns the vertical offset reported by an AppBarLayout into three discrete states. It calls
 * onStateChanged only when the new state differs from the last one recorded. The state starts as
 * idle, so a first offset in the middle range reports nothing, while a first offset of zero
 * reports expanded.
 */
package com.lorrenia.quasato.general.view

import com.google.android.material.appbar.AppBarLayout

/**
 * Abstract class for AppBar States
 *
 * Status: [STATE_EXPANDED], [STATE_COLLAPSED] or [STATE_IDLE]
 */
abstract class AppBarStateListener : AppBarLayout.OnOffsetChangedListener {

    private var state = STATE_IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (verticalOffset == 0) {
            if (state != STATE_EXPANDED) {
                onStateChanged(appBarLayout, STATE_EXPANDED)
            }
            state = STATE_EXPANDED
        } else if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
            if (state != STATE_COLLAPSED) {
                onStateChanged(appBarLayout, STATE_COLLAPSED)
            }
            state = STATE_COLLAPSED
        } else {
            if (state != STATE_IDLE) {
                onStateChanged(appBarLayout, STATE_IDLE)
            }
            state = STATE_IDLE
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: Int)

    companion object {
        const val STATE_EXPANDED = 1
        const val STATE_COLLAPSED = 2
        const val STATE_IDLE = 3
    }
}
