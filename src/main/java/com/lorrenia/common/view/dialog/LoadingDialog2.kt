/*
 * Shows a modal loading indicator with an optional hint text under it. onCreate sets up the window
 * mode, then inflates the layout. show and dismiss do nothing while the owning activity is no
 * longer alive, and they log failures instead of throwing.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.extensions.ActivityUtils

/**
 * 自定义的loading dialog
 */

class LoadingDialog2(private val mContext: Context, private val fullScreen: Boolean) : Dialog(mContext, R.style.dialog) {

    private var loadingText: String? = null
    private var loadingHintView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        setupWindow()
        setContentView(R.layout.common_dialog_ring_loading)

        loadingHintView = findViewById<TextView>(R.id.tv_loading_hint)

    }

    private fun setupWindow() {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, non-fullscreen dialogs get a translucent status bar instead.
            setTranslucentStatus()
        }
    }

    private fun setTranslucentStatus() {
        window?.let { window ->
            val winParams = window.attributes
            // ORs the flag into the existing flags so other window flags are kept.
            winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.attributes = winParams
        }


    }

    override fun show() {
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }

        try {
            // The first call to super.show runs onCreate, so loadingHintView is found before the
            // hint text is applied below.
            super.show()

            // The hint is re-applied on every show. An empty or null loadingText hides the hint
            // view entirely.
            if (!TextUtils.isEmpty(loadingText)) {
                loadingHintView?.visibility = View.VISIBLE
                loadingHintView?.text = loadingText
            } else {
                loadingHintView?.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppLog.e("loading view show failed: $e")
        }
    }

    override fun dismiss() {
        // Skipping dismiss for a dead activity avoids touching a window that may already be
        // detached.
        if (!ActivityUtils.isActivityAlive(mContext)) {
            return
        }

        try {
            super.dismiss()
        } catch (ex: Exception) {
            AppLog.e("loading view dismiss failed: $ex")
        }
    }
}
