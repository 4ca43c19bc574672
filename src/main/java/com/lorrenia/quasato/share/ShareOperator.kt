package com.lorrenia.quasato.share

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Presenter bound to ShareView that resolves share targets and performs the share for a given
 * share type.
 */
abstract class ShareOperator : BasePresenter<ShareView>() {

    override fun getViewClass(): Class<*>? {
        return ShareView::class.java
    }

    /**
     * 获得目标列表
     */
    abstract fun resolveTargets(shareType: String, shareTypeAllList: ArrayList<String>?): List<String>?

    /**
     * 分享目标
     */
    abstract fun shareTo(typeName: String, shareType: String, shareTypeId: Long, shareTypeIdStr: String, targets: ArrayList<String>?)

    /**
     * 是否能分享到类型
     */
    abstract fun canShareTo(client: String, targets: ArrayList<String>?): Boolean

    /**
     * load additional data
     */
    abstract fun reload()
}
