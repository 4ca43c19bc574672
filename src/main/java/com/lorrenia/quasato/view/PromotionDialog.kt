/*
 * Shows a promotion popup as a dialog styled with PromotionDialogStyle and reports its lifecycle
 * to EventLogger under "promotion_popup". It logs an impression when onCreate runs, logs a close
 * and calls UserGuideStateManager.resetDismissed on dismiss, and logs an open whenever a subclass
 * calls logOpen. Every event carries the bean's id as popup_id. Subclasses build the content and
 * may call setFullScreenWindow.
 */
package com.lorrenia.quasato.view

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RequestBean.OpenPromotionDialogBean
import com.lorrenia.quasato.user.state.UserGuideStateManager

abstract class PromotionDialog(bean: OpenPromotionDialogBean, mContext: Activity) : Dialog(mContext, R.style.PromotionDialogStyle) {

    private val promotionBean = bean

    private val activity = mContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logPopupShown()
        // Dialog keeps one dismiss listener, so a subclass that sets its own after super.onCreate
        // replaces this one and the close log and guide reset stop running.
        setOnDismissListener {
            logClose()
            UserGuideStateManager.resetDismissed()
        }
    }

    fun getBean() = promotionBean

    fun getActivity() = activity

    private fun logPopupShown() {
        EventLogger.getInstance().logImpression("promotion_popup", "popup", null, buildLogParams())
    }

    fun logOpen() {
        EventLogger.getInstance().logEvent("promotion_popup", "open", null, buildLogParams())
    }

    private fun logClose() {
        EventLogger.getInstance().logEvent("promotion_popup", "close", null, buildLogParams())
    }

    private fun buildLogParams(): Map<String, Int> {
        return mapOf(Pair("popup_id", promotionBean.id))
    }

    protected fun setFullScreenWindow() {
        // The transparent status bar color only takes effect once translucent status is cleared
        // and system bar backgrounds are drawn, both from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
