/*
 * Base for dialog fragments that fill the whole screen and let content show under a transparent
 * status bar.
 */
package com.lorrenia.common.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.lorrenia.common.R

open class BaseFullScreenDialog : CommonDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting the style in onCreate makes it apply before onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.BaseFullScreenDialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // On API 21 and up, translucent status is cleared and the window is allowed to paint
        // system bar backgrounds. Only then does the transparent statusBarColor take effect.
        if (Build.VERSION.SDK_INT >= 21) {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window?.statusBarColor = Color.TRANSPARENT
        }
        // Runs after super.onCreateDialog, so the window exists and is stretched to the full width
        // and height.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        return dialog
    }

}
