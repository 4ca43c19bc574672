/*
 * Presenter for the cover picker; it reports the viewer interface as its view class.
 */
package com.lorrenia.quasato.publish.edit.cover

class CoverPresenterProvider :
    CoverContract.CoverPresenterHolder() {
    override fun getViewClass(): Class<*> {
        return CoverContract.CoverPresenter::class.java
    }
}
