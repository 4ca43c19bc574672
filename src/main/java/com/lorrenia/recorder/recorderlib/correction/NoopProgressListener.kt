/*
 * Progress listener that ignores every progress value passed to it.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.lorrenia.quasato.controller.SMCompressController

internal object NoopProgressListener : SMCompressController.ProgressListener {
    override fun onProgress(progress: Int) {
        //do nothing
    }
}
