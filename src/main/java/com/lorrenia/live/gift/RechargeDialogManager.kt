/*
 * Shows a recharge dialog chosen by config.dialogStyle and caps how often each style appears.
 * showRechargeDialog2 first checks the context and the config, then checks the in-memory count. It
 * then builds the dialog, raises the count, shows the dialog and reports the display to the server
 * with a request whose result is ignored. Counts are kept in a SparseArray keyed by style and are
 * not stored anywhere else, so they start over with the process.
 */
package com.lorrenia.live.gift

import android.content.Context
import android.os.Looper
import android.util.SparseArray
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.live.dialog.FirstRechargeDialog
import com.lorrenia.live.dialog.RechargeDialog
import com.lorrenia.live.dialog.RechargeListDialog
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.live.network.HttpClient

object RechargeDialogManager {
    /**
     * Maps a dialog style to the number of times it has been shown. A style that is absent reads
     * as 0.
     */
    private val rechargeDialogShowTimes = SparseArray<Int>()

    fun showRechargeDialog2(context: Context?, config: RechargeDialogConfig?, module: Int): RechargeDialog? {
        if (config == null || context == null || !ActivityUtils.isContextActive(context)) {
            // The debug toast appears only on the main thread and only when the development flag
            // is on. The method returns null either way.
            if (Looper.myLooper() == Looper.getMainLooper() && AppPreferences2.getDevelopmentEnable2()) {
                ToastUtils.show("数据为空${config == null} 或者context异常")
            }
            return null
        }
        if (isShowLimitReached(config)) {
            if (Looper.myLooper() == Looper.getMainLooper() && AppPreferences2.getDevelopmentEnable2()) {
                ToastUtils.show("${config.dialogStyle}类型弹窗 已达最大展示次数:${getShowTimes(config.dialogStyle)}，不再展示")
            }
            return null
        }
        // Style 1 builds the first-recharge dialog and style 2 builds the list dialog. Any other
        // style gives null, which skips the count, the show and the request.
        val rechargeDialog: RechargeDialog? = when (config.dialogStyle) {
            1 -> FirstRechargeDialog(context, config)
            2 -> RechargeListDialog(context, config)
            else -> null
        }
        if (rechargeDialog != null) {
            increaseShowTimes(config.dialogStyle)
            rechargeDialog.show()
            // The server report is subscribed quietly, so its result or failure does not affect
            // the returned dialog.
            HttpClient.API.showRechargeDialog(module, config.dialogStyle)
                    .compose(RxCache.getWriteThroughTransformer()).subscribeQuietly()
        }
        return rechargeDialog
    }

    private fun getShowTimes(dialogStyle: Int): Int {
        return rechargeDialogShowTimes[dialogStyle, 0]
    }

    private fun increaseShowTimes(dialogStyle: Int) {
        val showTimes = getShowTimes(dialogStyle)
        rechargeDialogShowTimes.put(dialogStyle, showTimes + 1)
    }

    /**
     * A null config counts as limit reached. Style 1 is capped at Int.MAX_VALUE and style 2 at one
     * showing. Any other style has a cap of 0, so it is always blocked. Example: after one style-2
     * dialog the count is 1, and 1 >= 1 returns true.
     */
    fun isShowLimitReached(config: RechargeDialogConfig?): Boolean {
        config ?: return true
        val showTimes = getShowTimes(config.dialogStyle)
        return showTimes >= when (config.dialogStyle) {
            1 -> Int.MAX_VALUE
            2 -> 1
            else -> 0
        }
    }

}
