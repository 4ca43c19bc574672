/*
 * Base presenter bound to ShareResultView through getViewClass, leaving channel sharing and
 * share-info requests to subclasses.
 */
package com.lorrenia.quasato.share.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class SharePresenterBase : BasePresenter<ShareResultView>() {
    override fun getViewClass(): Class<ShareResultView> {
        return ShareResultView::class.java
    }

    abstract fun shareToChannel(channel: String)

    abstract fun requestShareInfo()
}
