/*
 * Extends the shared list view contract with a single hook for showing a loaded native ad bean.
 */
package com.lorrenia.quasato.newdetail.presenter

import com.lorrenia.quasato.general.list.ListView2 as ListViewer
import com.lorrenia.quasato.nativead.bean.NativeAdBean

interface DetailAdView : ListViewer {

    fun showNativeAd(bean: NativeAdBean)

}
