/*
 * Marker view that adds nothing to Viewer and bounds ListPresenterBase's view type.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.Viewer

interface ListView2 : Viewer {
}
