/*
 * Actions the preview page asks of its host: leaving, going back, finishing, and passing on
 * capture info or activity results.
 */
package com.quasato.lorrenia.capturelib.previewandedit.contract

import android.content.Intent
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo

interface PreviewHostCallbacks {

    fun exitPage()

    fun onCaptureInfo(info: CaptureInfo)

    fun onBack()

    fun onFinish()

    fun onSaveInfo(info: CaptureInfo?)

    fun onActivityResult2(data: Intent)
}
