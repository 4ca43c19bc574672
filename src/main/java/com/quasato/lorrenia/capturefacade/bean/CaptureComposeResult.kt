/*
 * Outcome of composeCaptureVideoDraft: an output path, a success flag and an optional throwable.
 */
package com.quasato.lorrenia.capturefacade.bean

data class CaptureComposeResult(var outPutPath: String,
                                var isSuccess: Boolean,
                                var t: Throwable? = null
)
