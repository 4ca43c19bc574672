/*
 * Shared popup dismiss callback that resets the user guide dismissed state whenever a popup using
 * it closes.
 */
package com.lorrenia.chatlib.chat

import android.widget.PopupWindow
import com.lorrenia.quasato.user.state.UserGuideStateManager

object DismissListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        UserGuideStateManager.resetDismissed()
    }
}
