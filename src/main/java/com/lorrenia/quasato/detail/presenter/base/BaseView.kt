/*
 * Marker view that adds nothing to Viewer and bounds BaseViewPresenter's view type.
 */
package com.lorrenia.quasato.detail.presenter.base

import com.lorrenia.framework.base.mvp.Viewer

interface BaseView:Viewer{
}
