/*
 * Shows a toast when the camera fails to switch or preview: the localized message followed by the
 * exception's error code, formatted with English digits.
 */
package com.lorrenia.livelib.room.delegate

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.livelib.R
import com.lorrenia.stvideosdk.core.exception.STCameraException
import java.util.Locale

class SwitchCameraFailedTask(private val e: STCameraException) : Runnable {
  override fun run() {
    ToastUtils.showText(
        ResourceUtils.getString(R.string.live_preview_camera_switch_failed) +
            String.format(Locale.ENGLISH, "(code: %d)", e.errorCode)
    )
  }
}
