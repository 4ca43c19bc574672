/*
 * Turns a configuration change into a night-mode event on the app's RxBus. The companion's
 * onConfigurationChanged reads the night bits of uiMode and posts a new event carrying the result,
 * and each instance posts only itself.
 */
package com.lorrenia.common.event

import android.content.res.Configuration
import android.os.Build
import com.lorrenia.framework.utils.rx.RxBus

/**
 * 监听黑暗模式变化的事件
 */
class UiModeChangeEvent(
    val isNightMode: Boolean
) {
    private fun postToBus() {
        RxBus.getInstance().post(this)
    }

    companion object {

        fun onConfigurationChanged(newConfig: Configuration) {
            // Below Android O_MR1 nothing is posted at all.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
            // Undefined night bits match neither branch, so no event is posted.
            when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    UiModeChangeEvent(true).postToBus()
                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    UiModeChangeEvent(false).postToBus()
                }
            }
        }

    }

}
