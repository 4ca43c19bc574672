/*
 * Empty marker view type; CaptureControlPresenter reports it as its view class.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.base.mvp.Viewer

interface CaptureBaseView : Viewer {
}
