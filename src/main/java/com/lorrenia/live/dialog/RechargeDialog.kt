/*
 * Base for the recharge dialogs. onCreate sizes a full-width window to the host activity's visible
 * height, inflates the subclass layout and calls bindContent, then plays an entry animation.
 * Subclasses supply the layout and bindings, and the base provides closing, a delayed deeplink
 * launch and the shared log parameters.
 */
package com.lorrenia.live.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatDialog
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.live.R
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

abstract class RechargeDialog(
    ctx: Context,
    val config: RechargeDialogConfig
) : AppCompatDialog(ctx, R.style.BottomSheetDialog_FullScreen) {

    companion object {

    }

    val hostContext: Context = ctx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the host is not an Activity, or the visible frame has no height, the window height
        // falls back to MATCH_PARENT.
        var screenHeight = getVisibleHeight(hostContext)
        if (screenHeight <= 0) {
            screenHeight = WindowManager.LayoutParams.MATCH_PARENT
        }
        window?.setDimAmount(0f)
        window?.setWindowAnimations(R.style.recharge_dialog_anim)

        val contentView = View.inflate(hostContext, getLayoutRes(), null)
        setContentView(contentView)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        bindContent()

        contentView.startAnimation(AnimationUtils.loadAnimation(hostContext, R.anim.recharge_dialog_in))
    }

    private fun getVisibleHeight(context: Context): Int {
        if (context is Activity) {
            val r = Rect()
            val decorView = context.window.decorView
            decorView.getWindowVisibleDisplayFrame(r)
            // The visible display frame leaves out areas covered by system windows, such as the
            // status bar, so this can be smaller than the full screen height.
            return r.height()
        }
        return 0
    }

    abstract fun getLayoutRes() : Int

    abstract fun bindContent()

    fun close() {
        dismiss()
    }

    fun launchDeeplink() {
        // Opening the link and dismissing run on the main thread after 300 ms. If opening throws,
        // the stack trace is printed, dismiss is skipped, and the dialog stays open.
        AndroidSchedulers.mainThread().scheduleDirect({
            try {
                DeepLinkHandler.openUrl(hostContext, config.deeplink)
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 300, TimeUnit.MILLISECONDS)
    }

    protected fun buildLogParams() : Map<String, Any?> = mapOf(
        "user_id" to UserManager.getCurrentUserId()
    )
}
