/*
 * Callbacks an edit presenter uses to report loading state and a prepared or saved CaptureInfo.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.mvp.Viewer

interface EditView : Viewer {
    fun onInfoReady(captureInfo: CaptureInfo)
    fun setLoading(loading: Boolean)
    fun onInfoSaved(captureInfo: CaptureInfo)
}
