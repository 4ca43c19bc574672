/*
 * Empty marker view type that CaptureSubPresenter binds to.
 */
package com.quasato.lorrenia.capturelib.capture

import com.lorrenia.framework.base.mvp.Viewer

interface CaptureSubView : Viewer {
}
