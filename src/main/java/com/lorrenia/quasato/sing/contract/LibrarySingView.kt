/*
 * View contract for the library sing screen: loading, count, empty and error states, plus banner,
 * float config, labels, selection and channel content.
 */
package com.lorrenia.quasato.sing.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.general.bean.LabelBean
import com.lorrenia.quasato.sing.bean.LibrarySingRes
import com.lorrenia.quasato.sing.entity.SingFloatConfigEntity
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem

interface LibrarySingView : Viewer {

    fun showLoading(isRefresh: Boolean)

    fun hideLoading()

    fun showCount(count: Int)

    fun showEmpty()

    fun showError()

    /**
     * Here message may be null, unlike the error callbacks of the other sing views.
     */
    fun showErrorMessage(code: Int, message: String?)

    fun showBanner(banner: BannerBean?)

    fun showEntity(entity: SingFloatConfigEntity?)

    fun showLabels(data: List<LabelBean>?)

    /**
     * Pairs an item list, which may be null, with a LibrarySingSelection.
     */
    fun showSelection(data: List<Any>?, selection: LibrarySingRes.LibrarySingSelection)

    fun showChannels(channels: List<TabCategoryItem>, isRefresh: Boolean)

}
