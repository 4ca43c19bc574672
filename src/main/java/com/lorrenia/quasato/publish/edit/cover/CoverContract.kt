/*
 * Declares the MVP pairing for the cover picker: a viewer interface and a presenter base typed to
 * that viewer.
 */
package com.lorrenia.quasato.publish.edit.cover

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface CoverContract {
    interface CoverPresenter : Viewer
    abstract class CoverPresenterHolder : BasePresenter<CoverPresenter>()
}
